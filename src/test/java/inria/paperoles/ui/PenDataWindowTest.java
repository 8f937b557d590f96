/*
 * Checks the pen data window with a real pen upload written into the inbox folder named on the
 * first line of config.txt. Refresh copies it into pendata, the list shows it under a date row,
 * show draws its strokes on page 1, assign and unassign link it to the score, and a restarted
 * browser rebuilds the list and link from pendata alone. setUp creates both folders and keeps the
 * pen data; tearDown deletes the upload and an inbox it made and restores the pen data. select
 * finds the row by its displayed text.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inria.paperoles.data.PenDataEntry;
import inria.paperoles.grammar.Token;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J4: the pen data window copies pen files in, lists, shows, links them and remembers them. */
public class PenDataWindowTest {

	/**
	 * The list shows this file as "03:04:05 02-01-1999", which select looks for.
	 */
	static final String NAME = "1999_01_02__03_04_05_J4.xml";

	File inbox;
	boolean madeInbox;
	Fixture.PenData kept;
	GestureBrowser browser;

	@Before
	public void setUp() throws Exception {
		BufferedReader config = new BufferedReader(new FileReader("config.txt"));
		inbox = new File(config.readLine());
		config.close();
		// mkdirs returns false when the folder exists, so only an inbox made here is deleted in
		// tearDown.
		madeInbox = inbox.mkdirs();
		new File("pendata").mkdirs();
		kept = new Fixture.PenData();
	}

	@After
	public void tearDown() throws Exception {
		if (browser != null)
			Fixture.close(browser);
		new File(inbox, NAME).delete();
		if (madeInbox)
			inbox.delete();
		kept.restore();
	}

	/** A pen upload: two strokes of 4 samples in pen units on page 1.1.1.1. */
	static String penFile() {
		StringBuilder xml = new StringBuilder("<penRequest><penID id=\"AJ4-1\" />\n<page address=\"1.1.1.1\">\n");
		long t = 915246245000L;
		for (int s = 0; s < 2; s++) {
			xml.append("<stroke begin=\"" + t + "\">\n");
			// x goes 200, 260, 320, 380 and y gains 1 on odd samples; samples are 15 ms apart and
			// strokes 500 ms apart. At 0.85 the x bounds become 170 and 323.
			for (int i = 0; i < 4; i++, t += 15)
				xml.append("<p x=\"" + (200 + 60 * i) + ".0\" y=\"" + (400 + 200 * s + (i % 2)) + ".0\" f=\"90\" t=\"" + t + "\"/>\n");
			xml.append("</stroke>\n");
			t += 500;
		}
		return xml.append("</page></penRequest>\n").toString();
	}

	GestureBrowser start(File pdf) {
		browser = Fixture.openBrowser();
		Fixture.open(browser, pdf);
		return browser;
	}

	/** Presses and releases the mouse on a [label] of the window's button panel. */
	static void press(final JLabel label) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// One left click at (5, 5), dispatched on the event thread straight to the label.
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					label.dispatchEvent(new MouseEvent(label, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		Fixture.idle();
	}

	/** Selects the row of NAME and returns its index; the date row must be right above it. */
	int select() throws Exception {
		final DataList list = browser.dataFilesBar.fileList;
		ListModel model = list.getModel();
		// Starts at 1 because the date row must sit just above the file's row.
		for (int i = 1; i < model.getSize(); i++)
			if (model.getElementAt(i).toString().equals("false    03:04:05 02-01-1999")) {
				assertEquals("true    03:04:05 02-01-1999", model.getElementAt(i - 1).toString());
				final int index = i;
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						list.setSelectedIndex(index);
					}
				});
				return index;
			}
		throw new AssertionError(NAME + " is not listed");
	}

	/**
	 * The text the renderer draws for the row, where the link shows.
	 */
	String label(int index) {
		DataList list = browser.dataFilesBar.fileList;
		return ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false)).getText();
	}

	@Test
	public void refreshShowLinkAndRestart() throws Exception {
		File pdf = Fixture.makeScore(new File("target/PenDataWindowTest"), "penscore", 1, false);
		start(pdf);
		Fixture.write(new File(inbox, NAME), penFile());
		FileWindowPanel panel = browser.dataFilesBar.getButtonPanel();
		press(panel.refreshlabel);
		// Refresh copies the inbox file into pendata byte for byte.
		assertEquals(penFile(), new String(Files.readAllBytes(new File("pendata", NAME).toPath())));

		select();
		press(panel.showlabel);
		ScoreViewer page = browser.viewer.get(0);
		// Two strokes become two gestures.
		assertEquals(2, page.gesturesCanvas.getChildrenCount());
		for (int s = 0; s < 2; s++) {
			// a4-portrait: pixel = pen * 0.85
			Rectangle2D b = ((GesturePath) page.gesturesCanvas.getChild(s)).getToken().getFirstStroke().getBounds();
			assertEquals(170, b.getMinX(), 0.01);
			assertEquals(323, b.getMaxX(), 0.01);
			assertEquals(0.85 * (400 + 200 * s), b.getMinY(), 0.01);
		}

		press(panel.assignlabel);
		// Assign links the entry to the score, which the renderer marks with a trailing " *".
		assertTrue(label(select()).endsWith(" *"));

		// after a restart the entry and its link come from pendata/history.xml alone
		new File(inbox, NAME).delete();
		Fixture.close(browser);
		start(pdf);
		int index = select();
		assertTrue(label(index).endsWith(" *"));
		press(browser.dataFilesBar.getButtonPanel().unassignlabel);
		// After unassign the row shows the time alone, without the mark, and a further restart
		// keeps it that way.
		assertEquals("          03:04:05", label(index));
		Fixture.close(browser);
		start(pdf);
		assertEquals("          03:04:05", label(select()));
	}

	/** A row shown before others were added above it is not shown once another row is. */
	@Test
	public void showAfterRowsAdded() throws Exception {
		// Shows the entry, then adds a later file as a new entry and shows the row at index 1; the
		// entry's row must then be drawn black, no longer as shown.
		start(Fixture.makeScore(new File("target/PenDataWindowTest"), "penscore", 1, false));
		Fixture.write(new File(inbox, NAME), penFile());
		press(browser.dataFilesBar.getButtonPanel().refreshlabel);
		select();
		press(browser.dataFilesBar.getButtonPanel().showlabel);
		final String later = "2000_01_02__03_04_05_J4.xml";
		Fixture.write(new File("pendata", later), penFile());
		final DataList list = browser.dataFilesBar.fileList;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list.addEntry(new PenDataEntry(later), false);
				list.setSelectedIndex(1);
				list.showSelections();
			}
		});
		int index = select();
		assertEquals(Color.black, list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false).getForeground());
	}
}

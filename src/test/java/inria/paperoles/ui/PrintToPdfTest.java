package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.junit.After;
import org.junit.Test;

public class PrintToPdfTest {

	/**
	 * Every file this test writes goes under this folder, created by the fixture.
	 */
	static final File DIR = new File("target/PrintToPdfTest");

	GestureBrowser browser;

	@After
	public void tearDown() {
		if (browser != null)
			Fixture.close(browser);
	}

	/** Opens a 2-page score with the template and writes a line at y = 330 from x = 100 to 300 on each page (a pen file, as [show] reads it). */
	private void openScoreWithInk(String name, String template) throws Exception {
		browser = Fixture.openBrowser();
		// The template is chosen before the score is opened, so it applies to that score.
		browser.actionPerformed(new ActionEvent(browser, 0, template));
		Fixture.open(browser, Fixture.makeScore(DIR, name, 2, true));
		StringBuilder s = new StringBuilder("<penRequest><penID id=\"tablet\" />\n");
		// The points of one stroke are 12 ms apart, and the time runs on across both pages, so
		// timestamps only ever increase.
		long t = 1700000000000L;
		for (int p = 1; p <= 2; p++) {
			// The last part of the page address is the page number, 1 or 2.
			s.append("<page address=\"1.1.1." + p + "\">\n<stroke begin=\"" + t + "\">\n");
			// This makes 41 points with x from 100 to 300 (100 + 40 * 5) at y 330.
			for (int i = 0; i <= 40; i++)
				s.append("<p x=\"" + (100 + i * 5) + "\" y=\"330\" f=\"128\" t=\"" + (t += 12) + "\"/>\n");
			s.append("</stroke>\n</page>\n");
		}
		File pen = new File(DIR, name + ".xml");
		Fixture.write(pen, s.append("</penRequest>\n").toString());
		browser.dataFilesBar.dispatchData(pen.getPath());
		Fixture.idle();
	}

	/** Checks the file is a 2-page upright A4 PDF (a page unzoomed) with the ink line on every page. */
	private void assertPrinted(File file) throws Exception {
		// The page count and size are read before the reader is closed. 595 by 842 points is
		// upright A4, within 1 point for rounding.
		PdfReader reader = new PdfReader(file.getPath());
		assertEquals(2, reader.getNumberOfPages());
		Rectangle size = reader.getPageSize(1);
		reader.close();
		assertEquals(595, size.getWidth(), 1);
		assertEquals(842, size.getHeight(), 1);
		PdfDecoder decoder = new PdfDecoder();
		decoder.openPdfFile(file.getPath());
		for (int p = 1; p <= 2; p++) {
			BufferedImage page = decoder.getPageAsImage(p);
			// Pixel positions are taken as page points. The staff line must sit exactly on row
			// 120, and the ink within 4 rows of 330.
			assertTrue("staff line missing on page " + p, dark(page, 200, 120, 0));
			assertTrue("ink missing on page " + p, dark(page, 200, 330, 4));
			// Rows 366 to 374 must stay light, so ink drawn 40 points too low fails.
			assertFalse(dark(page, 200, 370, 4));
		}
		decoder.closePdfFile();
	}

	/**
	 * This is true if any pixel in column x, over rows y - around to y + around, has an R + G + B
	 * below 600 out of 765. For example, grey 200,200,200 sums to 600 and is not dark. Every row
	 * must lie inside the image, or getRGB throws.
	 */
	private static boolean dark(BufferedImage image, int x, int y, int around) {
		for (int j = y - around; j <= y + around; j++) {
			int rgb = image.getRGB(x, j);
			if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 600)
				return true;
		}
		return false;
	}

	/**
	 * Depth-first search for the first JFileChooser under c. Returns null if there is none.
	 */
	private static JFileChooser chooser(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container && chooser((Container) child) != null)
				return chooser((Container) child);
		}
		return null;
	}

	/** J12: File > Print To PDF... writes every page whole with its ink, zoomed out or not, adding ".pdf" to the chosen name. */
	@Test
	public void printsEveryPageWithItsInk() throws Exception {
		openScoreWithInk("print", "a4-portrait");
		// Printing while zoomed out must still give unzoomed pages.
		Fixture.click(Fixture.button(browser, "zoomout"));
		assertTrue(browser.saveAsPDF.isEnabled());
		final File chosen = new File(DIR, "printed"), file = new File(DIR, "printed.pdf");
		// The old output is removed, so only this run can make the file exist.
		file.delete();
		final CountDownLatch done = new CountDownLatch(1);
		// Posted rather than run here, because the command shows a modal chooser and does not
		// return until saving ends.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				browser.actionPerformed(new ActionEvent(browser.saveAsPDF, 0, "filesave"));
				done.countDown();
			}
		});
		JFileChooser fc = null;
		// Polls for up to 100 * 100 ms, that is 10 s, for a showing chooser.
		for (int i = 0; i < 100 && fc == null; i++) {
			Thread.sleep(100);
			for (Window w : browser.getOwnedWindows())
				if (w.isShowing() && chooser(w) != null)
					fc = chooser(w);
		}
		assertNotNull("no file chooser", fc);
		final JFileChooser dialog = fc;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.setSelectedFile(chosen.getAbsoluteFile());
				dialog.approveSelection();
			}
		});
		// the command returns when the saving thread hides the busy dialog
		assertTrue("still saving", done.await(15, TimeUnit.SECONDS));
		// The chosen name has no extension, so only the name with ".pdf" added may exist.
		assertFalse(chosen.exists());
		assertPrinted(file);
	}

	/** J12 on a zoomed in landscape score: the turned pages are printed whole and upright, the ink where it was written. */
	@Test
	public void printsLandscapePagesUpright() throws Exception {
		openScoreWithInk("turned", "a4-landscape");
		assertFalse(browser.viewer.get(0).isVertical());
		Fixture.click(Fixture.button(browser, "zoomin"));
		File file = new File(DIR, "turned-out.pdf");
		// This calls the non-public save method directly, with no chooser, on the zoomed-in page.
		Method save = GestureBrowser.class.getDeclaredMethod("saveScoreTo", File.class);
		save.setAccessible(true);
		save.invoke(browser, file);
		assertPrinted(file);
	}
}

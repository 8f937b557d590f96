/*
 * Drags strokes with the mouse over an opened score while tablet mode is on, then switches it off
 * and checks the results: the pen-data file written to pendata/, its entry in the data files list,
 * the gestures read back onto the page, the removal of every drawing listener, and a prompt when
 * the file cannot be saved. setUp takes a snapshot of pendata with Fixture.PenData, which
 * written() compares against and tearDown restores.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import inria.paperoles.data.PenDataEntry;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.Token;
import inria.paperoles.tabletsupport.event.DrawingListener;

import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J3: strokes dragged with the mouse in tablet mode are saved as pen data and read back as gestures. */
public class TabletDrawingTest {

	/**
	 * Holds the generated scores; pen data goes to pendata/ in the working directory instead.
	 */
	static final File DIR = new File("target/TabletDrawingTest");

	GestureBrowser browser;
	Fixture.PenData kept;

	@Before
	public void setUp() throws Exception {
		// File.list returns null for a missing directory, so written() needs pendata to exist.
		new File("pendata").mkdirs();
		kept = new Fixture.PenData();
	}

	@After
	public void tearDown() throws Exception {
		if (browser != null)
			Fixture.close(browser);
		// Restoring runs after the browser closes, once it can no longer write to pendata.
		kept.restore();
	}

	/** The *_TABLET.xml files written in pendata/ since setUp. */
	Vector<String> written() {
		Vector<String> names = new Vector<String>();
		// A new file is one missing from the snapshot whose name ends in _TABLET.xml.
		for (String name : new File("pendata").list())
			if (!kept.names.contains(name) && name.endsWith("_TABLET.xml"))
				names.add(name);
		return names;
	}

	ScoreViewer openScore(int pages) throws Exception {
		browser = Fixture.openBrowser();
		Fixture.open(browser, Fixture.makeScore(DIR, "s" + pages, pages, false));
		// The first click turns tablet mode on; tests click again to end it, and only then is the
		// file written.
		Fixture.click(Fixture.button(browser, "tablet"));
		return browser.viewer.get(0);
	}

	static void assertAt(double x0, double y0, double x1, double y1, Rectangle2D b) {
		// the press point is not recorded and AWT may merge the first drags: the start may come late
		assertTrue(b.getMinX() > x0 - 2 && b.getMinX() < x0 + 12);
		assertEquals(y0, b.getMinY(), 2);
		assertEquals(x1, b.getMaxX(), 2);
		assertEquals(y1, b.getMaxY(), 2);
	}

	@Test
	public void strokesAreSavedListedAndShownWhereDrawnAndALoopGroupsThem() throws Exception {
		ScoreViewer page = openScore(1);
		Fixture.drag(page, Fixture.line(100, 300, 150));
		Fixture.drag(page, Fixture.vee(160, 320, 40, 30));
		// The loop is drawn around the two earlier strokes, which groups them.
		Fixture.drag(page, Fixture.loop(175, 320, 110, 55));
		Fixture.click(Fixture.button(browser, "tablet"));

		Vector<String> files = written();
		assertEquals(1, files.size());
		// Parsing throws if the written file is not well-formed XML.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("pendata", files.get(0)));
		PenDataEntry entry = new PenDataEntry(files.get(0));
		// The list model's text must contain the entry's row, built from its time and date.
		assertTrue(browser.dataFilesBar.fileList.getModel().toString()
				.contains("false    " + entry.getTime() + " " + entry.getDate()));

		// A single child means the grouping gesture replaced the two strokes it encloses.
		assertEquals(1, page.gesturesCanvas.getChildrenCount());
		Token token = ((GesturePath) page.gesturesCanvas.getChild(0)).getToken();
		assertTrue(token instanceof GroupingGesture);
		Iterator<Token> grouped = ((GroupingGesture) token).getGroup().getSubTokens().iterator();
		assertAt(100, 300, 250, 302, grouped.next().getFirstStroke().getBounds());
		// vee(160, 320, 40, 30) spans x 160 to 200 and y 320 to 350; the loop itself is not in the
		// group.
		assertAt(160, 320, 200, 350, grouped.next().getFirstStroke().getBounds());
		assertFalse(grouped.hasNext());
	}

	@Test
	public void onTwoPagesPageOneIsSavedAndEveryListenerGoesWithTabletOff() throws Exception {
		ScoreViewer page = openScore(2);
		Fixture.drag(page, Fixture.line(100, 300, 150));
		Fixture.click(Fixture.button(browser, "tablet"));
		assertEquals(1, written().size());
		assertEquals(1, page.gesturesCanvas.getChildrenCount());
		assertAt(100, 300, 250, 302, ((GesturePath) page.gesturesCanvas.getChild(0)).getToken().getFirstStroke().getBounds());
		// All strokes were drawn on page 1, so page 2 stays empty.
		assertEquals(0, browser.viewer.get(1).gesturesCanvas.getChildrenCount());

		for (ScoreViewer p : browser.viewer.getPageViewers())
			for (Object listener : p.getInputEventListeners())
				assertFalse(listener instanceof DrawingListener);
		// a listener left on the page would draw this stroke's ink
		Fixture.drag(page, Fixture.line(100, 400, 150));
		// No current point on the drawing path means no ink was drawn for the stroke.
		assertNull(page.drawingCanvas.getPathReference().getCurrentPoint());
		assertEquals(1, page.gesturesCanvas.getChildrenCount());
	}

	@Test
	public void strokesThatCannotBeSavedAreReported() throws Exception {
		ScoreViewer page = openScore(1);
		Fixture.drag(page, Fixture.line(100, 300, 150));
		// Moving pendata away is what makes the save fail.
		File moved = new File(DIR, "pendata");
		assertTrue(new File("pendata").renameTo(moved));
		Window shown = null;
		try {
			final JButton tablet = Fixture.button(browser, "tablet");
			// The click is queued because the prompt it opens would block a waiting call.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					tablet.doClick();
				}
			});
			shown = OpenMusicTest.prompt(100);
		} finally {
			// Disposing the prompt and restoring pendata in finally lets tearDown and later tests
			// find the directory even when the prompt never appears.
			if (shown != null)
				shown.dispose();
			moved.renameTo(new File("pendata"));
		}
		assertNotNull(shown);
	}
}

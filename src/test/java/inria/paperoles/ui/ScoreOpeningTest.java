/*
 * Drives a GestureBrowser through opening scores and checks what it then shows: PDF pages sharing
 * one graph-paper viewer, a graph-paper score built from its description alone, a failing open
 * that must end its busy dialog, Erase All on dispatched pen data, and paper templates chosen from
 * the menu or parsed from text lines. Each test stores its browser in the browser field so
 * tearDown closes it even after a failed assertion. Input files live under DIR, and each score's
 * description sits beside its PDF under the same base name. Some steps send real mouse events
 * through Robot, so the window must be visible on screen.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ScoreOpeningTest {

	/**
	 * Relative to the working directory and shared by every test, which overwrites files left in
	 * it by earlier runs.
	 */
	static final File DIR = new File("target/ScoreOpeningTest");

	/**
	 * JUnit makes a new instance per test, so this starts null and is set only once a test opens a
	 * browser.
	 */
	GestureBrowser browser;

	@After
	public void tearDown() {
		// Null when a test fails before Fixture.openBrowser returns.
		if (browser != null)
			Fixture.close(browser);
	}

	/**
	 * Returns the first GraphButton among the graphs bar's children, or null when the bar holds
	 * none.
	 */
	private static GraphButton graphButton(ScoreViewer page) {
		for (Object child : page.graphsBar.getChildrenReference())
			if (child instanceof GraphButton)
				return (GraphButton) child;
		return null;
	}

	/**
	 * The click runs on the event dispatch thread and the test thread waits for it; Fixture.idle
	 * follows so callers check state after the click's effects.
	 */
	private static void doClick(final JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		Fixture.idle();
	}

	/** Writes a pen file (mouse coordinates, penID tablet) with one line on each page. */
	private static File penFile(String name, int pages) throws Exception {
		// Every page gets one stroke of 41 points (i from 0 to 40): x runs from 100 to 300 in
		// steps of 5, y cycles through 330, 331 and 332, force is 128, and each timestamp is 12 ms
		// after the one before. t keeps counting across pages, so page 2's stroke begins 492 ms
		// after page 1's, and each page address ends in its page number p.
		StringBuilder s = new StringBuilder("<penRequest><penID id=\"tablet\" />\n");
		// A fixed start time makes the file the same on every run.
		long t = 1700000000000L;
		for (int p = 1; p <= pages; p++) {
			s.append("<page address=\"1.1.1." + p + "\">\n<stroke begin=\"" + t + "\">\n");
			for (int i = 0; i <= 40; i++)
				s.append("<p x=\"" + (100 + i * 5) + "\" y=\"" + (330 + i % 3) + "\" f=\"128\" t=\"" + (t += 12) + "\"/>\n");
			s.append("</stroke>\n</page>\n");
		}
		File file = new File(DIR, name);
		Fixture.write(file, s.append("</penRequest>\n").toString());
		return file;
	}

	/** J2: every PDF page is shown with a graph button opening the graph page; zoom scales the pages. */
	@Test
	public void opensPdfPagesWithGraphButtonsAndZooms() throws Exception {
		Fixture.makeScore(DIR, "two", 2, true);
		// mark page 2 with a black square at the top left
		File pdf = new File(DIR, "marked.pdf");
		PdfStamper stamper = new PdfStamper(new PdfReader(new File(DIR, "two.pdf").getPath()), new FileOutputStream(pdf));
		// PDF space has its origin at the bottom left, so on the 842-point-high page this 20 by 20
		// square covers x 20 to 40 and, counted from the top, y 20 to 40; pixel (30, 30) of the
		// rendered image falls inside it.
		stamper.getOverContent(2).rectangle(20, 802, 20, 20);
		stamper.getOverContent(2).fill();
		// Closing the stamper writes marked.pdf; it has to be complete before the browser opens
		// it.
		stamper.close();
		// marked.pdf has no description of its own, so two.txt is copied to the matching base
		// name.
		Files.copy(new File(DIR, "two.txt").toPath(), new File(DIR, "marked.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
		browser = Fixture.openBrowser();
		Fixture.open(browser, pdf);
		Vector<ScoreViewer> pages = browser.viewer.getPageViewers();
		assertEquals(2, pages.size());
		// Every page's button must reach this same viewer, as the loop below checks.
		ScoreViewer graph = graphButton(pages.get(0)).graphViewer;
		assertTrue(graph.isGraphViewer());
		for (ScoreViewer page : pages) {
			assertTrue(page.sheetIm instanceof PDFImage);
			// A4 portrait in points, with a tolerance of 1.
			assertEquals(595, page.sheetIm.getWidth(), 1);
			assertEquals(842, page.sheetIm.getHeight(), 1);
			// The viewer is as tall as the sheet, so the bottom of the page is not cut off.
			assertEquals("page cut", 842, page.getHeight());
			BufferedImage image = (BufferedImage) ((PDFImage) page.sheetIm).image.getImage();
			// The low byte of an RGB value is its blue channel: below 128 counts as dark, above
			// 200 as light.
			assertTrue("staff line not drawn", (image.getRGB(200, 120) & 0xff) < 128);
			assertTrue((image.getRGB(200, 300) & 0xff) > 200);
			// The square was stamped on page 2 only, so the pixel must be dark there and light on
			// page 1.
			assertEquals("mark on the wrong page", page == pages.get(1), (image.getRGB(30, 30) & 0xff) < 128);
			assertSame(graph, graphButton(page).graphViewer);
		}
		assertTrue(pages.get(0).isShowing());

		// a real click on the graph button of page 1 opens the graph paper
		Rectangle2D b = graphButton(pages.get(0)).getGlobalFullBounds();
		// Adds the page's screen origin to the button's centre to find where the robot should
		// press.
		Point o = pages.get(0).getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(o.x + (int) b.getCenterX(), o.y + (int) b.getCenterY());
		// The pauses separate the move, the press and the release into distinct events.
		Thread.sleep(100);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(50);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Fixture.idle();
		Dialog graphWindow = null;
		// Searches the browser's owned windows for a showing dialog titled "Graph Paper"; if
		// several match, the last one wins.
		for (Window w : browser.getOwnedWindows())
			if (w instanceof Dialog && "Graph Paper".equals(((Dialog) w).getTitle()) && w.isShowing())
				graphWindow = (Dialog) w;
		assertNotNull("no Graph Paper window", graphWindow);
		assertTrue(graph.isShowing());
		assertSame(graphWindow, SwingUtilities.getWindowAncestor(graph));

		double scale = pages.get(1).getScale();
		// Each zoom step scales by 1.2. With a scale of 1, zoom in gives 1.2, a width of round(595
		// × 1.2) = 714 and a height of round(1010.4) = 1010; two zoom-outs then divide twice,
		// which nets scale / 1.2.
		Fixture.click(Fixture.button(browser, "zoomin"));
		assertEquals(scale * 1.2, pages.get(1).getScale(), 1e-6);
		assertEquals(Math.round(595 * scale * 1.2), pages.get(1).getWidth());
		assertEquals(Math.round(842 * scale * 1.2), pages.get(1).getHeight());
		Fixture.click(Fixture.button(browser, "zoomout"));
		Fixture.click(Fixture.button(browser, "zoomout"));
		assertEquals(scale / 1.2, pages.get(1).getScale(), 1e-6);
	}

	/** J2: a "millimetr..." score is one graph-paper page and needs no PDF; a broken description keeps the open score. */
	@Test
	public void millimetreScoreIsGraphPaperAndBadDescriptionKeepsScore() throws Exception {
		DIR.mkdirs();
		// The first line names the source "millimetre", which getSource reports below.
		Fixture.write(new File(DIR, "paper.txt"), "millimetre)\n(page 1)\n(multistaff 64 65 730 478)\n(graphstaff 64 65 730 478)\n(measure 64 65 730 478)\n");
		File pdf = new File(DIR, "paper.pdf");
		// Deleting the PDF proves the page is built from the description alone.
		pdf.delete();
		browser = Fixture.openBrowser();
		Fixture.open(browser, pdf);
		assertEquals(1, browser.viewer.getPageViewers().size());
		ScoreViewer page = browser.viewer.get(0);
		assertTrue(page.sheetIm instanceof GraphPaper);
		assertTrue(page.isShowing());
		assertEquals("millimetre", browser.getSource());

		// "x" stands where a number is expected, so the multistaff line cannot be read.
		Fixture.write(new File(DIR, "broken.txt"), "broken)\n(page 1)\n(multistaff 60 x 460 122)\n");
		Fixture.open(browser, new File(DIR, "broken.pdf"));
		assertEquals(1, browser.viewer.getPageViewers().size());
		// The same viewer object remains, so the open score was neither replaced nor reloaded.
		assertSame(page, browser.viewer.get(0));
		assertEquals("millimetre", browser.getSource());
	}

	/** J2: File > Open File... on a score that fails at once (no description) ends its busy dialog every time. */
	@Test
	public void fastFailingOpenEndsItsBusyDialog() throws Exception {
		DIR.mkdirs();
		final File pdf = new File(DIR, "nodescription.pdf");
		// An empty file with no .txt beside it makes the open fail immediately.
		pdf.createNewFile();
		browser = Fixture.openBrowser();
		for (int k = 0; k < 20; k++) { // the dialog was shown after its hiding now and then
			// One-element arrays give the lambdas state they can write and the test thread can
			// read.
			final boolean[] done = new boolean[1];
			final JFileChooser[] chooser = new JFileChooser[1];
			// actionPerformed does not return until the chooser and the open have ended, so it is
			// queued rather than waited for; done turns true only after that return.
			SwingUtilities.invokeLater(() -> {
				browser.actionPerformed(new ActionEvent(browser, 0, "fileopen"));
				done[0] = true;
			});
			// Polls until a showing dialog whose first content component is a JFileChooser
			// appears.
			GestureClassesTest.await(() -> {
				for (Window w : browser.getOwnedWindows())
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
						chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
				return chooser[0] != null;
			});
			SwingUtilities.invokeAndWait(() -> {
				chooser[0].setSelectedFile(pdf);
				// approveSelection closes the chooser as if Open had been pressed.
				chooser[0].approveSelection();
			});
			// A busy dialog left showing would keep actionPerformed from returning, so done would
			// stay false.
			assertTrue("busy dialog left open", GestureClassesTest.await(() -> done[0]));
		}
	}

	/** J13: File > Erase All removes the written gestures; new ones come alone afterwards. */
	@Test
	public void eraseAllRemovesWrittenGestures() throws Exception {
		browser = Fixture.openBrowser();
		Fixture.open(browser, Fixture.makeScore(DIR, "erase", 2, false));
		File pen = penFile("erase.xml", 2);
		// The pen file holds one stroke on each of the two pages.
		browser.dataFilesBar.dispatchData(pen.getPath());
		Fixture.idle();
		assertEquals(1, browser.viewer.get(0).gesturesCanvas.getChildrenCount());
		assertEquals(1, browser.viewer.get(1).gesturesCanvas.getChildrenCount());
		// The item becomes enabled once gestures are present.
		assertTrue(browser.resetItem.isEnabled());
		doClick(browser.resetItem);
		for (ScoreViewer page : browser.viewer.getPageViewers()) {
			assertEquals(0, page.gesturesCanvas.getChildrenCount());
			assertEquals(0, page.getAcceptedStrokes().size());
		}
		// Dispatching the same file again must give one gesture per page, not the new one plus an
		// erased one.
		browser.dataFilesBar.dispatchData(pen.getPath());
		Fixture.idle();
		assertEquals(1, browser.viewer.get(0).gesturesCanvas.getChildrenCount());
		assertEquals(1, browser.viewer.get(1).gesturesCanvas.getChildrenCount());
	}

	/** J14: the chosen template is ticked alone; the next score is turned and shifted as it says. */
	@Test
	public void chosenTemplateAppliesToTheNextScore() throws Exception {
		File pdf = Fixture.makeScore(DIR, "turn", 1, false);
		browser = Fixture.openBrowser();
		JCheckBoxMenuItem landscape = null;
		// Finds the item by its label; the cast assumes every entry in docTemplates is a
		// JCheckBoxMenuItem.
		for (Component c : browser.docTemplates.getMenuComponents())
			if (((JCheckBoxMenuItem) c).getText().equals("a4-landscape"))
				landscape = (JCheckBoxMenuItem) c;
		doClick(landscape);
		for (Component c : browser.docTemplates.getMenuComponents())
			assertEquals(c == landscape, ((JCheckBoxMenuItem) c).getState());
		Fixture.open(browser, pdf);
		ScoreViewer page = browser.viewer.get(0);
		assertFalse(page.isVertical());
		// The landscape template swaps width and height: 842 by 595.
		assertEquals(842, page.sheetIm.getWidth(), 1);
		assertEquals(595, page.sheetIm.getHeight(), 1);

		// the template's offsets move the description's coordinates
		browser.paperTemplates.addTemplate("shifted portrait 10 20 0 0 1 1");
		// The action command is the template's name.
		browser.actionPerformed(new ActionEvent(browser, 0, "shifted"));
		Fixture.open(browser, pdf);
		assertTrue(browser.viewer.get(0).isVertical());
		PPath system = browser.viewer.getSkeleton().get(0).getFirstPolyStaff();
		// With offsets 10 and 20, this means the description's system starts at (60, 120).
		assertEquals(new Rectangle2D.Double(70, 140, 460, 122), system.getPathReference().getBounds2D());
	}

	/** Lines of doc-formats.txt: orientation, offsets, ink mapping and the default flag. */
	@Test
	public void templateLinesAreParsed() {
		PaperTemplates templates = new PaperTemplates();
		// Leading spaces, a tab, a double space and upper-case LANDSCAPE are all accepted, so
		// fields are split on any run of whitespace and orientation is matched regardless of case.
		PaperTemplate a = templates.addTemplate("  a4\tLANDSCAPE 5 -3  7 8 0.5 0.25 default");
		PaperTemplate b = templates.addTemplate("b5 portrait 0 0 0 0 1.5 2");
		assertFalse(a.isPortrait());
		assertTrue(b.isPortrait());
		assertEquals(5, a.getOffsetX());
		assertEquals(-3, a.getOffsetY());
		assertEquals(7, a.getInkOffsetX());
		assertEquals(8, a.getInkOffsetY());
		assertEquals(0.5, a.getXScale(), 0);
		assertEquals(0.25, a.getYScale(), 0);
		assertEquals(2, b.getYScale(), 0);
		assertTrue(a.isDefault());
		assertFalse(b.isDefault());
		// The default is the template whose line ends with the word default.
		assertSame(a, templates.getDefaultTemplate());
		assertSame(b, templates.getTemplate("b5"));
	}
}

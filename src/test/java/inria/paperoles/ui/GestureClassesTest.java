package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** J5, J6: the marking menu on a gesture's handle defines, assigns, unassigns and removes gesture classes. */
public class GestureClassesTest {

	/**
	 * Scores and ink files for these tests are written under this directory.
	 */
	static final File DIR = new File("target/GestureClassesTest");
	// marking menu drags from the handle: Define, Classify As on to its submenu, No class, Remove
	static final int[] DEFINE = { 0, -70 }, CLASSIFY_AS = { 124, -40 }, NO_CLASS = { 41, 57 }, REMOVE = { -41, 57 };

	/**
	 * Shared clock for written pen data; ink() advances it 3000 per stroke and the noise file 15
	 * per point, so times keep rising across calls.
	 */
	static long time = 1700000000000L;
	/**
	 * Filled on the event thread inside menu() and read afterwards on the test thread.
	 */
	static List<String> labels = new Vector<String>(); // the options shown at the end of the last menu drag, a submenu's first
	GestureBrowser browser;

	@After
	public void tearDown() {
		if (browser != null)
			Fixture.close(browser);
	}

	/** Reads the strokes (page pixels) as tablet off reads the file it wrote; returns the gestures of page 1. */
	static List<GesturePath> ink(GestureBrowser b, int[][]... strokes) throws Exception {
		StringBuilder s = new StringBuilder("<penRequest><penID id=\"tablet\" /><page address=\"1.1.1.1\">\n");
		for (int[][] stroke : strokes) {
			// Each stroke begins 3 s after the previous one and its points are 15 ms apart, so a
			// 5-point stroke spans 60 ms.
			s.append("<stroke begin=\"" + (time += 3000) + "\">\n");
			for (int i = 0; i < stroke.length; i++)
				s.append("<p x=\"" + stroke[i][0] + "\" y=\"" + stroke[i][1] + "\" f=\"128\" t=\"" + (time + 15 * i) + "\"/>\n");
			s.append("</stroke>\n");
		}
		// The name takes the clock after the last stroke, so every call writes a new file.
		final File file = new File(DIR, "ink" + time + ".xml");
		Fixture.write(file, s.append("</page></penRequest>\n").toString());
		final DataListWindow window = b.dataFilesBar;
		// Dispatched on the event thread and followed by idle() so the gestures exist before the
		// canvas is read.
		SwingUtilities.invokeAndWait(() -> window.dispatchData(file.getPath()));
		Fixture.idle();
		List<GesturePath> paths = new Vector<GesturePath>();
		// Every gesture on page 1 is returned, earlier calls' included; each child is cast, so no
		// menu may be on the canvas here.
		for (Object child : b.viewer.get(0).gesturesCanvas.getChildrenReference())
			paths.add((GesturePath) child);
		return paths;
	}

	static List<GesturePath> openAndInk(GestureBrowser b, int[][]... strokes) throws Exception {
		Fixture.open(b, Fixture.makeScore(DIR, "s", 1, false));
		return ink(b, strokes);
	}

	/** Polls (up to 4 s) until the condition holds, as the robot's events may come late; returns it. */
	static boolean await(Callable<Boolean> condition) throws Exception {
		// 80 tries of 50 ms make the 4 s; the condition is evaluated once more after idle() so
		// callers can assert on it.
		for (int i = 0; i < 80 && !condition.call(); i++)
			Thread.sleep(50);
		Fixture.idle();
		return condition.call();
	}

	/** The screen point 4 pixels inside the left edge of the gesture's first handle, half way down. */
	static Point handle(GesturePath g) {
		// Null when the gesture has no handle.
		for (Object node : g.getAllNodes())
			if (node instanceof GestureHandle) {
				Rectangle2D r = ((PNode) node).getGlobalBounds();
				ScoreViewer viewer = g.getCanvas().getViewer();
				// Global bounds are in view coordinates; the camera turns them into viewer pixels,
				// and +4 keeps the point inside the handle.
				Point2D p = viewer.getCamera().viewToLocal(new Point2D.Double(r.getX() + 4, r.getCenterY()));
				Point o = viewer.getLocationOnScreen();
				return new Point(o.x + (int) p.getX(), o.y + (int) p.getY());
			}
		return null;
	}

	/** Read on the event thread, which adds and removes the menu. */
	static boolean menuShown(final GesturesCanvas canvas) throws Exception {
		// A one-element array lets the lambda hand its result back.
		final boolean[] shown = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			int n = canvas.getChildrenCount();
			// The menu counts as shown only while it is the canvas's last child.
			shown[0] = n > 0 && canvas.getChild(n - 1) instanceof MarkingMenu;
		});
		return shown[0];
	}

	/** Presses on the handle (right button, or Alt with the left one), drags by d and releases. */
	static void menu(GesturePath g, int[] d, boolean alt) throws Exception {
		final GesturesCanvas canvas = g.getCanvas();
		final InteractionSurface surface = canvas.getViewer().getTopLevelAncestor().interactionSurface;
		Point p = handle(g);
		// Alt with the left button is the alternative to the right button.
		int button = alt ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		Robot robot = new Robot();
		// The pointer first rests 30 pixels up and left, so it arrives at the handle from outside
		// it.
		robot.mouseMove(p.x - 30, p.y - 30);
		Thread.sleep(60);
		robot.mouseMove(p.x, p.y);
		Fixture.idle();
		if (alt)
			robot.keyPress(KeyEvent.VK_ALT);
		robot.mousePress(button);
		// Dragging before the menu exists would go to the gesture instead.
		await(() -> menuShown(canvas));
		for (int i = 1; i <= 10; i++) {
			// Ten steps with integer division; CLASSIFY_AS moves by 12, 24, … and ends exactly at
			// 124, -40.
			robot.mouseMove(p.x + d[0] * i / 10, p.y + d[1] * i / 10);
			Thread.sleep(20);
		}
		Fixture.idle();
		// Read before the release, while the options are still in the popup layer; each menu there
		// must be a container of JLabels.
		SwingUtilities.invokeAndWait(() -> {
			labels.clear();
			for (Component menu : surface.getComponentsInLayer(JLayeredPane.POPUP_LAYER))
				for (Component option : ((Container) menu).getComponents())
					labels.add(((JLabel) option).getText());
		});
		robot.mouseRelease(button);
		if (alt)
			robot.keyRelease(KeyEvent.VK_ALT);
		// The next step sees the canvas only once the menu is gone.
		await(() -> !menuShown(canvas));
	}

	/** The shown gesture dialog, once its name field has the focus. */
	static GestureDefinitionDialog dialog() throws Exception {
		final GestureDefinitionDialog[] d = new GestureDefinitionDialog[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof GestureDefinitionDialog && w.isShowing())
					d[0] = (GestureDefinitionDialog) w;
			// Keys typed before the name field has the focus would be lost.
			return d[0] != null && d[0].commandPanel.name.isFocusOwner();
		});
		return d[0];
	}

	static void type(String text) throws Exception {
		Robot robot = new Robot();
		for (char c : text.toCharArray()) {
			// No Shift is pressed, so upper-case letters come out lower case.
			robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
			robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
		}
	}

	/** Define on the marking menu, the name typed, Insert. */
	static GeneralizedGestureClass define(GesturePath g, final String name) throws Exception {
		menu(g, DEFINE, false);
		final GestureDefinitionDialog d = dialog();
		assertNotNull("no Define dialog", d);
		type(name);
		// Key events arrive late, so Apply waits for the whole name.
		await(() -> d.commandPanel.name.getText().equals(name));
		SwingUtilities.invokeAndWait(() -> d.applyButton.doClick());
		Fixture.idle();
		return g.getGestureClass();
	}

	/** The text and icon the Defined Gestures list shows for its item i. */
	static JLabel shown(GestureList list, int i) {
		// Rendered unselected and without focus.
		return (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
	}

	/** Presses the left button on the handle; the label then shown, "(kept)" added if it stays on release. */
	static String pressLabel(final GesturePath g) throws Exception {
		Point p = handle(g);
		Robot robot = new Robot();
		robot.mouseMove(p.x, p.y);
		Fixture.idle();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		await(() -> g.operationLabel != null || g.tokenLabel != null);
		// Kept before the release, which may detach it.
		final PNode label = g.operationLabel != null ? g.operationLabel : g.tokenLabel;
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (label == null)
			return null;
		// A label that stays attached is only known after await's full 4 s.
		return ((PText) label.getChild(0)).getText() + (await(() -> label.getParent() == null) ? "" : " (kept)");
	}

	@Test
	public void defineMakesAListedClassFromTheStrokeThatClassifiesItsShape() throws Exception {
		browser = Fixture.openBrowser();
		List<GesturePath> g = openAndInk(browser, Fixture.vee(100, 150, 40, 40), Fixture.line(200, 250, 60),
				Fixture.vee(300, 150, 50, 45), Fixture.line(440, 330, 20), Fixture.loop(450, 332, 40, 30));
		GesturePath vee = g.get(0), group = g.get(3); // the loop round the short line groups it

		menu(vee, DEFINE, false);
		// The menu offers five options, the last being Send to OM.
		assertEquals(Arrays.asList("Define", "Classify As", "No class", "Remove", "Send to OM"), labels);
		final GestureDefinitionDialog d = dialog();
		// Apply stays off for an empty name and for a name of only a space.
		assertFalse(d.applyButton.isEnabled());
		type(" ");
		await(() -> d.commandPanel.name.getText().equals(" "));
		assertFalse(d.applyButton.isEnabled());
		// The backspace erases the space before "v" is typed.
		type("\bv");
		assertTrue(await(() -> d.applyButton.isEnabled()));
		SwingUtilities.invokeAndWait(() -> d.applyButton.doClick());
		Fixture.idle();
		assertFalse(d.isShowing());
		GeneralizedGestureClass v = vee.getGestureClass();
		assertEquals("v", v.getName());
		assertEquals(1, browser.getGestureList().getModel().getSize());
		assertEquals("v", shown(browser.getGestureList(), 0).getText());
		assertNotNull(shown(browser.getGestureList(), 0).getIcon());

		// with a second class the other V is classified
		GeneralizedGestureClass l = define(g.get(1), "line");
		assertSame(v, g.get(2).getGestureClass());
		assertSame(v, vee.getGestureClass());

		GeneralizedGestureClass p = define(group, "p");
		// The loop round the short line makes this definition circled.
		assertTrue(p.getDefinition().isCircled());
		assertEquals(3, browser.getGestureList().getModel().getSize());
		assertSame(l, g.get(1).getGestureClass());
	}

	@Test
	public void classifyAsNoClassRemoveAndThePressedLabel() throws Exception {
		// a noise class, loaded when the recognition managers start
		File gestures = new File("gestures"), noise = new File(gestures, "t3-noise.gst");
		// True only if the directory was created here, and only then is it deleted.
		boolean made = gestures.mkdirs();
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < 3; k++) {
			// Three samples, loops 90, 100 and 110 wide.
			for (int[] p : Fixture.loop(300, 300, 90 + 10 * k, 80))
				s.append(p[0] + "," + p[1] + "," + (time += 15) + "\n");
			s.append(";\n");
		}
		try {
			Fixture.write(noise, s.toString());
			browser = Fixture.openBrowser();
		} finally {
			// The file is read while the browser opens, so it can go right after.
			noise.delete();
			if (made)
				gestures.delete();
		}
		List<GesturePath> g = openAndInk(browser, Fixture.vee(100, 150, 40, 40), Fixture.line(200, 250, 60),
				Fixture.vee(300, 150, 50, 45));
		GesturePath vee = g.get(0), vee2 = g.get(2);
		GeneralizedGestureClass v = define(vee, "v"), l = define(g.get(1), "line");
		assertSame(v, vee2.getGestureClass());
		// the Classify As submenu: the other candidates, not the noise class
		assertEquals(Arrays.asList(l), vee2.getAlternativeResults());

		// Counted before Classify As so the growth can be checked.
		int samples = l.getDescriptors().get(0).getSamples().size();
		menu(vee2, CLASSIFY_AS, false);
		assertEquals("line", labels.get(0));
		assertSame(l, vee2.getGestureClass());
		// Classify As trains the chosen class: its first descriptor gains 7 samples.
		assertEquals(samples + 7, l.getDescriptors().get(0).getSamples().size());

		// Alt with the left button this time, to cover that path too.
		menu(vee2, NO_CLASS, true);
		assertNull(vee2.getGestureClass());

		assertEquals("v", pressLabel(vee));
		// An unclassified stroke shows the generic label.
		assertEquals("General Stroke", pressLabel(vee2));

		menu(vee2, REMOVE, false);
		assertNull(vee2.getParent());
		// Two of the three gestures are left.
		assertEquals(2, browser.viewer.get(0).gesturesCanvas.getChildrenCount());
	}
}

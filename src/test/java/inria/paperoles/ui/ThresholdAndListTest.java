/*
 * Checks two parts of the gesture browser using strokes inked and classes defined through
 * GestureClassesTest's helpers. The first is the slider, which acts as a cut-off: a stroke keeps
 * its class only while its recognition distance lies below the slider value, including on scores
 * opened later. The second is the Defined Gestures list, with its F-key filter, double-click
 * editing, Backspace deletion and the dictionary bar's clean. Real key and mouse events are sent
 * through Robot, so the list must be on screen and hold focus.
 */
package inria.paperoles.ui;

import static inria.paperoles.ui.GestureClassesTest.await;
import static inria.paperoles.ui.GestureClassesTest.define;
import static inria.paperoles.ui.GestureClassesTest.openAndInk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.operations.Operation;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** J7: the threshold slider decides which gestures count as recognised. J8: the Defined Gestures list. */
public class ThresholdAndListTest {

	GestureBrowser browser;

	@After
	public void tearDown() {
		if (browser != null)
			Fixture.close(browser);
	}

	/** A V whose left arm is steeper and shorter than its right one. */
	static int[][] skewedVee(int x, int y) {
		// 31 points with x stepping by 2 from x to x + 60. For i up to 10, y falls by 4 per step
		// to y + 40; it then rises by 2 per step back to y at i = 30. That gives a left arm 20
		// wide and a right arm 40 wide, each 40 high.
		int[][] p = new int[31][];
		for (int i = 0; i <= 30; i++)
			p[i] = new int[] { x + i * 2, y + (i <= 10 ? i * 4 : 40 - (i - 10) * 2) };
		return p;
	}

	void slide(final int value) throws Exception {
		// Sets the value on the event dispatch thread and waits for it.
		SwingUtilities.invokeAndWait(() -> browser.slider.setValue(value));
	}

	@Test
	public void theSliderDecidesWhichGesturesCountAsRecognised() throws Exception {
		browser = Fixture.openBrowser();
		List<GesturePath> g = openAndInk(browser, Fixture.vee(100, 150, 40, 40), Fixture.line(200, 250, 60), skewedVee(300, 250));
		GeneralizedGestureClass v = define(g.get(0), "v");
		define(g.get(1), "line");
		GesturePath skewed = g.get(2);
		// The skewed vee still comes closest to "v", but at a larger distance than the vee that
		// defined it.
		assertSame(v, skewed.getGestureClass());
		int d = (int) skewed.reconDistance;
		// Keeping d between 3 and 199 leaves d - 1 and d + 1 as distinct positive values on either
		// side of the distance.
		assertTrue(d > 2 && d < 200);

		// One below the skewed stroke's distance drops its class; the defining vee, being closer,
		// keeps "v".
		slide(d - 1);
		assertNull(skewed.getGestureClass());
		assertSame(v, g.get(0).getGestureClass());
		slide(d + 1);
		assertSame(v, skewed.getGestureClass());

		// on a score opened later a stroke recognised beyond the threshold waits for it to be raised
		slide(d - 1);
		// The stroke is inked while the threshold is low, so its class has to appear later when
		// the slider rises.
		GesturePath later = openAndInk(browser, skewedVee(300, 250)).get(0);
		assertNull(later.getGestureClass());
		slide(d + 1);
		assertSame(v, later.getGestureClass());
	}

	/** Clicks the list's item i (count times) with the real mouse. */
	static void click(GestureList list, int i, int count) throws Exception {
		// indexToLocation gives the cell's top left in list coordinates; adding 30 puts the
		// pointer inside the cell.
		Point p = list.indexToLocation(i), o = list.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(o.x + p.x + 30, o.y + p.y + 30);
		Fixture.idle();
		// Presses follow one another without pauses, so a count of 2 reads as a double click.
		for (int c = 0; c < count; c++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
	}

	@Test
	public void theListEditsDeletesAndFiltersClasses() throws Exception {
		browser = Fixture.openBrowser();
		// Adds an operation that the definition dialog can select at index 1 further down.
		browser.getOperationsList().addOperation(new Operation("transpose"));
		final List<GesturePath> g = openAndInk(browser, Fixture.vee(100, 150, 40, 40), Fixture.line(200, 250, 60),
				Fixture.vee(300, 150, 50, 45));
		GeneralizedGestureClass v = define(g.get(0), "v"), l = define(g.get(1), "line");
		final GestureList list = browser.getGestureList();
		assertEquals(1, list.getGestures().indexOf(v));

		// F held with "v" selected shows only its gestures
		click(list, 1, 1);
		// Selection and focus must both be settled before keys are sent to the list.
		await(() -> list.isFocusOwner() && list.getSelectedIndex() == 1);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_F);
		try {
			// While F is held, only gestures of the selected class stay enabled; the release in
			// finally keeps a failure from leaving the key down.
			assertTrue(await(() -> g.get(1).isDisabled()));
			assertFalse(g.get(0).isDisabled() || g.get(2).isDisabled());
		} finally {
			robot.keyRelease(KeyEvent.VK_F);
		}
		assertTrue(await(() -> !g.get(1).isDisabled()));

		// double-click: name, description and operation
		click(list, 1, 2);
		// The double click opened the definition dialog for "v".
		final GestureDefinitionDialog d = GestureClassesTest.dialog();
		assertEquals("v", d.commandPanel.name.getText());
		SwingUtilities.invokeAndWait(() -> {
			d.commandPanel.name.setText("Vee");
			d.commandPanel.description.setText("down and up");
			d.commandPanel.operation.setSelectedIndex(1);
			d.applyButton.doClick();
		});
		Fixture.idle();
		// The name typed as "Vee" is stored in lower case.
		assertEquals("vee", v.getName());
		assertEquals("vee", v.getDefinition().getName());
		assertEquals("down and up", v.getDefinition().getDescription());
		assertEquals("transpose", v.getDefinition().getOperation());
		assertEquals(":transpose", GestureClassesTest.shown(list, 1).getText());

		// Backspace deletes the selected class
		click(list, 0, 1);
		await(() -> list.isFocusOwner() && list.getSelectedIndex() == 0);
		// Backspace acts on the selected class at index 0, the one that is not v.
		robot.keyPress(KeyEvent.VK_BACK_SPACE);
		robot.keyRelease(KeyEvent.VK_BACK_SPACE);
		assertTrue(await(() -> list.getModel().getSize() == 1));
		assertSame(v, list.getGestures().get(0));
		// The line stroke loses the class that was just deleted.
		assertNotSame(l, g.get(1).getGestureClass());

		// the bar's clean empties the list
		SwingUtilities.invokeAndWait(() -> browser.dictionaryBar.clean());
		assertEquals(0, list.getModel().getSize());
	}
}

/*
 * Round-trips gesture definitions between two windows. The first window opens a score, adds an
 * operation, draws a line and a V with the real mouse and defines each as a gesture class. It then
 * saves the definitions to a file. A fresh window imports the file and must recognise new strokes
 * of the same shapes drawn at other places. keepPenData and restore put pendata/ back as it was
 * before the test.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;

import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DefinitionsExportTest {

	GestureBrowser first, fresh;
	Fixture.PenData kept;

	/** J10: Export writes the operations and the classes; Import in a fresh window brings them back and they recognise new strokes. */
	@Test
	public void importedDefinitionsRecogniseNewStrokes() throws Exception {
		File dir = new File("target/DefinitionsExportTest");
		// One page and no graph page.
		File pdf = Fixture.makeScore(dir, "score", 1, false);
		File def = new File(dir, "defs.def");
		// Removes a file left by an earlier run, so only this run's definitions are read back.
		def.delete();
		first = Fixture.openBrowser();
		Fixture.open(first, pdf);
		Operation op = new Operation("transpose");
		op.addArgument(new OperationArgument(op, "curve", Operation.POINTS, true));
		first.getOperationsList().addOperation(op);
		// Gestures come back in drawing order: the line first, then the V.
		List<GesturePath> drawn = draw(first, Fixture.line(100, 200, 150), Fixture.vee(350, 180, 60, 60));
		// The stroke defined with operation index 1 later resolves to transpose; the V gets index
		// 0.
		define(first, drawn.get(0), "stretch", 1);
		define(first, drawn.get(1), "accent", 0);
		Method save = GestureBrowser.class.getDeclaredMethod("saveDefinitionsTo", File.class);
		save.setAccessible(true);
		save.invoke(first, def);
		Fixture.close(first);

		fresh = Fixture.openBrowser();
		Method load = GestureBrowser.class.getDeclaredMethod("importDefinitionsFrom", File.class, boolean.class);
		load.setAccessible(true);
		load.invoke(fresh, def, false);
		Operation back = fresh.getOperationsList().getOperations().get(0);
		// The definition string of one argument created with POINTS and true.
		assertEquals("transpose($1*)", back.definition());
		assertEquals("curve", back.getArguments().get(0).getParameterName());
		// Both gesture classes came back.
		assertEquals(2, fresh.getGestureList().getModel().getSize());
		Fixture.open(fresh, pdf);
		// Other positions and sizes, in reverse order, so a match shows recognition, not position.
		List<GesturePath> again = draw(fresh, Fixture.vee(120, 420, 70, 50), Fixture.line(300, 450, 160));
		assertEquals("accent", again.get(0).getGestureClass().getName());
		assertEquals("stretch", again.get(1).getGestureClass().getName());
		assertEquals("transpose", again.get(1).getToken().getOperation());
	}

	/** Draws the strokes in tablet mode and returns the gestures they became. */
	private static List<GesturePath> draw(GestureBrowser browser, int[][]... strokes) throws Exception {
		ScoreViewer page = browser.viewer.getPageViewers().elementAt(0);
		// Tablet mode is switched on for the strokes and off again before reading the gestures.
		Fixture.click(Fixture.button(browser, "tablet"));
		for (int[][] s : strokes)
			Fixture.drag(page, s);
		Fixture.click(Fixture.button(browser, "tablet"));
		List<GesturePath> paths = new ArrayList<GesturePath>();
		for (int i = 0; i < page.gesturesCanvas.getChildrenCount(); i++)
			paths.add((GesturePath) page.gesturesCanvas.getChild(i));
		// Every stroke must have become exactly one gesture.
		assertEquals(strokes.length, paths.size());
		return paths;
	}

	/** Define on the gesture: types the name, picks the operation and presses Insert. */
	private static void define(final GestureBrowser browser, final GesturePath gesture, final String name, final int operation) throws Exception {
		// The dialog is built and driven on the event thread, and invokeAndWait returns only after
		// apply has run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				GestureDefinitionDialog dialog = new GestureDefinitionDialog(browser, null, gesture, 0, 0);
				dialog.commandPanel.name.setText(name);
				// setText sends no key events, so the name field's listeners are called directly
				// as if a key had been released after typing.
				for (KeyListener l : dialog.commandPanel.name.getKeyListeners())
					l.keyReleased(new KeyEvent(dialog.commandPanel.name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
				dialog.commandPanel.operation.setSelectedIndex(operation);
				dialog.applyButton.doClick();
			}
		});
		Fixture.idle();
	}

	@Before
	public void keepPenData() throws Exception {
		// Taken before each test, since drawing writes pen data.
		kept = new Fixture.PenData();
	}

	@After
	public void restore() throws Exception {
		if (first != null)
			Fixture.close(first);
		if (fresh != null)
			Fixture.close(fresh);
		// Runs after the windows are closed.
		kept.restore();
	}
}

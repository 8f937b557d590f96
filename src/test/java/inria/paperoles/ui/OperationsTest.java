/*
 * Tests operations at three levels: the "+" dialog, typed into with the real keyboard, adds a
 * named operation with arguments to the list and to the gesture dialog's Operation combo;
 * OperationsList orders operations by name, replaces a same-named one and looks them up by name;
 * an Operation copy keeps its return type and orders its arguments for matching. find, type and
 * dialogOperation are the shared helpers. Every test opens a browser, which restore closes before
 * restoring the pen data kept by keepPenData.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import inria.paperoles.gestures.definition.SimpleGestureDefinition;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OperationsTest {

	GestureBrowser browser;
	Fixture.PenData kept;

	/** J9: "+" opens the dialog; OK adds the operation to the list and to the gesture dialog's Operation menu. */
	@Test
	public void plusDefinesAnOperation() throws Exception {
		browser = Fixture.openBrowser();
		// The first JButton in the functions bar, found depth first, is taken as "+".
		final JButton plus = find(browser.functionsBar, JButton.class, null);
		// invokeLater, because the click opens the dialog and the test must keep running to find
		// it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				plus.doClick();
			}
		});
		OperationDefinitionDialog dialog = null;
		// Polls up to 100 times at 50 ms until the dialog shows.
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof OperationDefinitionDialog && w.isShowing())
					dialog = (OperationDefinitionDialog) w;
		// OK stays disabled while the name is empty and is enabled by typing.
		assertFalse(dialog.okButton.isEnabled());
		type(dialog.name, "bend");
		assertTrue(dialog.okButton.isEnabled());
		final JButton add = find(dialog, JButton.class, "Add Argument");
		Fixture.click(add);
		Fixture.click(add);
		// Each Add Argument click added one row, in order.
		dialog.rows.get(0).argName.setText("curve");
		dialog.rows.get(0).repeated.setSelected(true);
		dialog.rows.get(1).argName.setText("where");
		dialog.rows.get(1).type.setSelectedItem("center");
		Fixture.click(dialog.okButton);
		assertFalse(dialog.isShowing());

		OperationsList list = browser.getOperationsList();
		assertEquals(1, list.getModel().getSize());
		Operation op = (Operation) list.getModel().getElementAt(0);
		OperationArgument curve = op.getArguments().get(0), where = op.getArguments().get(1);
		// The repeated curve is expected with type 0 and "center" with type 3.
		assertEquals("curve 0 where 3", curve.getParameterName() + " " + curve.getType() + " " + where.getParameterName() + " " + where.getType());
		// The renderer writes arguments as $1, $2 and marks the repeated one with "*".
		assertEquals("bend($1*, $2)", ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, op, 0, false, false)).getText());
		GestureDefinitionDialog gestureDialog = new GestureDefinitionDialog(browser, null, null, 0, 0);
		// The combo holds one entry before the new operation, which sits at index 1.
		assertEquals(2, gestureDialog.commandPanel.operation.getItemCount());
		assertEquals(op, gestureDialog.commandPanel.operation.getItemAt(1));
		gestureDialog.dispose();
	}

	/** OperationsList: name order, same name replaced, lookups by name; the gesture dialog selects a class's operation by them. */
	@Test
	public void operationsAreLookedUpByName() throws Exception {
		browser = Fixture.openBrowser();
		OperationsList list = browser.getOperationsList();
		// "bend" and "Bend" count as one name: adding bend2 replaces bend, leaving bend2 before
		// pitch in name order.
		Operation pitch = new Operation("pitch"), bend = new Operation("bend"), bend2 = new Operation("Bend");
		list.addOperation(pitch);
		list.addOperation(bend);
		list.addOperation(bend2);
		assertEquals(Arrays.asList(bend2, pitch), list.getOperations());
		// pitch is at index 1 after bend2; an unknown name gives -1.
		assertEquals(Arrays.asList(1, -1), Arrays.asList(list.getOperationIndex("pitch"), list.getOperationIndex("tempo")));
		assertEquals(bend2, list.getOperationsMap().get("bend"));
		// The dialog selects the listed operation of the class's name; "tempo" is not listed, so
		// "None" stays selected.
		assertEquals(pitch, dialogOperation(pitch));
		assertEquals("None", dialogOperation(new Operation("tempo")));
	}

	/** A copy keeps the return type and owns its arguments; for matching, named arguments come first, then by position. */
	@Test
	public void copyMatchesNamedArgumentsFirst() {
		Operation op = new Operation("bend");
		op.setReturnType(Operation.START);
		// new String gives an empty name that is a distinct object from the "" literal, like text
		// read from a field.
		op.addArgument(new OperationArgument(op, new String(""), Operation.POINTS)); // an empty name typed in
		op.addArgument(new OperationArgument(op, "y", Operation.XRANGE));
		op.addArgument(new OperationArgument(op, "x", Operation.CENTER));
		Operation copy = new Operation(op);
		assertEquals(Operation.START, copy.getReturnType());
		List<OperationArgument> args = copy.getArguments();
		// Named arguments come first in their order (y, x), then the unnamed one; copied into a
		// list so equals compares order.
		assertEquals(Arrays.asList(args.get(1), args.get(2), args.get(0)), new ArrayList<OperationArgument>(copy.getArgumentsForMatching()));
	}

	private Object dialogOperation(Operation op) {
		GeneralizedGestureClass gclass = new GeneralizedGestureClass(new SimpleGestureDefinition("g", "", null, null, op, -1, true, false));
		// Disposed at once; only the combo's selected item is read afterwards.
		GestureDefinitionDialog dialog = new GestureDefinitionDialog(browser, gclass, null, 0, 0);
		dialog.dispose();
		return dialog.commandPanel.operation.getSelectedItem();
	}

	/** Clicks into the field and types the (lower case) text with the real keyboard. */
	private static void type(Component field, String text) throws Exception {
		Robot robot = new Robot();
		Point p = field.getLocationOnScreen();
		// Clicks 5 pixels inside the left edge, half way down, to give the field the focus.
		robot.mouseMove(p.x + 5, p.y + field.getHeight() / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Fixture.idle();
		for (char c : text.toCharArray()) {
			robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
			robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
		}
		Fixture.idle();
	}

	private static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// With text given, matches must be JButtons, as the cast reads their text.
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Before
	public void keepPenData() throws Exception {
		kept = new Fixture.PenData();
	}

	@After
	public void restore() throws Exception {
		// Closed first so restore puts back pen data no browser still uses.
		if (browser != null)
			Fixture.close(browser);
		kept.restore();
	}
}

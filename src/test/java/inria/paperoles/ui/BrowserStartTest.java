/*
 * Checks GestureBrowser.main from start to window. It saves a definitions file holding one
 * operation, using a browser opened by Fixture. It then runs main and picks out the new frame by
 * comparing Frame.getFrames before and after. It asserts the toolbar buttons and bars, that the
 * score template menu mirrors doc-formats.txt, and that the saved operation was imported. tearDown
 * closes both windows and restores or deletes the definitions file.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

public class BrowserStartTest {

	GestureBrowser first, started;
	/**
	 * The file main imports at start; the test overwrites it, so its earlier bytes are kept in
	 * oldDefinitions.
	 */
	File definitions = new File(GlobalParameters.DEFINITIONS_FILE);
	byte[] oldDefinitions;

	@After
	public void tearDown() throws Exception {
		if (first != null)
			Fixture.close(first);
		if (started != null)
			Fixture.close(started);
		// Writes back the earlier content, or deletes the file when it did not exist before.
		if (oldDefinitions != null)
			Files.write(definitions.toPath(), oldDefinitions);
		else
			definitions.delete();
	}

	/**
	 * Depth-first search for the first component of kind whose text matches; null text matches
	 * any; a label is matched by its text, anything else by its button tooltip.
	 */
	private static Component find(Container c, Class<?> kind, String text) {
		for (Component child : c.getComponents()) {
			if (kind.isInstance(child) && (text == null || text.equals(child instanceof JLabel ? ((JLabel) child).getText()
					: ((JButton) child).getToolTipText())))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, kind, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** J1: main opens the window with its bars and imports init-definitions.def. */
	@Test
	public void mainOpensTheWindowAndImportsInitialDefinitions() throws Exception {
		if (definitions.exists())
			oldDefinitions = Files.readAllBytes(definitions.toPath());
		first = Fixture.openBrowser();
		Operation transpose = new Operation("transpose");
		transpose.addArgument(new OperationArgument(transpose, "notes", Operation.XRANGE, false));
		first.getOperationsList().addOperation(transpose);
		// saveDefinitionsTo is private, so it is called through reflection.
		Method save = GestureBrowser.class.getDeclaredMethod("saveDefinitionsTo", File.class);
		save.setAccessible(true);
		save.invoke(first, definitions);
		// Nulled so tearDown does not close it again.
		Fixture.close(first);
		first = null;

		// Frames open before main; the GestureBrowser not among them is the one main opened.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		GestureBrowser.main(new String[0]);
		Fixture.idle();
		for (Frame f : Frame.getFrames())
			if (f instanceof GestureBrowser && !before.contains(f))
				started = (GestureBrowser) f;
		assertNotNull("main opened no window", started);
		assertTrue(started.isShowing());
		assertEquals("Gesture Browser", started.getTitle());

		for (String command : new String[] { "zoomin", "zoomout", "output", "tablet", "om" })
			assertTrue(command, Fixture.button(started, command).isShowing());
		// The slider sits inside the toolbar.
		assertSame(started.toolBar, started.slider.getParent());
		assertTrue(find(started.functionsBar, JButton.class, "Define new operation").isShowing());
		assertTrue(find(started.dictionaryBar, JLabel.class, "Defined Gestures").isShowing());
		assertTrue(started.getGestureList().isShowing());
		assertTrue(started.dataFilesBar.isShowing());
		assertEquals("Available Pen Data", started.dataFilesBar.getTitle());

		// Preferences > Score templates: the lines of doc-formats.txt, the default one ticked
		List<String> ids = new ArrayList<String>(), ticked = new ArrayList<String>();
		// Skips blank and # lines; the first whitespace token is the id, and lines ending in "
		// default" are the ticked ones.
		BufferedReader in = new BufferedReader(new FileReader(GlobalParameters.DOC_FORMATS_FILE));
		for (String line; (line = in.readLine()) != null;)
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				ids.add(line.trim().split("\\s+")[0]);
				if (line.trim().endsWith(" default"))
					ticked.add(line.trim().split("\\s+")[0]);
			}
		in.close();
		List<String> items = new ArrayList<String>(), checked = new ArrayList<String>();
		for (Component c : started.docTemplates.getMenuComponents()) {
			items.add(((JCheckBoxMenuItem) c).getText());
			if (((JCheckBoxMenuItem) c).getState())
				checked.add(((JCheckBoxMenuItem) c).getText());
		}
		// Same ids in the same order as the file.
		assertEquals(ids, items);
		assertEquals(ticked, checked);
		// The first ticked template is the current paper template.
		assertEquals(ticked.get(0), started.currentPaperTemplate.id);

		// init-definitions.def was imported
		assertEquals(1, started.getOperationsList().getOperations().size());
		assertEquals("transpose", started.getOperationsList().getOperations().get(0).getName());
	}
}

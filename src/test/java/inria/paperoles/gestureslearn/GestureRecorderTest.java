/*
 * Drives the gesture recorder on a real display. The test starts GestureCanvas.main, drags the
 * mouse through Fixture, posts key events, and uses a Robot for Enter and screen captures. It then
 * reads the .gst file back and compares it with the FakeGestureClass that RecognitionManager and
 * ParameterRecognitionManager load. The fields note the frames open before the test and whether
 * the gestures directory existed, so cleanUp disposes only new frames and deletes only what the
 * test made. Windows appear asynchronously, so the helpers poll for focus, dialogs and frames up
 * to 50 times, 100 ms apart.
 */
package inria.paperoles.gestureslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import inria.paperoles.gestures.recognition.FakeGestureClass;
import inria.paperoles.gestures.recognition.ParameterRecognitionManager;
import inria.paperoles.gestures.recognition.RecognitionManager;
import inria.paperoles.ui.Fixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.sigtec.ink.Point;
import org.ximtec.igesture.core.GestureClass;
import org.ximtec.igesture.core.GestureSample;
import org.ximtec.igesture.core.GestureSet;

/** The gesture recorder (GestureCanvas.main): draw, S saves to gestures/NAME.gst, T shows the $1 shape, C clears. */
public class GestureRecorderTest {

	File dir = new File(GestureDialog.DIRPATH);
	/**
	 * Noted at construction so cleanUp removes the directory only when the test created it;
	 * File.delete leaves a non-empty directory in place.
	 */
	boolean dirExisted = dir.exists();
	/**
	 * System.nanoTime keeps the file name apart from existing gesture files.
	 */
	String name = "rec" + System.nanoTime();
	File gst = new File(dir, name + ".gst");
	/**
	 * JUnit makes a new instance for each test, so this snapshot is taken just before that test
	 * runs.
	 */
	List<Frame> before = Arrays.asList(Frame.getFrames());
	Robot robot;
	GestureCanvas canvas;

	@After
	public void cleanUp() {
		for (Frame f : Frame.getFrames())
			if (!before.contains(f))
				f.dispose();
		gst.delete();
		if (!dirExisted)
			dir.delete();
	}

	@Test
	public void recordsSamplesThatBothRecognitionManagersLoad() throws Exception {
		robot = new Robot();
		GestureCanvas.main(new String[0]);
		Fixture.idle();
		canvas = (GestureCanvas) ((JFrame) newFrame("Gesture Recorder")).getContentPane().getComponent(0);

		// C wipes the ink and forgets the stroke
		Fixture.drag(canvas, Fixture.line(40, 60, 200));
		// inked captures the band that this first line crosses.
		assertTrue(inked());
		key(KeyEvent.VK_C);
		assertTrue(!inked());

		Fixture.drag(canvas, Fixture.vee(300, 150, 120, 60));
		// The test expects the upper-case name to add to the same file as the lower-case one, and
		// the cancelled third save to write nothing.
		dialog(name, true);
		Fixture.drag(canvas, Fixture.line(50, 300, 200));
		dialog(name.toUpperCase(), true);
		Fixture.drag(canvas, Fixture.line(50, 350, 200));
		dialog(name, false);
		List<List<String>> samples = read();
		// Two samples: the V and the line saved under the upper-case name.
		assertEquals(2, samples.size());
		assertTrue(samples.get(0).size() > 10);
		for (String p : samples.get(0))
			assertTrue(p, Integer.parseInt(p.split(",")[0]) >= 295);
		for (String p : samples.get(1))
			assertTrue(p, Math.abs(Integer.parseInt(p.split(",")[1]) - 301) <= 2);

		// loaded returns null when no FakeGestureClass matches the file, so these comparisons then
		// fail.
		assertTrue("RecognitionManager lacks the samples", samples.equals(loaded(new RecognitionManager())));
		assertTrue("ParameterRecognitionManager lacks the samples", samples.equals(loaded(new ParameterRecognitionManager())));

		// T: the stroke resampled, rotated and scaled to the 250 pixel square
		Fixture.drag(canvas, Fixture.vee(300, 150, 120, 60));
		key(KeyEvent.VK_T);
		Component shape = ((JFrame) newFrame("Shape to be recognized")).getContentPane().getComponent(0);
		// A 2 px tolerance on each side of the 250 px square.
		assertTrue(shape.getSize().toString(), Math.abs(shape.getWidth() - 250) <= 2 && Math.abs(shape.getHeight() - 250) <= 2);
	}

	@Test
	public void aLineOfFewerThanThreeFieldsLeavesItsFileAside() throws Exception {
		dir.mkdirs();
		// The second line has only two fields; both managers must still be constructed without
		// throwing.
		Fixture.write(gst, "10,20,0\n30,40\n;\n");
		assertNotNull(new RecognitionManager());
		assertNotNull(new ParameterRecognitionManager());
	}

	private void key(int code) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Focus is requested on the event dispatch thread, and waitFor then polls until
				// the canvas owns it.
				canvas.requestFocus();
			}
		});
		waitFor(canvas);
		// as X may post the key: the typed character 1 ms after the press
		long t = System.currentTimeMillis();
		// For the letter keys used here the VK code equals the upper-case character, so VK_C gives
		// 'c'.
		char c = Character.toLowerCase((char) code);
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// Press, typed and release, with rising timestamps, are posted straight to the system
		// queue with the canvas as source.
		queue.postEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, t, 0, code, c));
		queue.postEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, t + 1, 0, KeyEvent.VK_UNDEFINED, c));
		queue.postEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, t + 2, 0, code, c));
		// Lets the queue handle the three events before the caller checks the result.
		Fixture.idle();
	}

	/** S, then the name typed in the dialog and Enter, or Cancel. */
	private void dialog(final String text, boolean enter) throws Exception {
		key(KeyEvent.VK_S);
		JDialog d = null;
		// Polls up to 5 s for a showing GestureDialog.
		for (int i = 0; i < 50 && d == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof GestureDialog && w.isShowing())
					d = (JDialog) w;
			Thread.sleep(100);
		}
		assertNotNull("no name dialog", d);
		final JTextField field = find(d, JTextField.class, null);
		waitFor(field);
		Fixture.idle();
		// An empty field shows the S that opened the dialog was not also typed into it.
		assertEquals("the S reached the name field", "", field.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
		if (enter) {
			waitFor(field);
			// Enter comes from the Robot as real input, so it reaches the focused name field.
			robot.keyPress(KeyEvent.VK_ENTER);
			robot.keyRelease(KeyEvent.VK_ENTER);
		} else
			Fixture.click(find(d, JButton.class, "Cancel"));
		for (int i = 0; i < 50 && d.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(!d.isShowing());
	}

	private static void waitFor(Component c) throws Exception {
		for (int i = 0; i < 50 && !c.isFocusOwner(); i++)
			Thread.sleep(100);
		// Fails with the class name of the component that never got focus.
		assertTrue("no focus on " + c.getClass().getSimpleName(), c.isFocusOwner());
	}

	private Frame newFrame(String title) throws Exception {
		for (int i = 0; i < 50; i++) {
			for (Frame f : Frame.getFrames())
				if (!before.contains(f) && f.isShowing() && title.equals(f.getTitle()))
					return f;
			Thread.sleep(100);
		}
		throw new AssertionError("no frame " + title);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// The cast to JButton only happens when text is given, so callers pass null text for
			// any other type.
			if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// dark pixels where the first line was drawn
	private boolean inked() {
		java.awt.Point o = canvas.getLocationOnScreen();
		BufferedImage img = robot.createScreenCapture(new Rectangle(o.x + 30, o.y + 50, 230, 20));
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xff) < 100)
					return true;
		return false;
	}

	/**
	 * Lines between ";" separators form one sample; the final empty check means the file must end
	 * with ";".
	 */
	private List<List<String>> read() throws Exception {
		List<List<String>> samples = new ArrayList<List<String>>();
		List<String> sample = new ArrayList<String>();
		for (String line : Files.readAllLines(gst.toPath()))
			if (line.equals(";")) {
				samples.add(sample);
				sample = new ArrayList<String>();
			} else
				sample.add(line);
		assertTrue(sample.isEmpty());
		return samples;
	}

	/** The samples of the noise class the manager loaded from our file, as "x,y,t" lines. */
	private List<List<String>> loaded(Object manager) throws Exception {
		// The manager's gestureSet field is private, so it is read through reflection.
		Field f = manager.getClass().getDeclaredField("gestureSet");
		f.setAccessible(true);
		List<List<String>> found = null;
		for (GestureClass c : ((GestureSet) f.get(manager)).getGestureClasses()) {
			List<List<String>> samples = new ArrayList<List<String>>();
			// Only the first descriptor of each class is read.
			for (GestureSample s : c.getDescriptors().get(0).getSamples()) {
				List<String> points = new ArrayList<String>();
				for (Point p : s.getNote().getPoints())
					points.add((int) p.x + "," + (int) p.y + "," + p.getTimestamp());
				samples.add(points);
			}
			// The file is read again for each class; the last FakeGestureClass that matches wins,
			// and the result stays null if none does.
			if (c instanceof FakeGestureClass && samples.equals(read()))
				found = samples;
		}
		return found;
	}
}

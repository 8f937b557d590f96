/*
 * Starts a local UDP OSC server, points the browser's OpenMusic port at it through the "omport"
 * prompt, draws a line and a vee with the tablet, and checks the OSC messages that Send to OM and
 * commit produce and their echo in the output window. Messages cross from the server's listener
 * thread to the test through a blocking queue. The fields capture the port, the staff length and
 * the pen data before the test, and restore puts all three back. answer drives a menu command
 * through its prompts, and rightDrag drives a marking menu with the Robot.
 */
package inria.paperoles.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;
import de.sciss.net.OSCServer;

import inria.paperoles.gestures.definition.SimpleGestureDefinition;
import inria.paperoles.grammar.Horizontal;
import inria.paperoles.openmusic.OpenMusicClient;
import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.SocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OpenMusicTest {

	GestureBrowser browser;
	OSCServer server;
	/**
	 * Filled on the OSC server's thread; poll with a timeout lets the test wait for each message.
	 */
	final LinkedBlockingQueue<OSCMessage> received = new LinkedBlockingQueue<OSCMessage>();
	Fixture.PenData kept;
	/**
	 * Read when the test instance is built, before answer changes either static, so restore can
	 * write the originals back.
	 */
	int port = OpenMusicClient.PORT, staffLength = GlobalParameters.STAFF_LENGTH;

	/** J11: Send to OM and commit send OSC to the configured port, the output window prints them, staff duration scales times. */
	@Test
	public void sendToOmAndCommitReachTheServer() throws Exception {
		// Port 0 lets the system pick a free UDP port, which the test reads back from
		// getLocalAddress.
		server = OSCServer.newUsing(OSCServer.UDP, 0, true);
		server.addOSCListener(new OSCListener() {
			public void messageReceived(OSCMessage m, SocketAddress sender, long time) {
				received.add(m);
			}
		});
		server.start();
		File pdf = Fixture.makeScore(new File("target/OpenMusicTest"), "score", 1, false);
		browser = Fixture.openBrowser();
		// "3x" is not a port, so the command must prompt again; answer fails unless a second
		// prompt appears, and only the server's port takes effect.
		answer("omport", "3x", "" + server.getLocalAddress().getPort());
		assertEquals(server.getLocalAddress().getPort(), OpenMusicClient.PORT);
		Fixture.open(browser, pdf);
		ScoreViewer page = browser.viewer.getPageViewers().elementAt(0);
		// The tablet button toggles drawing: the two drags become strokes, and the second click
		// ends drawing.
		Fixture.click(Fixture.button(browser, "tablet"));
		Fixture.drag(page, Fixture.line(100, 150, 200));
		Fixture.drag(page, Fixture.vee(400, 430, 60, 40));
		Fixture.click(Fixture.button(browser, "tablet"));
		// Child 0 is the line because it was drawn first.
		GesturePath line = (GesturePath) page.gesturesCanvas.getChild(0);
		// A bend with one unnamed POINTS argument, given to the line through the class "gliss", so
		// commit has exactly one gesture with an operation; the vee stays without one.
		Operation bend = new Operation("bend");
		bend.addArgument(new OperationArgument(bend, "", Operation.POINTS));
		browser.getOperationsList().addOperation(bend);
		browser.addGestureClass(line, new SimpleGestureDefinition("gliss", "", null, null, bend, -1, true, false, Horizontal.class));

		// Send to OM on the vee (no operation) through its marking menu: the fifth option, up left
		rightDrag(page, 430, 450, -57, -18);
		// poll returns null on timeout, so a missing message fails on getName rather than on an
		// assertion.
		OSCMessage m = received.poll(5, TimeUnit.SECONDS);
		assertEquals("/generic multi-seq", m.getName() + " " + m.getArg(0));
		assertTrue(browser.outwindow.text.getText().startsWith("/generic multi-seq " + m.getArg(1) + "\n"));

		// commit sends every gesture that has an operation
		Fixture.click(Fixture.button(browser, "om"));
		m = received.poll(5, TimeUnit.SECONDS);
		assertEquals("/bend multi-seq", m.getName() + " " + m.getArg(0));
		assertTrue(browser.outwindow.text.getText().endsWith("\n/bend multi-seq " + m.getArg(1) + "\n"));
		// A second message within 500 ms would mean commit also sent the vee.
		assertNull(received.poll(500, TimeUnit.MILLISECONDS));

		// "ten" is rejected and reprompted. The loop expects every time to double, which holds
		// only if the staff length before was half of 20000; the delta of 1 absorbs rounding.
		answer("stafflength", "ten", "20000");
		Fixture.click(Fixture.button(browser, "om"));
		// m is still the bend message from the first commit, so before holds the times at the old
		// staff length.
		String[] before = times(m), after = times(received.poll(5, TimeUnit.SECONDS));
		assertEquals(before.length, after.length);
		for (int i = 0; i < before.length; i++)
			assertEquals(2 * Integer.parseInt(before[i]), Integer.parseInt(after[i]), 1);
	}

	/**
	 * Skips the first three characters of the curve string and splits the text up to the first ')'
	 * on single spaces; for example "abc 5 10)" gives {"5", "10"}.
	 */
	private static String[] times(OSCMessage m) {
		String curve = (String) m.getArg(1);
		return curve.substring(3, curve.indexOf(')')).trim().split(" ");
	}

	/** Runs the menu command and answers each of its input prompts in turn; no prompt may follow the last answer. */
	private void answer(final String command, String... answers) throws Exception {
		// invokeLater rather than invokeAndWait: the command blocks on modal prompts until they
		// are answered here, so waiting for it would never return.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				browser.actionPerformed(new ActionEvent(browser, 0, command));
			}
		});
		for (String answer : answers) {
			// Up to 100 scans at 50 ms, about 5 s, for each prompt.
			JDialog dialog = prompt(100);
			assertNotNull("no prompt for " + answer, dialog);
			find(dialog, JTextField.class).setText(answer);
			// The first JButton found depth first is taken as OK.
			Fixture.click(find(dialog, JButton.class)); // OK
		}
		// Six scans, about 0.3 s, with no prompt showing.
		assertNull(prompt(6));
	}

	static JDialog prompt(int tries) throws Exception {
		// The loop's increment sleeps 50 ms after each scan that finds no showing dialog holding a
		// JOptionPane.
		for (int i = 0; i < tries; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JOptionPane.class) != null)
					return (JDialog) w;
		return null;
	}

	/**
	 * Depth-first search returning the first match; a subtree that holds one is searched twice.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}

	/** Presses the right button on (x, y) of the component, drags by (dx, dy) and releases. */
	private static void rightDrag(Component c, int x, int y, int dx, int dy) throws Exception {
		Robot robot = new Robot();
		Point o = c.getLocationOnScreen();
		// Entering from 40 pixels away and pausing lets the component see the pointer arrive
		// before the press.
		robot.mouseMove(o.x + x + 40, o.y + y + 40);
		Thread.sleep(100);
		robot.mouseMove(o.x + x, o.y + y);
		Thread.sleep(200);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		// Ten steps of a tenth each; integer division truncates toward zero, so dx = -57 moves -5,
		// -11, ... and the tenth step lands exactly on -57.
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(o.x + x + dx * i / 10, o.y + y + dy * i / 10);
			Thread.sleep(20);
		}
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		Fixture.idle();
	}

	@Before
	public void keepPenData() throws Exception {
		// Snapshot of the pen data taken before the test touches it.
		kept = new Fixture.PenData();
	}

	@After
	public void restore() throws Exception {
		OpenMusicClient.PORT = port;
		GlobalParameters.STAFF_LENGTH = staffLength;
		if (server != null)
			server.dispose();
		if (browser != null)
			Fixture.close(browser);
		kept.restore();
	}
}

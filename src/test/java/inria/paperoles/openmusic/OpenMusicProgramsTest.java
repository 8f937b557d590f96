/*
 * Exercises the OSC programs over UDP. OMServerSimulation runs on a daemon thread and prints what
 * it receives to System.err, which the first test captures. OpenMusicClient.main sends its bundle
 * to localhost on OpenMusicClient.PORT, which both tests overwrite and restorePort resets. Each
 * wait loop polls up to 100 times at 50 ms, about five seconds.
 */
package inria.paperoles.openmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;
import de.sciss.net.OSCServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class OpenMusicProgramsTest {

	/**
	 * Saved before any test changes the static port.
	 */
	int port = OpenMusicClient.PORT;

	/** The stand-in server on UDP 5103 prints every message it receives (here the client's test bundle). */
	@Test
	public void serverSimulationPrintsWhatItReceives() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Captured before the server thread starts so its "started..." line is seen.
		System.setErr(new PrintStream(out, true));
		// The one-slot array lets the anonymous thread hand the created instance back for kill.
		final OMServerSimulation[] simulation = new OMServerSimulation[1];
		Thread thread = new Thread() {
			public void run() {
				simulation[0] = new OMServerSimulation();
			}
		};
		try {
			thread.setDaemon(true);
			thread.start();
			for (int i = 0; i < 100 && !out.toString().contains("started..."); i++)
				Thread.sleep(50);
			OpenMusicClient.PORT = 5103;
			OpenMusicClient.main(new String[0]);
			for (int i = 0; i < 100 && !out.toString().contains("/skata ( (1322 1323 "); i++)
				Thread.sleep(50);
		} finally {
			// Put back before asserting, so a failure message prints normally.
			System.setErr(err);
			thread.interrupt();
			thread.join(5000);
			if (simulation[0] != null)
				simulation[0].kill();
		}
		assertTrue(out.toString(), out.toString().contains("/skata ( (1322 1323 "));
	}

	/** OpenMusicClient.main sends its test bundle to localhost:PORT. */
	@Test
	public void clientMainSendsTheTestBundleToPort() throws Exception {
		final LinkedBlockingQueue<OSCMessage> received = new LinkedBlockingQueue<OSCMessage>();
		// Port 0 lets the system choose a free port, which is then handed to the client.
		OSCServer server = OSCServer.newUsing(OSCServer.UDP, 0, true);
		try {
			server.addOSCListener(new OSCListener() {
				public void messageReceived(OSCMessage m, SocketAddress sender, long time) {
					received.add(m);
				}
			});
			server.start();
			OpenMusicClient.PORT = server.getLocalAddress().getPort();
			OpenMusicClient.main(new String[0]);
			// Waits at most five seconds for the first message.
			OSCMessage m = received.poll(5, TimeUnit.SECONDS);
			assertEquals("/skata", m.getName());
			assertEquals(1, m.getArgCount());
			assertTrue(((String) m.getArg(0)).startsWith("( (1322 1323 1314 "));
		} finally {
			server.dispose();
		}
	}

	@After
	public void restorePort() {
		OpenMusicClient.PORT = port;
	}
}

/*
 * Runs an OSC server on UDP port 5103 that prints each message delivered to it on standard error.
 * The constructor creates and starts the server and registers this object as its listener, so the
 * server calls messageReceived per message. It then blocks the calling thread and stops the server
 * once that wait ends. kill disposes the server and is also reached from finalize.
 */
package inria.paperoles.openmusic;

import de.sciss.net.OSCChannel;
import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;
import de.sciss.net.OSCServer;

import java.io.IOException;
import java.net.SocketAddress;

public class OMServerSimulation implements OSCListener {

	static final String PROTOCOL = "udp";
	static final int PORT = 5103;

	OSCServer server = null;
	
	public OMServerSimulation()
	{
		try{
			server = OSCServer.newUsing(PROTOCOL, PORT, true);
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			// Leaves server null, which kill checks for before disposing.
			return;
		}
		
		server.addOSCListener(this);
		try {
			server.start();
			server.dumpOSC(OSCChannel.kDumpBoth, System.err);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// Local monitor that no other code can reach, so the wait below holds the constructor, and
		// main, until the thread is interrupted or wakes spuriously; the server keeps receiving
		// meanwhile.
		final Object sync = new Object();

			try {
				server.start();
				System.err.println("started...");
				
				try {
					synchronized (sync) {
						sync.wait();
					}
				} catch (InterruptedException iex) { /* ignored */ }
				System.err.println("to be stopped...");
				
				server.stop();

			} catch (IOException ioe) {
				ioe.printStackTrace();
				server.dispose();
			}
		

	}
	
	
	/**
	 * @see de.sciss.net.OSCListener#messageReceived(de.sciss.net.OSCMessage, java.net.SocketAddress, long)
	 */
	public void messageReceived(OSCMessage m, SocketAddress sender, long time) {
		// Prints the sender, then the address pattern and each argument followed by a space.
		System.err.println("Sent by " + sender + "\n");
		System.err.print(m.getName() + " ");
		for (int j = 0; j < m.getArgCount(); j++)
			System.err.print(m.getArg(j) + " ");
		System.err.print("\n");
	}
	
	private void sendOKAnswer(SocketAddress sender)
	{
		try {
			// Replies to the given address with a /done message that has no arguments; a send
			// failure is only printed.
			server.send(new OSCMessage("/done"), sender);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	public void kill()
	{
		if (server != null)
			server.dispose();
	}
	
	
	public static void main(String args[]) {
		
		new OMServerSimulation();
	}
	
	@Override
	protected void finalize()
	{
		kill();
	}

	
}

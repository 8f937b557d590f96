/*
 * Sends recognised gesture tokens as OSC bundles over UDP to a listener on localhost. Construction
 * opens a client, fixes its target to HOSTNAME and the current PORT, and starts it. Each Token
 * builds its own bundle from an output window and the shared operations map keyed by name.
 * submitRecognizedOperations sends a batch of tokens, sendCommand sends one gesture's token, and
 * kill releases the client.
 */
package inria.paperoles.openmusic;

import de.sciss.net.OSCBundle;
import de.sciss.net.OSCClient;
import de.sciss.net.OSCMessage;

import inria.paperoles.grammar.Token;
import inria.paperoles.operations.Operation;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.OutputWindow;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

public class OpenMusicClient{

	static final String PROTOCOL = "udp";
	static final String HOSTNAME = "localhost";
	/**
	 * Read only when a client is constructed, so a changed value reaches only clients created
	 * afterwards.
	 */
	public static int PORT = 3333;

	OSCClient client = null;

	OutputWindow outwin = null;
	SortedMap<String, Operation> operations;
	
	public OpenMusicClient(OutputWindow outwin, SortedMap<String, Operation> operations) throws IOException
	{
		// Runs the other constructor first, so the client is already started before outwin is
		// stored.
		this(operations);
		
		this.outwin = outwin;
	}
	
	public OpenMusicClient(SortedMap<String, Operation> operations) throws IOException
	{
		this.operations = operations;		
		
		try {
			
			client = OSCClient.newUsing(PROTOCOL);
			// now we have a client without specifying
			// the target address. this must be done
			// explicitly by the setTarget method
			 client.setTarget( new InetSocketAddress( HOSTNAME, PORT ));

			client.start();
		}
		catch (IOException ioe) {
			throw ioe;
		}

	}
	

	
	
	/**
	 * Sends one bundle per token in the collection's iteration order; the first failed send
	 * throws, and the remaining tokens are not sent.
	 */
	public void submitRecognizedOperations(OutputWindow win, Collection<Token> operations) throws IOException{
		for (Token token : operations)
		{
			OSCBundle bundle = token.getOSCBundle(win, this.operations);
			client.send(bundle);
		}
	}
	
	public void kill()
	{
		if (client != null)
		{
			client.dispose();
		}
	}
	
	public void sendCommand(GesturePath gesture)
	{
		try {
			// Builds the bundle from the outwin field, which stays null when the single-argument
			// constructor was used; a send failure is only printed.
			OSCBundle bundle = gesture.getToken().getOSCBundle(outwin, operations);
			if (client != null)
			{
				client.send(bundle);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	private void test() throws IOException{
		OSCBundle bundle = new OSCBundle(System.currentTimeMillis());
		
		String name = "/skata";
		OSCMessage mes = new OSCMessage(name, new Object[] {"( (1322 1323 1314 1315 1326 1327 1338 1348 1359 1379 1322 1323 1314 1315 1326 1327 1338 1348 1359 1379 1322 1323 1314 1315 1326 1327 1338 1348 1359 1379 1322 1323 1314 1315 1326 1327 1338 1348 1359 1379 ) ( 164 163 164 166 205 276 307 338 408 458 666 999 1314 1315 1326 1327 1338 1348 1359 1379 1322 1323 1314 1315 1326 1327 1338 1348 1359 1379 1322 1323 1314 1315 1326 1327 1338 1348 1359 1379) )"});
		
		bundle.addPacket(mes);
		
		client.send(bundle);
		// After stop and dispose, this client cannot send again.
		client.stop();
		client.dispose();
	}

	
	public static void main(String[] argv) throws IOException
	{
		new OpenMusicClient(new TreeMap<String, Operation>()).test();
	}
}

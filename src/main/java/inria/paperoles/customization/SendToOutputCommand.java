/*
 * Sends a gesture to OpenMusic through a client built from the surface's output window and
 * operation map.
 */
package inria.paperoles.customization;

import inria.paperoles.openmusic.OpenMusicClient;
import inria.paperoles.operations.Operation;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.InteractionSurface;
import inria.paperoles.ui.OutputWindow;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Sends a token to the output window.
 */
public class SendToOutputCommand extends GestureManipulationCommand {

 OutputWindow outwin;
 /**
  * Shadows the inherited gesture field, and the constructor sets both to the same path.
  */
 GesturePath gesture;
 SortedMap<String, Operation> operations; 

    public SendToOutputCommand(GesturePath gesture, InteractionSurface surface) {
	super("Send to OM", gesture);
	this.outwin = surface.getOutput();
	this.operations = surface.getOperations();
	this.gesture = gesture;
    }

    public void activate(Object context) {
	OpenMusicClient c = null;
	try {
	    // A new client is opened for each activation and killed after sending. On IOException the
	    // trace is printed and kill is skipped.
	    c = new OpenMusicClient(outwin, operations);
	    c.sendCommand(gesture);
	} catch (IOException e) {
	    e.printStackTrace();
	    return;
	}
	c.kill();
    }
 
}

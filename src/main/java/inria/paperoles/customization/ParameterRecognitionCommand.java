/*
 * Runs parameter recognition on a single gesture through the browser frame's parameter recognition
 * manager, finding the frame via the root camera's ScoreViewer component. The command has the same
 * Recognize label as the shape recognition command. An AlgorithmException is caught with nothing
 * reported.
 */
package inria.paperoles.customization;

import edu.umd.cs.piccolo.PCamera;

import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.ScoreViewer;

import org.ximtec.igesture.algorithm.AlgorithmException;

/**
 * Recognizes a parameter for a gesture.
 */
public class ParameterRecognitionCommand extends GestureManipulationCommand {
    
    public ParameterRecognitionCommand(GesturePath gesture) {
	super("Recognize",gesture);
    }

    public void activate(Object context) {
	GestureBrowser gbrowser = 
	    ((ScoreViewer) ((PCamera) gesture.getRoot().getChild(0)).getComponent()).getTopLevelAncestor();	    
	try {
	    gbrowser.getParameterRecognitionManager().
		recognizeGesture(this.gesture);
	} catch (AlgorithmException e) {
	}
    }
}

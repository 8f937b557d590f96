/*
 * Assigns a gesture to the class chosen as context, then reclassifies the rest of the browser's
 * gestures against that class. The context must be a GeneralizedGestureClass. Whether its
 * definition is circled chooses between the parameter path and the shape path.
 */
package inria.paperoles.customization;

import edu.umd.cs.piccolo.PCamera;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.ScoreViewer;

/**
 * Classifies a gesture as belonging to a given gesture class.
 */
public class ClassifyAsCommand extends GestureManipulationCommand {
    
    public ClassifyAsCommand(GesturePath gesture) {
	super("Classify As",gesture);
    }

    public void activate(Object context) {
	// The browser frame is reached through the first child of the gesture's root, which must be a
	// camera whose component is a ScoreViewer.
	GestureBrowser frame = 
	    ((ScoreViewer) ((PCamera) gesture.getRoot().getChild(0)).getComponent()).getTopLevelAncestor();	    
	GeneralizedGestureClass gclass = (GeneralizedGestureClass) context;
	gesture.assignToGestureClass(gclass,0,false);
	if (gclass.getDefinition().isCircled()) {
	    frame.updateParameterClass(gclass,gesture);
	    ClassifyAllParametersCommand command = 
		new ClassifyAllParametersCommand(frame.getGesturesContainer());
	    command.activate(gclass);
	} else {
	    frame.updateGestureClass(gclass,gesture);
	    ClassifyAllCommand command = 
		new ClassifyAllCommand(frame.getGesturesContainer());
	    command.activate(gclass);
	}
    }
}

package inria.paperoles.customization;

import inria.paperoles.ui.GesturePath;

/**
 * Deletes a gesture from a canvas window.
 */
public class GestureRemovalCommand extends GestureManipulationCommand {
    
    public GestureRemovalCommand(GesturePath gesture) {
	super("Remove",gesture);
    }

    /**
     * The context is ignored; deletion is left entirely to the gesture path.
     */
    public void activate(Object context) {
	this.gesture.delete();
    }
}

/*
 * Detaches a gesture from its class by assigning null. The command is marked inactive when the
 * gesture had no class at construction.
 */
package inria.paperoles.customization;

import inria.paperoles.ui.GesturePath;

/**
 * Disconnects a gesture from its class.
 */
public class UnclassifyCommand extends GestureManipulationCommand {
    
    public UnclassifyCommand(GesturePath gesture) {
	super("No class",gesture);
	if (gesture.getGestureClass() == null) this.active = false;
    }

    public void activate(Object context) {
	this.gesture.assignToGestureClass(null,0,false);
    }
}

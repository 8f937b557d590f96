/*
 * Base for commands that act on one gesture path, carrying a display name, the target gesture and
 * an active flag that subclasses may clear.
 */
package inria.paperoles.customization;

import inria.paperoles.ui.GesturePath;

/**
 * Command to make a generic manipulation on a gesture.
 */
public class GestureManipulationCommand implements Command {
    String name;
    GesturePath gesture;
    boolean active = true;
    
    public GestureManipulationCommand(String name,GesturePath gesture) {
	this.name = name;
	this.gesture = gesture;
    }

    public String getName() { return name; }
    
    public GesturePath getGesturePath() { return gesture; }
    
    public boolean isActive() { return active; }

    /**
     * The default action only logs to standard error and resets the gesture's display.
     */
    public void activate(Object context) {
	System.err.println(name + " on " + gesture);
	this.gesture.setNormal();
    }
}

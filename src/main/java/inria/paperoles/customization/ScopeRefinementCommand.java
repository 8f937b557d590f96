/*
 * Removes the scope menu from the canvas that holds the gesture. The context argument is not used.
 */
package inria.paperoles.customization;

import inria.paperoles.ui.GesturePath;

/**
 * Command that removes a scope menu.
 */
public class ScopeRefinementCommand extends GestureManipulationCommand {
    
    public ScopeRefinementCommand(GesturePath gesture) {
	super("Scope",gesture);
    }

    public void activate(Object context) {
	gesture.getCanvas().removeScopeMenu();
    }
}

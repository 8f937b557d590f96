/*
 * Shows the gestures whose classes intersect a chosen set and disables the rest. The context must
 * be a Vector of classes, and a null or empty vector shows every gesture.
 */
package inria.paperoles.customization;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesContainer;

import java.util.Collection;
import java.util.Vector;

/**
 * Provides a filter on a set of gestures so that certain gesture classes
 * can be viewed and others be hidden.
 */
public class GestureFilteringCommand extends QueryCommand {
    
    public GestureFilteringCommand(GesturesContainer gcontainer) {
	super(gcontainer);
    }

    public void activate(Object context) {
	Vector gclasses = (Vector) context;
	for (GesturePath gpath : gcontainer.getGestures()) {
	    Collection<GeneralizedGestureClass> classes = 
		gpath.getGestureClasses();
	    if (gclasses == null || gclasses.isEmpty() || overlap(gclasses, classes)) {   
		gpath.setNormal();
	    } else {
		gpath.setDisabled();
	    }
	}
    }

    private boolean overlap(Collection<GeneralizedGestureClass> classes1,
			    Collection<GeneralizedGestureClass> classes2) {
	// A gesture with no class collection never overlaps, so it is disabled whenever a filter is
	// set. For example, filter {A} checked against classes {B, A} returns true when it reaches A.
	if (classes1 == null || classes2 == null) return false;
	for (GeneralizedGestureClass gestureclass : classes1) {
	    if (classes2.contains(gestureclass)) return true;
	}
	return false;
    }
}

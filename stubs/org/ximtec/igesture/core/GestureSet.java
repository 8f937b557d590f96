// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import java.util.ArrayList;
import java.util.List;

/** The gesture classes a recogniser is trained on. */
public class GestureSet extends DefaultDataObject {
	private List<GestureClass> classes = new ArrayList<GestureClass>();

	public void addGestureClass(GestureClass gestureClass) {
		classes.add(gestureClass);
	}

	public void removeGestureClass(GestureClass gestureClass) {
		classes.remove(gestureClass);
	}

	public List<GestureClass> getGestureClasses() {
		return classes;
	}

	public int size() {
		return classes.size();
	}
}

// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.configuration;

import java.util.ArrayList;
import java.util.List;

import org.ximtec.igesture.core.GestureSet;

/** The gesture sets a recogniser is set up with. */
public class Configuration {
	private List<GestureSet> gestureSets = new ArrayList<GestureSet>();

	public void addGestureSet(GestureSet gestureSet) {
		gestureSets.add(gestureSet);
	}

	public List<GestureSet> getGestureSets() {
		return gestureSets;
	}
}

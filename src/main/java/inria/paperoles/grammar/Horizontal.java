/*
 * Wraps a general stroke as a token: a curve gets no scope type, while a straight stroke targets
 * the closest staff.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class Horizontal extends Token { 
	
	boolean isCurve = false;
	
	public Horizontal(GeneralInkStroke ink, GesturesCanvas gcanvas, boolean isc) {
		super(ink, gcanvas);
		isCurve = isc;
				
		if (isc) {
			this.types = new int[]{Scope.NONE}; 
		} else {
			this.types = new int[]{Scope.STAFF_CLOSEST}; 
		}
	}
	
	public boolean isCurve() {
		return isCurve;
	}

	public String toString() {
		return "General Stroke";
	}

}

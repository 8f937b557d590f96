// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

/** A gesture class found for an input, with its accuracy. */
public class Result {
	private GestureClass gestureClass;
	private double accuracy;

	public Result(GestureClass gestureClass, double accuracy) {
		this.gestureClass = gestureClass;
		this.accuracy = accuracy;
	}

	public GestureClass getGestureClass() {
		return gestureClass;
	}

	public double getAccuracy() {
		return accuracy;
	}
}

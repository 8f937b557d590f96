package inria.paperoles.gestures.recognition;

import org.ximtec.igesture.core.GestureClass;
import org.ximtec.igesture.core.Result;

/**
 * Extension of iGesture's result by a method to access the result's
 * distance.
 */
public class RecognitionResult extends Result {

	/**
	 * Distance reported by the adapted algorithm, passed on alongside accuracy.
	 */
	double distance;
	
	public RecognitionResult(GestureClass gestureClass, double accuracy,
			double distance) {
		super(gestureClass, accuracy);
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

}

/*
 * A GeneralizedGestureClass named "fake" that has no definition.
 */
package inria.paperoles.gestures.recognition;

public class FakeGestureClass extends GeneralizedGestureClass {

	public FakeGestureClass() {
		super("fake");
		
	}
	
	
}

/*
 * Pairs an operation with its recognized arguments. The static lookup reads the path's gesture
 * class and then its definition's operation name, and returns null when either one is missing.
 */
package inria.paperoles.gestures.compiling;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.operations.Operation;
import inria.paperoles.ui.GesturePath;

import java.util.Vector;

public class RecognizedGesture {

	Operation operation;
	
	Vector<RecognizedArgument> arguments;
	
	static RecognizedGesture recognizeGesture(GesturePath gpath){
		GeneralizedGestureClass gclass = gpath.getGestureClass();
		if (gclass==null) return null;
		
		String operation=gclass.getDefinition().getOperation();
		if (operation==null) return null;
		
		return null;
	}
	
}

/*
 * Re-runs parameter recognition over every gesture in a container that is not assigned to a given
 * class. activate takes the parameter recognition manager from the browser frame. recognizeGesture
 * submits only grouping tokens, recurses into the subtokens of complex gestures, and ignores every
 * other token type.
 */
package inria.paperoles.customization;

import inria.paperoles.gestures.recognition.ParameterRecognitionManager;
import inria.paperoles.grammar.ComplexGesture;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.Token;
import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesContainer;

import java.util.Vector;

import org.ximtec.igesture.algorithm.AlgorithmException;
import org.ximtec.igesture.core.GestureClass;

/**
 * Classifies all the gestures that are similar to a class.
 */
public class ClassifyAllParametersCommand extends QueryCommand {
    
    public ClassifyAllParametersCommand(GesturesContainer gcontainer) {
	super(gcontainer);
    }

    public void activate(GestureClass gclass) {

	GestureBrowser gbrowser = gcontainer.getBrowserFrame();
	ParameterRecognitionManager reconManager = 
	    gbrowser.getParameterRecognitionManager();
	for (GesturePath gpath : gcontainer.getGestures()) {
	    // Gestures already in gclass, compared by reference, are skipped. An AlgorithmException
	    // abandons only the gesture being processed.
	    if (gpath.getGestureClass() != gclass) {
		try {
		    recognizeGesture(reconManager, gpath);
		} catch (AlgorithmException e) {
		}
	    }
	}
    }

    private void recognizeGesture(ParameterRecognitionManager reconManager, 
				  GesturePath gpath) throws AlgorithmException {
	if (gpath.getToken() instanceof GroupingGesture) {
	    reconManager.recognizeGesture(gpath);
	} else if (gpath.getToken() instanceof ComplexGesture) {
	    Vector<Token> subtokens =
		((ComplexGesture) gpath.getToken()).getSubTokens();
	    // Index 0 is skipped, so only the second and later subtokens are examined, each as a path
	    // on the same canvas.
	    for (int i=1; i<subtokens.size(); i++) {
		Token t = subtokens.elementAt(i);
		recognizeGesture(reconManager,
				 t.getGesturePath(gpath.getCanvas()));
	    }
	}
    }
}

/*
 * Re-runs shape recognition over every gesture in a container except those already assigned to a
 * given class. activate takes the recognition manager from the container's browser frame and
 * passes each gesture to recognizeGesture. That method skips grouping and unknown tokens, descends
 * into the subtokens of complex gestures, and submits every other token directly.
 */
package inria.paperoles.customization;

import inria.paperoles.gestures.recognition.RecognitionManager;
import inria.paperoles.grammar.ComplexGesture;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.Token;
import inria.paperoles.grammar.Unknown;
import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesContainer;

import java.util.Vector;

import org.ximtec.igesture.algorithm.AlgorithmException;
import org.ximtec.igesture.core.GestureClass;

/**
 * Classifies all the gestures that are similar to a class.
 */
public class ClassifyAllCommand extends QueryCommand {
    
    public ClassifyAllCommand(GesturesContainer gcontainer) {
	super(gcontainer);
    }

    public void activate(GestureClass gclass) {

	GestureBrowser gbrowser = gcontainer.getBrowserFrame();
	RecognitionManager reconManager = gbrowser.getRecognitionManager();
	for (GesturePath gpath : gcontainer.getGestures()) {
	    // This is a reference comparison, so gestures already in gclass are left as they are.
	    if (gpath.getGestureClass() != gclass) {
		try {
		    recognizeGesture(reconManager, gpath);
		} catch (AlgorithmException e) {
		}
	    }
	}
    }

    private void recognizeGesture(RecognitionManager reconManager, 
				  GesturePath gpath) throws AlgorithmException {
	if (gpath.getToken() instanceof GroupingGesture) return;
	if (gpath.getToken() instanceof Unknown) return;
	if (gpath.getToken() instanceof ComplexGesture) {
	    Vector<Token> subtokens =
		((ComplexGesture) gpath.getToken()).getSubTokens();
	    // Starts at index 1, so the first subtoken of a complex gesture is not re-recognized. An
	    // exception from any subtoken ends the rest of this gesture's loop.
	    for (int i=1; i<subtokens.size(); i++) {
		Token t = subtokens.elementAt(i);
		recognizeGesture(reconManager,
				 t.getGesturePath(gpath.getCanvas()));
	    }
	} else {
	    reconManager.recognizeGesture(gpath);
	}
    }
}

/*
 * A delimiter whose only scope is the score pointer found by detectScope. getScope answers POINTER
 * with it and returns null for any other type.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class LineDelimiter extends ScopeDelimiter {

	public LineDelimiter(GeneralInkStroke ink, GesturesCanvas gcanvas) {
		super(ink, gcanvas);
		types=new int[]{Scope.POINTER};
		detectScope();

	}

	public LineDelimiter(GeneralInkStroke ink, GesturesCanvas gcanvas, boolean isOutOfScore) {
		super(ink, gcanvas, isOutOfScore);
		// An out-of-score delimiter skips setting types and skips scope detection.
		if (!isOutOfScore) {
			types = new int[]{Scope.POINTER};
			detectScope();
		}

	}

	public Scope getScope(int type) {
		if (type == Scope.POINTER) {
			return scorePointer;
		} else {
			return null;
		}
	}

}

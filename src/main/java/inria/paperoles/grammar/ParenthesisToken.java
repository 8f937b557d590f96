/*
 * A parenthesis stroke that is always built as out-of-score. getContainerToken climbs at most two
 * parent levels, or returns the token itself when it has no parent.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class ParenthesisToken extends ScopeDelimiter {

	public ParenthesisToken(GeneralInkStroke ink, GesturesCanvas gcanvas) {
		super(ink, gcanvas, true);
	}
	
	public Token getContainerToken() {
		if (getParent() != null) {
			if (getParent().getParent() != null) {
				return getParent().getParent();
			} else {
				return getParent();
			}
		} else {
			return this;
		}
	}
	
	
}

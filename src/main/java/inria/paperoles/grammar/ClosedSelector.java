/*
 * Token for a single closed ink stroke used as a selector; it offers only the INSIDE scope type
 * and carries a flag that setContainsNotes turns on.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class ClosedSelector extends Token {

	public ClosedSelector(SingleInkStroke stroke, GesturesCanvas gcanvas) {
		super(stroke, gcanvas);
		types = new int[1];
		types[0] = Scope.INSIDE;
	}

	boolean containsNotes = false;
	
	public void setContainsNotes()
	{
		containsNotes = true;
	}
	
	@Override
	public String toString()
	{
		return "Closed Selector";
	}

}

/*
 * Token for a stroke placed inside a group; its container is its parent's parent.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class Grouped extends Token {

	public Grouped(GeneralInkStroke stroke, GesturesCanvas gcanvas) {
		super(stroke, gcanvas);
	}
	
	public Grouped (Token token)
	{
		// Copying from another token reuses that token's stroke and canvas.
		super(token.stroke, token.gcanvas);
	}
	
	public Token getContainerToken()
	{
		return getParent().getParent();
	}
}

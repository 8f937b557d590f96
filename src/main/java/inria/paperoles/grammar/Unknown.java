/*
 * A plain Token for unrecognized strokes, built from a stroke or from another token's first stroke
 * and canvas.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class Unknown extends Token {

	public Unknown(GeneralInkStroke stroke, GesturesCanvas canvas) {
		super(stroke,canvas);
	}
	public Unknown(Token token) {
		super(token.getFirstStroke(),token.getCanvas());
		
	}

}

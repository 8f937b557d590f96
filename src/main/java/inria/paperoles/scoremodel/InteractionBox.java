/*
 * Outline box grown by GAP per side: (10,10,20,20) becomes (8,8,24,24).
 */
package inria.paperoles.scoremodel;

import java.awt.Color;

public class InteractionBox extends ScorePart {

	final static int GAP = 2;

	public InteractionBox(int x, int y, int w, int h) {
		super(x - GAP, y - GAP, w + 2 * GAP, h + 2 * GAP);
		setStrokePaint(new Color(200, 200, 160));
	}

}

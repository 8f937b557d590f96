/*
 * A voice line that only sets its own stroke and fill colours, passing the position and size
 * straight to the base constructor.
 */
package inria.paperoles.scoremodel;

import java.awt.Color;
import java.util.Vector;

public class GraphVoiceLine extends VoiceLine {

	PolyStaff polyStaff;

	static final Color STROKE_COLOR = new Color(180, 200, 140);
	static final Color FILL_COLOR = new Color(200, 240, 190);

	Vector<Segment> segments;

	Voice voice;
	int num;

	public GraphVoiceLine(PolyStaff parent, int id, int x, int y, int width, int height) {

		super(parent, id, x, y, width, height);
        setStrokePaint(STROKE_COLOR);
		setPaint(FILL_COLOR);

	}
	

}

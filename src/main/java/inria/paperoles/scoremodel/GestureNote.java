/*
 * A note drawn from a handwritten ink stroke, painted dark and switched to a warm colour when
 * focused. Its path is the stroke's shape. Removing it from the model removes its whole chord from
 * the segment.
 */
package inria.paperoles.scoremodel;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.gestures.SingleInkStroke;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class GestureNote extends Note implements WrittenSymbol {

	SingleInkStroke stroke;
	static final Color STROKE_COLOR = new Color(30, 30, 30);
	static final Color FOCUS_STROKE_COLOR = new Color(220, 150, 100);

	public GestureNote(SingleInkStroke stroke) {
		super();
		this.stroke = stroke;
		setStrokePaint(STROKE_COLOR);
		// The displayed path is taken from the stroke's shape at construction.
		setPathTo(stroke.getShape());
	}

	public GestureNote(Chord chord, SingleInkStroke stroke) {
		super();
		this.stroke = stroke;
		setStrokePaint(STROKE_COLOR);
		setPathTo(stroke.getShape());
		// Attaching the chord also sets the segment and this note's number.
		setChord(chord);

	}

	public Object clone() {
		// The copy shares the stroke but is not attached to any chord.
		return new GestureNote(this.stroke);
	}

	public Point2D getCenter() {
		return new Point2D.Double(getBounds().getCenterX(), getBounds().getCenterY());
	}

	public void setSkeleton(Line2D skeleton) {
		// Each call adds another child path; earlier skeleton lines stay.
		addChild(new PPath(skeleton));
	}

	public void setFocus(boolean focus) {
		if (focus)
			setStrokePaint(FOCUS_STROKE_COLOR);
		else
			setStrokePaint(STROKE_COLOR);
	}

	@Override
	public void removeFromModel() {
		// Removes the entire chord, including any other notes in it, from its segment.
		chord.segment.removeChord(this.chord);
	}

	public String toString() {
		return "Music Symbol";
	}

	public String stringRepresentation() {
		// Same voice, segment, chord and note numbering as Note.toString, which this class
		// overrides with a fixed label.
		return new StringBuilder("").append(getVoiceLine().getVoice().getID()).append(" ").append(segment.getNum())
				.append(" ").append(chord.num).append(" ").append(num).toString();
	}

}

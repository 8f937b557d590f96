package inria.paperoles.scoremodel;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Groups the notes sounding at one place in a segment, registering itself with that segment on
 * construction and numbering itself by its position there.
 */
public class Chord extends ScorePart {
	Segment segment;
	Vector<Note> notes = new Vector<Note>();
	int num;
	int center_x;
	int center_y;

	public Chord(Segment segment, int x, int y, int w, int h) {
		super(x, y, w, h);
		setSegment(segment);
		// Integer division rounds down, so x=10, w=5 gives center_x=12.
		center_x = x + w / 2;
		center_y = y + h / 2;
	}

	public Measure getMeasure() {
		return segment.getMeasure();
	}

	public VoiceLine getVoiceLine() {
		return segment.getVoiceLine();
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
		// num is read after the chord is added, so it is the segment's chord count including this
		// one; the first chord gets 1.
		segment.addChord(this);
		this.num = segment.chords.size();
	}

	public void addNote(Note note) {
		notes.add(note);
	}

	public double getCenterX() {
		return center_x;
	}

	public double getCenterY() {
		return center_y;
	}

	/**
	 * Label is voice ID, segment number and chord number, separated by spaces.
	 */
	public String toString() {
		return new StringBuilder("").append(getVoiceLine().getVoice().getID()).append(" ").append(segment.getNum())
				.append(" ").append(this.num).toString();
	}

	public Note firstNote() {
		return notes.firstElement();
	}

	public Vector<Note> getNotes() {
		return notes;
	}

	public Shape getPointerShape() {
		// A strip 4 wide, centred on center_x, that covers the segment's full height.
		return new Rectangle2D.Double(center_x - 2, segment.getMinY(), 4, segment.getHeight());

	}

}

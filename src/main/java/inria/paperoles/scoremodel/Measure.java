/*
 * A bar of one polystaff, as tall as that staff, holding one segment per voice. It is numbered
 * from a static counter shared by all measures. Next and previous lookups move within the staff's
 * measure list and cross to the neighbouring polystaff, even on another page, at the ends.
 */
package inria.paperoles.scoremodel;

import java.awt.Color;
import java.util.Vector;

public class Measure extends ScorePart {

	PolyStaff polyStaff;
	static final Color STROKE_COLOR = new Color(200, 200, 170);

	/**
	 * Shared by every measure, so numbers follow creation order; resetCounter restarts numbering
	 * at 1.
	 */
	static int counter = 1;
	int num;
	Vector<Segment> segments;

	public Measure(PolyStaff parent, int x1, int x2) {
		super(x1, (int) parent.getY(), x2 - x1, (int) parent.getHeight());
		this.polyStaff = parent;
		// Registers itself with the staff, so staff order follows construction order.
		parent.addMeasure(this);
		segments = new Vector<Segment>();
		num = counter++;
	}

	// to create measures in advance
	public Measure() {
		num = counter++;
	}

	public static void resetCounter() {
		counter = 1;
	}

	public int getNum() {
		return num;
	}

	public void initialize(PolyStaff parent, int x1, int x2) {
		super.setBoundaries(x1, (int) parent.getY(), x2 - x1, (int) parent.getHeight());
		this.polyStaff = parent;
		parent.addMeasure(this);
		segments = new Vector<Segment>();

	}

	public ScoreVerticalPointer getStartPointer() {
		return new ScoreVerticalPointer(polyStaff, getX());
	}

	public ScoreVerticalPointer getEndPointer() {
		return new ScoreVerticalPointer(polyStaff, getX() + getWidth());

	}

	/**
	 * Orders by polystaff id first, then by position within the staff's measure list.
	 */
	public int compareWith(Measure measure) {
		if (this == measure)
			return 0;
		int compare = polyStaff.compareWith(measure.polyStaff);
		if (compare != 0)
			return compare;
		else if (polyStaff.measures.indexOf(this) < polyStaff.measures.indexOf(measure))
			return -1;
		else
			return 1;

	}

	public Measure getNextMeasure() {
		// At a staff's last measure, the next is the first measure of the following polystaff, or
		// null at the end of the score.
		if (this == polyStaff.getLastMeasure()) {
			PolyStaff nextPolyStaff = polyStaff.getNext();
			if (nextPolyStaff == null)
				return null;
			else
				return nextPolyStaff.getFirstMeasure();
		} else
			return polyStaff.measures.get(polyStaff.measures.indexOf(this) + 1);

	}

	public Measure getPreviousMeasure() {
		// At a staff's first measure, the previous is the last measure of the preceding polystaff,
		// or null at the start.
		if (this == polyStaff.getFirstMeasure()) {
			PolyStaff previousPolyStaff = polyStaff.getPrevious();
			if (previousPolyStaff == null)
				return null;
			else
				return previousPolyStaff.getLastMeasure();
		} else
			return polyStaff.measures.get(polyStaff.measures.indexOf(this) - 1);

	}

	public PolyStaff getPolyStaff() {
		return polyStaff;
	}

	public void addSegment(Segment segment) {
		segments.add(segment);

	}

	public Segment getFirstSegment() {
		return segments.get(0);
	}

	public Segment getSegment(Voice voice) {
		// Voice ids start at 1 and segments must be added in id order, so voice 1 maps to index 0.
		return segments.get(voice.id - 1);
	}

}

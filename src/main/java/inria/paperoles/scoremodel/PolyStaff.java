/*
 * One system of stacked voice lines on a page, holding its measures and voice lines in insertion
 * order. It is ordered against other polystaffs by id. Neighbour lookups come in two kinds. The
 * in-page versions return null at the page's edges. getPrevious and getNext continue into the
 * adjacent page skeleton, which is how measure and scope walks cross page breaks.
 */
package inria.paperoles.scoremodel;

import java.util.Vector;

public class PolyStaff extends ScorePart {

	int id;
	// each polystaff has its own vector of measures
	Vector<Measure> measures;
	Vector<VoiceLine> voiceLines;

	ScoreSkeleton skeleton;

	public PolyStaff(ScoreSkeleton skeleton, int id, int x, int y, int w, int h) {
		super(x, y, w, h);
		this.id = id;
		this.skeleton = skeleton;
		measures = new Vector<Measure>();
		voiceLines = new Vector<VoiceLine>();

	}

	public int getID() {
		return id;
	}

	public ScoreSkeleton getSkeleton() {
		return skeleton;
	}

	/**
	 * Compares by id alone, so ids must rise across pages for cross-page ordering to hold.
	 */
	public int compareWith(PolyStaff polystaff) {
		if (id < polystaff.id)
			return -1;
		else if (id == polystaff.id)
			return 0;
		else
			return 1;
	}

	public ScoreVerticalPointer getStartPointer() {
		return new ScoreVerticalPointer(this, getX());
	}

	public ScoreVerticalPointer getEndPointer() {
		return new ScoreVerticalPointer(this, getX() + getWidth());

	}

	public String toString() {
		return new StringBuilder("poly : ").append(id).toString();
	}

	/**
	 * Stays on this page: null for the page's first staff.
	 */
	public PolyStaff getPreviousInPage() {
		Vector<PolyStaff> staffs = skeleton.polyStaffs;
		if (this == staffs.firstElement())
			return null;
		else
			return skeleton.polyStaffs.get(staffs.indexOf(this) - 1);
	}

	public PolyStaff getNextInPage() {
		Vector<PolyStaff> staffs = skeleton.polyStaffs;
		if (this == staffs.lastElement())
			return null;
		else
			return staffs.get(staffs.indexOf(this) + 1);
	}

	public PolyStaff getPrevious() {
		Vector<PolyStaff> staffs = skeleton.polyStaffs;
		// The page's first staff steps back to the previous page's last staff, or null on the
		// first page.
		if (this == staffs.firstElement()) {
			ScoreSkeleton previousSkeleton = skeleton.getPrevious();
			if (previousSkeleton == null)
				return null;
			else
				return previousSkeleton.getLastPolyStaff();
		} else
			return skeleton.polyStaffs.get(staffs.indexOf(this) - 1);
	}

	public PolyStaff getNext() {
		Vector<PolyStaff> staffs = skeleton.polyStaffs;
		// The page's last staff steps to the next page's first staff, or null on the last page.
		if (this == staffs.lastElement()) {
			ScoreSkeleton nextSkeleton = skeleton.getNext();
			if (nextSkeleton == null)
				return null;
			else
				return nextSkeleton.getFirstPolyStaff();
		} else
			return staffs.get(staffs.indexOf(this) + 1);
	}

	public Measure getFirstMeasure() {
		return measures.firstElement();
	}

	public Measure getLastMeasure() {
		return measures.lastElement();
	}

	/**
	 * Returns the first measure whose x range contains x, with both ends inclusive, so a shared
	 * boundary goes to the earlier measure; null if none matches.
	 */
	public Measure getMeasureAtX(double x) {
		for (Measure mes : measures) {
			if (mes.getMinX() <= x && mes.getMaxX() >= x)
				return mes;
		}
		return null;

	}

	public void addMeasure(Measure measure) {
		measures.add(measure);
	}

	public void addVoiceLine(VoiceLine voiceLine) {
		voiceLines.add(voiceLine);
	}

	public Vector<Measure> getMeasures() {
		return measures;
	}

	/**
	 * Returns null past the end; i must be non-negative.
	 */
	public Measure getMeasureAt(int i) {
		if (i >= measures.size())
			return null;
		else
			return measures.elementAt(i);
	}

	public Vector<VoiceLine> getVoiceLines() {
		return voiceLines;
	}

}

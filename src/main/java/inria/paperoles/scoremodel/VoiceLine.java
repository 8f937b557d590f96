/*
 * Represents one voice's horizontal band in a PolyStaff, holding the Segments that split it into
 * measures. Construction registers the line with its parent staff and appends it to the Voice of
 * the given id, creating that Voice on first use, so each Voice lists its lines in creation order.
 * Navigation moves either across bands (within the staff, spilling into neighbouring staves on the
 * page) or along the voice to its later lines, and the lookups map an x or a point to the segment,
 * measure, chord or note found there.
 */
package inria.paperoles.scoremodel;

import inria.paperoles.docmodel.Symbol;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class VoiceLine extends ScorePart{
	PolyStaff polyStaff;
	final static Color STROKE_COLOR = new Color(200,200,170);
	final static Color FILL_COLOR = new Color(240,240,200);
	
	Vector<Segment> segments;
	Voice voice;
	int num;
	
	public VoiceLine(PolyStaff parent, int id, int x, int y, int width, int height){
		super(x,y,width,height);
		setStrokePaint(STROKE_COLOR);
		setPaint(FILL_COLOR);
		polyStaff = parent;
		parent.addVoiceLine(this);
		Voice voice = Voice.getVoice(id);
		//creation de la voix
		if (voice==null) voice = new Voice(id);
		segments = new Vector<Segment>();
		voice.addVoiceLine(this);
		this.voice = voice;
	}

	
	// Rectangle spanning from the top of vline1 to the bottom of vline2, between start and end
	public static Shape getAreaBetweenPoints(VoiceLine vline1, VoiceLine vline2, ScoreVerticalPointer start, ScoreVerticalPointer end) {
		double ymin = 5000;
		double ymax = 0;
		double xmin, xmax;
		int index1, index2;
		// A null start means the line's left edge and first segment; otherwise x is clamped to the
		// line and the index is that of the start measure's segment for this voice, with end
		// handled the same way on the right.
		if (start==null) {
			xmin = vline1.getX();
			index1 = 0;
		}
		else {
			xmin = Math.max(vline1.getX(), start.getX());
			index1 = vline1.segments.indexOf(start.getMeasure().getSegment(vline1.voice));
		}
		if (end==null) {
			xmax = vline1.getMaxX();
			index2 = vline1.segments.size()-1;
		}
		else {
			xmax = Math.min(vline1.getMaxX(), end.getX());
			index2 = vline1.segments.indexOf(end.getMeasure().getSegment(vline1.voice));
		}
		// Both lines are read at the same index, so vline2 needs segments in the same measure
		// order as vline1; ymin and ymax start at 5000 and 0 and widen to the segments' vertical
		// extent.
		for (int i = index1; i <=index2; i++) {
			Segment seg1 = vline1.segments.elementAt(i);
			Segment seg2 = vline2.segments.elementAt(i);
			if (seg1.getMinY()<ymin) ymin = seg1.getMinY();
			if (seg2.getMaxY()>ymax) ymax = seg2.getMaxY();
		}
		return new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);
	}

	public PolyStaff getPolyStaff() {
		return polyStaff;
	}
	
	public Voice getVoice(){
		return voice;
	}
	
	public VoiceLine getPreviousVoiceLine() {
		//previous voice line in the same staff, except if it is the first in the staff
		//previous staff, last voice line
		if (isFirstLineInStaff()){
			PolyStaff pstaff = polyStaff.getPreviousInPage();
			if (pstaff==null) return null;
			else return pstaff.voiceLines.lastElement();
		}
		else {
			return polyStaff.voiceLines.get(polyStaff.voiceLines.indexOf(this)-1);
		}
	}
	
	public VoiceLine getNextVoiceLine() {
		//next voice line in the same staff, except if it is the last in the staff
		//next staff, first voice line
		if (isLastLineInStaff()){
			PolyStaff pstaff = polyStaff.getNextInPage();
			if (pstaff==null) return null;
			else return pstaff.voiceLines.firstElement();
		}
		else {
			return polyStaff.voiceLines.get(polyStaff.voiceLines.indexOf(this)+1);
		}
	}
	
	/**
	 * Null on the voice's last line.
	 */
	public VoiceLine getNextLineInVoice() {
		int index = voice.indexOf(this)+1;
		if (index==voice.size()) return null;
		return voice.get(index);
	}
	
	
	public boolean isLastLineInStaff(){
		if (polyStaff.voiceLines.indexOf(this)==polyStaff.voiceLines.size()-1)
			return true;
		return false;
	}

	public boolean isFirstLineInStaff(){
		if (polyStaff.voiceLines.indexOf(this)==0) return true;
		return false;
	}
	
	public Collection<VoiceLine> getNextLinesInVoice() {
		return voice.getLinesFrom(this);
	}
	
	public Collection<VoiceLine> getPreviousLinesInVoice() {
		return voice.getLinesTo(this);
	}

	public void addSegment(Segment segment) {
		segments.add(segment);
	}

	public Collection<Segment> getSegments() {
		return segments;
	}

	/**
	 * Scans segments left to right and, in every segment whose right edge is past x, returns the
	 * first chord whose center plus 6 reaches x; e.g. chords centered at 10 and 30 with x 20 give
	 * the one at 30, since 16 is below 20. With no match it falls through to the first segment of
	 * this voice's next line, or an EndScore on the last segment when there is none.
	 */
	public ScorePart getScorePartAt(double x) {
		for (Segment seg : segments) {
			if  ( seg.getMaxX() > x) {
				for (Chord chord : seg.chords) {
					if (chord.center_x+6>=x) return chord;
				}
			}
		}
		VoiceLine line = getNextLineInVoice();
		if (line==null) return new EndScore(segments.lastElement());
		return line.segments.firstElement();
	}

	/**
	 * Both edges are inclusive, so an x on a shared boundary resolves to the earlier segment's
	 * measure; null outside every segment.
	 */
	public Measure getMeasureAt(double x) {
		for (Segment seg : segments) {
			if (seg.getMinX()<=x && seg.getMaxX()>=x)
				return seg.getMeasure();
		}
		return null;
	}


	/**
	 * Nearest search in two stages by squared distance: first the chord whose bounds center is
	 * closest to the point, then the closest note within that chord only. Null when the line has
	 * no chords.
	 */
	public Symbol getSymbolAt(Point2D headPoint) {
		Chord mchord = null;
		double mindistance = 99999999;
		for (Segment seg : segments)
			for (Chord chord : seg.chords) {
				double dist = chord.getBounds().getCenter2D().distanceSq(headPoint);
				if (dist < mindistance) {
					mindistance = dist;
					mchord = chord;
				}
			}
		if (mchord==null) return null;
		mindistance = 999999999;
		Note minnote = null;
		for (Note note : mchord.getNotes()) {
			double dist = note.getBounds().getCenter2D().distanceSq(headPoint);
			if (dist < mindistance) {
				mindistance = dist;
				minnote = note;
			}
		}
		return minnote;
	}

}

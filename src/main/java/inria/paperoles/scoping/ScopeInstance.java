/*
 * Builds the region of the score that a scope covers, as a set of voices and the shape between two
 * vertical pointers, kept per page skeleton in an ExtendedShape. Either pointer may be null for an
 * open end, but at least one must be present, because the skeleton and polystaff come from it. The
 * general constructor handles a region that spans several polystaffs. It merges the areas of
 * consecutive polystaffs on the same page and starts a new entry each time the walk reaches
 * another page. The left and right areas are cut away from the first and last pieces only.
 */
package inria.paperoles.scoping;

import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.ScoreVerticalPointer;
import inria.paperoles.scoremodel.Voice;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.Shape;
import java.awt.geom.Area;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class ScopeInstance {
	// the voices this scope is scoping on
	SortedSet<Voice> voices;
	// vertical start/end positions of the scope
	ScoreVerticalPointer pstart;
	ScoreVerticalPointer pend;
	// real shape
	ExtendedShape shape;

	/**
	 * Wraps a ready-made shape; voices and both pointers stay null.
	 */
	public ScopeInstance(ExtendedShape shape) {
		this.shape = shape;
	}
	
	// voiceLine area instance between the start and end pointers
	public ScopeInstance(VoiceLine voiceLine, ScoreVerticalPointer pstart, ScoreVerticalPointer pend) {
		this.pstart = pstart;
		this.pend = pend;
		// Whichever pointer is present gives the page the shape is stored under.
		ScoreSkeleton skeleton = pstart != null ? pstart.getSkeleton() : pend.getSkeleton();
		voices = new TreeSet<Voice>();
		voices.add(voiceLine.getVoice());
		shape = new ExtendedShape();
		shape.put(skeleton,
				VoiceLine.getAreaBetweenPoints(voiceLine, voiceLine, pstart, pend));
	}

	public ScopeInstance(ScoreVerticalPointer pstart, ScoreVerticalPointer pend) {
		// pstart must be non-null here, since its polystaff supplies the voice lines.
		this(pstart, pend, pstart.getPolyStaff().getVoiceLines());
	}
	
	// polystaff area instance
	public ScopeInstance(ScoreVerticalPointer pstart, ScoreVerticalPointer pend, Vector<VoiceLine> voiceLines) {
		this.pstart = pstart;
		this.pend = pend;
		ScoreSkeleton skeleton = pstart != null ? pstart.getSkeleton() : pend.getSkeleton();
		voices = new TreeSet<Voice>();
		for (VoiceLine vline : voiceLines) {
			voices.add(vline.getVoice());
		}
		shape = new ExtendedShape();
		shape.put(skeleton,
				VoiceLine.getAreaBetweenPoints(voiceLines.firstElement(), voiceLines.lastElement(), pstart, pend));
	}

	// general instance from its constraint components
	public ScopeInstance(SortedSet<Voice> voices, ScoreVerticalPointer pstart, ScoreVerticalPointer pend, Area leftArea, Area rightArea) {

		this.pstart = pstart;
		this.pend = pend;
		this.voices = voices;
		shape = new ExtendedShape();
		
		// two connected polystaffs
		if (pstart != null && pend != null && pstart.getPolyStaff() != pend.getPolyStaff()) {
			// first side of the area
			Shape tmpshape = VoiceLine.getAreaBetweenPoints(
					voices.first().getVoiceLine(pstart.getPolyStaff()),
					voices.last().getVoiceLine(pstart.getPolyStaff()), pstart, null);
			ScoreSkeleton skeleton = pstart.getSkeleton();
			Area area = new Area(tmpshape);
			// leftArea is cut from the first staff's piece only.
			if (leftArea != null )
				area.subtract(leftArea);
			
			// middle
			for (PolyStaff pstaff = pstart.getPolyStaff().getNext(); pstaff != pend.getPolyStaff(); pstaff = pstaff
					.getNext()) {

				tmpshape = VoiceLine.getAreaBetweenPoints(voices.first().getVoiceLine(pstaff),
						voices.last().getVoiceLine(pstaff), null, null);
				// Pieces on one page are merged into one Area. When the page changes, the finished
				// area is stored under the old skeleton and a new one begins. For example, with
				// the start and a middle staff on page A and the end on page B, A gets start plus
				// middle and B gets the end.
				if (skeleton != pstaff.getSkeleton()) {
					shape.put(skeleton, area);
					area = new Area(tmpshape);
					skeleton = pstaff.getSkeleton();
				} else {
					area.add(new Area(tmpshape));
				}
			}
			// end one
			PolyStaff pstaff = pend.getPolyStaff();
			tmpshape = VoiceLine.getAreaBetweenPoints(voices.first().getVoiceLine(pstaff),
					voices.last().getVoiceLine(pstaff), null, pend);
			// The end piece either joins the current page's area or starts a new one if it lies on
			// the next page.
			if (skeleton != pstaff.getSkeleton()) {
				shape.put(skeleton, area);
				area = new Area(tmpshape);
			} else {
				area.add(new Area(tmpshape));
			}
			// rightArea is cut from whatever area holds the end piece, after the merge.
			if (rightArea != null)
				area.subtract(rightArea);
			
			
			// This is stored under the end staff's skeleton, which is the current page in both
			// branches above.
			shape.put(pstaff.getSkeleton(), area);
		} else {
			// The region lies on a single polystaff, so both pointers, where given, bound one area
			// and both side areas are cut from it.
			PolyStaff pstaff = pstart != null ? pstart.getPolyStaff() : pend.getPolyStaff();
			Area area = new Area(VoiceLine.getAreaBetweenPoints(voices.first().getVoiceLine(pstaff),
					voices.last().getVoiceLine(pstaff), pstart, pend));
			if (leftArea != null)
				area.subtract(leftArea);
			if (rightArea != null)
				area.subtract(rightArea);

			shape.put(pstart != null ? pstart.getSkeleton() : pend.getSkeleton(), area);

		}
	}

	public ExtendedShape getScope() {
		return shape;
	}
	
	public SortedSet<Voice> getVoices() {
		return voices;
	}

	public ScoreVerticalPointer getStartPointer() {
		return pstart;
	}

	public ScoreVerticalPointer getEndPointer() {
		return pend;
	}


}

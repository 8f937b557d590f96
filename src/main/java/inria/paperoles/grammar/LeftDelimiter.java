/*
 * A left delimiter stroke that scopes the music to its right on its closest poly-staff. It pairs
 * with one RightDelimiter through isPairWith, which links both sides. getScope collects the voices
 * of that staff and bounds the scope from the stroke's vertical start pointer to the staff end.
 * The scope is clipped by getOuterSpace, which removes the ink and the area behind the stroke from
 * a band around the staff.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.scoping.ScopeInstance;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.Voice;
import inria.paperoles.scoremodel.VoiceLine;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.SortedSet;
import java.util.TreeSet;

public class LeftDelimiter extends LineDelimiter {
	
	/**
	 * The partner delimiter, null until pairing. isPaired tests only this field.
	 */
	RightDelimiter rightDelimiter;

	public LeftDelimiter(GeneralInkStroke ink, GesturesCanvas gcanvas) {
		super(ink, gcanvas);
		types=new int[]{Scope.RIGHT};
	}
	
	public void setRight(RightDelimiter right) {
		rightDelimiter = right;
	}
	
	public boolean isPaired() {
		if (rightDelimiter != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public RightDelimiter getRight() {
		return rightDelimiter;
	}

	/**
	 * A match needs three things: the other is not a left delimiter, its staff compares at or
	 * after this one, and this stroke starts left of the other's right edge. For example, minX 100
	 * against maxX 150 is a match.
	 */
	public boolean matches(ScopeDelimiter other) {
		if (other instanceof LeftDelimiter) {
			return false;
		} else {
			SingleStrokeAnalysisResult analysisResult = getFirstStroke().getAnalysisResult();
			SingleStrokeAnalysisResult otheranalysisResult = other.getFirstStroke().getAnalysisResult();
			PolyStaff pstaff = analysisResult.getClosestPolyStaff();
			PolyStaff otherpstaff = otheranalysisResult.getClosestPolyStaff();
			
			
			if (otherpstaff.compareWith(pstaff) >= 0) {
				if (this.getFirstStroke().getMinX() < other.getFirstStroke().getMaxX()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}
	
	public boolean isPairWith(Token other) {
		// Links both sides only while this delimiter is unpaired. Whether the other already has a
		// left partner is not checked.
		if ((this.getRight() == null) && (other instanceof RightDelimiter)) {
			this.rightDelimiter = (RightDelimiter) other;
			((RightDelimiter) other).leftDelimiter = this;
			return true;
		} 
		return false;
	}
	
	public Area getOuterSpace() {
		
		PolyStaff pstaff = stroke.getAnalysisResult().getClosestPolyStaff();
		
		Rectangle2D shape = stroke.getBounds();
		// Stretches the stroke's box to cover the staff plus 40 units above and below. A stroke at
		// y 100..200 on a staff at 120..180 gives a top of 80 and a bottom of 220, so a height of
		// 140.
		double ymin = Math.min(shape.getMinY(), pstaff.getMinY()-40.0); 
		shape.setRect(shape.getMinX(), ymin, shape.getWidth(), Math.max(shape.getMaxY(),pstaff.getMaxY()+40.0)-ymin);
		
		Point2D pstart = stroke.getFirstPoint();
		Point2D pend = stroke.getLastPoint();
		java.awt.Polygon poly = new java.awt.Polygon();
		poly.addPoint((int)pstart.getX(), (int)pstart.getY());
		poly.addPoint((int)pend.getX(), (int)pend.getY());
		// Both branches are true when x and y change in opposite directions from the first to the
		// last point. In that case the quadrilateral extends to the bottom of the box, otherwise
		// to the top. The polygon uses truncated int coordinates.
		if ((pstart.getX() > pend.getX()  && pstart.getY() < pend.getY()) || ((pstart.getX() < pend.getX()  && pstart.getY() > pend.getY()))) {
			poly.addPoint((int)pend.getX(), (int)shape.getMaxY());
			poly.addPoint((int)pstart.getX(), (int)shape.getMaxY());
		} else {
			poly.addPoint((int)pend.getX(), (int)shape.getMinY());
			poly.addPoint((int)pstart.getX(), (int)shape.getMinY());
		}
		
		// The result is the box minus the stroke ink and minus the quadrilateral.
		Area mask = new Area(shape);
		Area ink = new Area(stroke.getShape());
		ink.add(new Area(poly));
		mask.subtract(ink);
				
		return mask;
		
	}
	
	public Scope getScope(int type) {
		if (type == Scope.RIGHT) {
			SingleStrokeAnalysisResult analysisResult = getFirstStroke().getAnalysisResult();
			SortedSet<Voice> voices = new TreeSet<Voice>();
			PolyStaff pstaff = analysisResult.getClosestPolyStaff();
			// Keeps only voice lines on the closest staff. The TreeSet sorts the voices and drops
			// duplicates.
			for (VoiceLine vline : analysisResult.getCloseVoiceLines()) {
				if (vline.getPolyStaff() == pstaff) {
					voices.add(vline.getVoice());
				} 
			}
			
			// The outer space goes in the fourth argument with null in the fifth. RightDelimiter
			// uses the opposite slots.
			ScopeInstance scope = new ScopeInstance(voices, analysisResult.getVerticalStartPointer(pstaff), pstaff.getEndPointer(), getOuterSpace(), null);

			return new BoundedScope(scope, getCanvases(), type);
		} else { 
			return null;
		}
	}

	public String toString() {
		return "Left parenthesis";
	}

}

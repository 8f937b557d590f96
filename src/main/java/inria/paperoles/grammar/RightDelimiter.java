/*
 * A right delimiter stroke that scopes the music to its left on its closest poly-staff, mirroring
 * LeftDelimiter. isPairWith links it to one LeftDelimiter on both sides. getScope runs from the
 * staff start pointer to the stroke's vertical end pointer, over the voices of that staff. The
 * scope is clipped by getOuterSpace, whose quadrilateral faces the opposite way from the left
 * delimiter's.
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

public class RightDelimiter extends LineDelimiter {

	/**
	 * The partner delimiter, null until pairing. isPaired tests only this field.
	 */
	LeftDelimiter leftDelimiter;

	public RightDelimiter(GeneralInkStroke ink, GesturesCanvas gcanvas) {
		super(ink, gcanvas);
		types=new int[]{Scope.LEFT};
	}

	public void setLeft(LeftDelimiter left) {
		leftDelimiter = left;
	}

	public boolean isPaired() {
		if (leftDelimiter != null) {
			return true;
		} else {
			return false;
		}
	}

	public LeftDelimiter getLeft() {
		return leftDelimiter;
	}

	public boolean isPairWith(Token other) {
		// Pairs only while this delimiter is unpaired, and sets the other's rightDelimiter field
		// directly.
		if ((this.getLeft() == null) && (other instanceof LeftDelimiter)) {
			this.leftDelimiter = (LeftDelimiter) other;
			((LeftDelimiter) other).rightDelimiter = this;
			return true;
		} 
		return false;
	}

	public Area getOuterSpace() {

		PolyStaff pstaff = stroke.getAnalysisResult().getClosestPolyStaff();

		Rectangle2D shape = stroke.getBounds();
		// Widens the stroke's box to at least 40 units beyond the staff top and bottom, as
		// LeftDelimiter does.
		double ymin = Math.min(shape.getMinY(), pstaff.getMinY()-40.0); 
		shape.setRect(shape.getMinX(), ymin, shape.getWidth(), Math.max(shape.getMaxY(),pstaff.getMaxY()+40.0)-ymin);

		Point2D pstart = stroke.getFirstPoint();
		Point2D pend = stroke.getLastPoint();
		java.awt.Polygon poly = new java.awt.Polygon();
		poly.addPoint((int)pstart.getX(), (int)pstart.getY());
		poly.addPoint((int)pend.getX(), (int)pend.getY());
		// For the same slope test as LeftDelimiter, the quadrilateral goes to the top of the box
		// instead of the bottom, and the other way round.
		if ((pstart.getX() > pend.getX()  && pstart.getY() < pend.getY()) || ((pstart.getX() < pend.getX()  && pstart.getY() > pend.getY()))) {
			poly.addPoint((int)pend.getX(), (int)shape.getMinY());
			poly.addPoint((int)pstart.getX(), (int)shape.getMinY());
		} else {
			poly.addPoint((int)pend.getX(), (int)shape.getMaxY());
			poly.addPoint((int)pstart.getX(), (int)shape.getMaxY());
		}

		Area mask = new Area(shape);
		Area ink = new Area(stroke.getShape());
		ink.add(new Area(poly));
		mask.subtract(ink);

		return mask;

	}

	/**
	 * The roles are swapped relative to LeftDelimiter: the other delimiter is taken as the left
	 * one. So this stroke's staff must compare at or after the other's, and the other must start
	 * left of this stroke's right edge.
	 */
	public boolean matches(ScopeDelimiter other) {
		if (other instanceof RightDelimiter) {
			return false;
		} else {
			SingleStrokeAnalysisResult analysisResult = other.getFirstStroke().getAnalysisResult();
			SingleStrokeAnalysisResult otheranalysisResult = getFirstStroke().getAnalysisResult();
			PolyStaff pstaff = analysisResult.getClosestPolyStaff();
			PolyStaff otherpstaff = otheranalysisResult.getClosestPolyStaff();

			if (otherpstaff.compareWith(pstaff) >= 0) {
				if (other.getFirstStroke().getMinX() < this.getFirstStroke().getMaxX()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public Scope getScope(int type) {
		if (type == Scope.LEFT) {
			SingleStrokeAnalysisResult analysisResult = getFirstStroke().getAnalysisResult();
			SortedSet<Voice> voices = new TreeSet<Voice>();
			PolyStaff pstaff = analysisResult.getClosestPolyStaff();
			for (VoiceLine vline : analysisResult.getCloseVoiceLines()) {
				if (vline.getPolyStaff() == pstaff) {
					voices.add(vline.getVoice());
				} 
			}


			// The scope ends at the stroke's vertical end pointer, and the outer space is passed
			// in the fifth argument.
			ScopeInstance scope = new ScopeInstance(voices, pstaff.getStartPointer(), analysisResult.getVerticalEndPointer(pstaff), null,getOuterSpace());

			return new BoundedScope(scope, getCanvases(), type);
		} else {
			return null;
		}
	}

	
	public String toString() {
		return "Right parenthesis";
	}

}

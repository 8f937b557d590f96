/*
 * Builds one compound gesture from a grouper token and a Group, and turns the grouper's ink into
 * positions on the poly-staff closest to it. The constructor adds the grouper first and the group
 * last to the inherited tokens vector, and every accessor depends on that order. Intersection and
 * proximity tests look only at the grouper. The position methods map pen coordinates through
 * getTime and getAmplitude and return them as parenthesized strings. While isFree is false, the
 * scope queries return nothing.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.ComplexInkStroke;
import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.scoremodel.PolyStaff;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import papertoolkit.pen.PenSample;

public class GroupingGesture extends ComplexGesture {
	
	/**
	 * Cache for getMixedStroke, filled on its first call. It is not rebuilt afterwards, even if
	 * the group changes.
	 */
	ComplexInkStroke stroke;
	boolean isFree = true;

	/**
	 * The grouper must be added before the group: getGrouper reads the first token and getGroup
	 * casts the last token to Group.
	 */
	public GroupingGesture(Token leftOperand, Group rightOperand) {
		super(leftOperand.getFirstStroke(), leftOperand.getCanvas());
		this.gcanvas = leftOperand.gcanvas;
		addToken(leftOperand);
		addToken(rightOperand);
		this.types = new int[]{Scope.STAFF_CLOSEST};
	}
	
	/**
	 * Returns the inherited active scope only while the gesture is free, and null otherwise.
	 */
	public Scope getScope() {
		if (isFree) {
			return activescope;
		} else {
			return null;
		}
	}
	
	/**
	 * When the gesture is not free, this returns an empty AlternativeScopes instead of null, so
	 * callers can iterate it without a null check.
	 */
	public AlternativeScopes getAlternativeScopes() {
		if (isFree) {
			return scopes;
		} else {
			return new AlternativeScopes();
		}
	}

	public void setFree(boolean isfree) {
		this.isFree = isfree;
	}
	
	public boolean isFree() {
		return isFree;
	}
	
	public Token getGrouper() {
		return tokens.firstElement();
	}

	public Group getGroup() {
		return (Group) tokens.lastElement();
	}

	public void removeDependantGestures() {
		getGrouper().removeDependantGestures();
	}
	
	public boolean intersects(Line2D l) {
		if (tokens.firstElement().intersects(l)) {
			return true;
		} else {
			return false;
		}
	}

	public double getMinX() {
		return tokens.firstElement().stroke.getMinX();
	}
	
	public double getMaxY() {
		return tokens.firstElement().stroke.getMaxY();
	}
	
	/**
	 * Only a token on the same canvas is tested. If the grouper hits it, the whole gesture is
	 * returned, not the grouper.
	 */
	public Token intersectsWith(Token other) {
		if (other.gcanvas == this.gcanvas) {
			if (tokens.firstElement().intersectsWith(other)!=null) {
				return this;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first token, in iteration order, whose intersectsWith reports a hit against the
	 * grouper, and the result is that token's own return value. Tokens on other canvases and this
	 * gesture itself are skipped.
	 */
	public Token getIntersectedToken(Collection<Token> gestures) {
		Iterator<Token> iterator = gestures.iterator();
		while (iterator.hasNext()) {
			Token gg = iterator.next();
			if (gg != this && gg.gcanvas == this.gcanvas) {
				Token intersected = gg.intersectsWith(getGrouper());
				if (intersected != null) {
					return intersected;
				}
			}
		}
		return null;
	}
	
	public Token getProximityToken(Collection<Token> gestures) {
		// The starting bound of 5000 caps the search. Because the test is a strict less-than, the
		// first of two equally near tokens is kept.
		double mindist = 5000;
		Token t = null;
		for (Token other : gestures) {
			if ((!(other instanceof ConnectorToken)) && (!(other instanceof SelectorToken)) && (other != this) && (other.gcanvas == this.gcanvas)) {
				double dist = other.distanceFrom(this.getGrouper());
				if (dist < mindist) {
					mindist = dist;
					t = other;
				}
			}
		}
			
		// A token counts as near only below 12. A nearest distance of 8 returns that token, while
		// 12 or more returns null.
		if (mindist < 12) {
			return t;
		} else {
			return null;
		}
	}

	/**
	 * Builds a fresh stroke on each call that holds only the group's combined ink, without the
	 * grouper.
	 */
	public GeneralInkStroke getInsideStroke() {
		ComplexInkStroke ink = new ComplexInkStroke();
		ink.addStroke(getGroup().combineStroke());
		return ink;
	}
	
	public GeneralInkStroke getMixedStroke() {
		if (stroke == null) {
			stroke = new ComplexInkStroke();
			stroke.addStroke(getGroup().combineStroke());
			stroke.addStroke(getGrouper().getFirstStroke());
		} 
		return stroke;
	}

	public String toString() {
		return "Text";
	}
	
	/**
	 * The points come from the group's filtered ink, but the staff comes from the grouper's
	 * analysis. Each value is followed by a space, so two points give "(( t1 t2 ) ( a1 a2 ))".
	 */
	public String getCurvePoints() {
		SingleStrokeAnalysisResult analysisResult = getGrouper().stroke.getAnalysisResult();
		PolyStaff pstaff = analysisResult.getClosestPolyStaff();

		Object[] x = filterPoints(getInsideStroke().getSamples());
		String vec_x = "";
		for (int i=0; i<x.length; i++) {
			vec_x += getTime(((PenSample) x[i]).getX(), pstaff) + " ";
		}

		String vec_y = "";
		for (int i=0; i<x.length; i++) {
			vec_y += getAmplitude(((PenSample) x[i]).getY(), pstaff) + " ";
		}

		String scores_points = "";

		
		scores_points += "( ";

		scores_points += vec_x;

		scores_points += ") ( ";

		scores_points += vec_y;

		scores_points += ")";

		return "("+scores_points+")";
	}
	
	public int getTimePosition() {
		SingleStrokeAnalysisResult analysisResult = getGrouper().stroke.getAnalysisResult();
		PolyStaff pstaff = analysisResult.getClosestPolyStaff();
		// Start value for the minimum search. If the grouper has no samples, this sentinel itself
		// is passed to getTime.
		double x_min = 10000000;
		
		for (PenSample ps : getGrouper().stroke.getSamples()) {
			if ((ps.getX()) < x_min) {
				x_min = ps.getX();
			} 
		}
				
		return getTime(x_min,pstaff);
	}

	public String getXRange() {
		SingleStrokeAnalysisResult analysisResult = getGrouper().stroke.getAnalysisResult();
		PolyStaff pstaff = analysisResult.getClosestPolyStaff();
		double x_min = 10000000;
		// The maximum starts at 0, so with no samples the range becomes the times for 10000000 and
		// 0.
		double x_max = 0;
		
		for (PenSample ps : getGrouper().stroke.getSamples()) {
			if ((ps.getX()) < x_min) {
				x_min = ps.getX();
			} 
			if ((ps.getX()) > x_max) {
				x_max = ps.getX();
			} 
		}
				
		return "(" + getTime(x_min,pstaff) +" " + getTime(x_max,pstaff) + ")";
	}

	public String getStartPoint() {
		SingleStrokeAnalysisResult analysisResult = getGrouper().stroke.getAnalysisResult();
		PolyStaff pstaff = analysisResult.getClosestPolyStaff();
		
		// Uses the first sample in drawing order, not the leftmost one.
		PenSample ps = getGrouper().stroke.getSamples().get(0);
				
		return "(" + getTime(ps.getX(),pstaff) +" " + getAmplitude(ps.getY(),pstaff) + ")";
	}

	public String getCentralPoint() {
		SingleStrokeAnalysisResult analysisResult = getGrouper().stroke.getAnalysisResult();
		PolyStaff pstaff = analysisResult.getClosestPolyStaff();
		// Takes the centre of the bounding box, not the mean of the samples.
		Rectangle2D bounds = getGrouper().stroke.getBounds();
		
		return "(" + getTime(bounds.getCenterX(),pstaff) +" " + getAmplitude(bounds.getCenterY(),pstaff) + ")";
	}

}

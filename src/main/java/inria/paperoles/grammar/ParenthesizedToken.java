/*
 * Joins two parenthesis tokens into one non-leaf token. It makes them its children and orders them
 * by their left edges. The INSIDE scope is the box spanning both strokes, minus each delimiter's
 * outer space, drawn on the left delimiter's canvas. Intersection and dependant-gesture removal
 * are passed to both children.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Vector;

public class ParenthesizedToken extends Token {
	
	ParenthesisToken leftDelimiter;
	ParenthesisToken rightDelimiter;

	public ParenthesizedToken(ParenthesisToken t1, ParenthesisToken t2) {
		// Has no stroke or canvas of its own, so the canvas list is filled from both children.
		super(null, null);

		
		gcanvases.add(t1.getCanvas());
		gcanvases.add(t2.getCanvas());
		

		t1.setParent(this);
		t2.setParent(this);
		
		// When both strokes start at the same x, t2 becomes the left delimiter.
		if (t1.getFirstStroke().getMinX() < t2.getFirstStroke().getMinX()) {
			leftDelimiter = t1; 
			rightDelimiter = t2;
		} else {
			leftDelimiter = t2; 
			rightDelimiter = t1;
		}
		
		types = new int[]{Scope.INSIDE};
		
	}
	
	public void removeDependantGestures() {
		rightDelimiter.removeDependantGestures();
		leftDelimiter.removeDependantGestures();
	}
	
	/**
	 * Always true after construction, since the constructor assigns leftDelimiter.
	 */
	public boolean isPaired() {
		if (leftDelimiter != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public GeneralInkStroke getFirstStroke() {
		// Picks the delimiter drawn first, by first timestamp. On a tie the right one is counted
		// first, and getLastStroke then returns the left one.
		if (leftDelimiter.getFirstStroke().getFirstTimestamp() < rightDelimiter.getFirstStroke().getFirstTimestamp()) {
			return leftDelimiter.getFirstStroke();
		} else {
			return rightDelimiter.getFirstStroke();
		}
	}

	public GeneralInkStroke getLastStroke() {
		if (leftDelimiter.getFirstStroke().getFirstTimestamp() < rightDelimiter.getFirstStroke().getFirstTimestamp()) {
			return rightDelimiter.getFirstStroke();
		} else {
			return leftDelimiter.getFirstStroke();
		}
	}

	public ParenthesisToken getLeft() {
		return leftDelimiter;
	}
	
	public ParenthesisToken getRight() {
		return rightDelimiter;
	}

	
	/**
	 * Spans from the left stroke's left edge to the right stroke's right edge, and vertically over
	 * both strokes. A left stroke at x 10..20, y 50..90 and a right stroke at x 80..90, y 40..100
	 * give the rectangle (10, 40, 80, 60).
	 */
	public Shape getEnclosedArea() {
		double xleft = leftDelimiter.getFirstStroke().getShape().getBounds().getMinX();
		double ytop = Math.min(leftDelimiter.getFirstStroke().getShape().getBounds().getMinY(), rightDelimiter.getFirstStroke().getShape().getBounds().getMinY());
		
		double xright = rightDelimiter.getFirstStroke().getShape().getBounds().getMaxX();
		double ybottom = Math.max(leftDelimiter.getFirstStroke().getShape().getBounds().getMaxY(), rightDelimiter.getFirstStroke().getShape().getBounds().getMaxY());
		
		return new Rectangle2D.Double(xleft, ytop, xright-xleft, ybottom - ytop);
		
	}
	
	public boolean isLeaf() {
		return false;
	}

	public Collection<Token> getSubTokens() {	
		Vector<Token> subTokens = new Vector<Token>();
		subTokens.add(leftDelimiter);
		subTokens.add(rightDelimiter);
		return subTokens;
	}

	public Scope getScope(int type) {
		if (type == Scope.INSIDE) {
			Area area = new Area(getEnclosedArea());
			area.subtract(leftDelimiter.getLeftOuterSpace());
			area.subtract(rightDelimiter.getRightOuterSpace());
			return new WrittenScope(leftDelimiter.getCanvas(), area);
		} else {
			return null;
		}
	}
	
	public boolean intersects(Line2D l) {
		if (leftDelimiter.intersects(l) || rightDelimiter.intersects(l)) {
			return true;
		} else {
			return false;
		}
	}
	
	public Token intersectsWith(Token other) {
		if (leftDelimiter.intersectsWith(other) != null || rightDelimiter.intersectsWith(other) != null) {
			return this;
		} else {
			return null;
		}
	}

	public boolean isRecognizable() {
		return false;
	}
}

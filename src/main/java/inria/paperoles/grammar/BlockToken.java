/*
 * Pairs two scope delimiter strokes, which may lie on different canvases, into one block, ordered
 * left and right by their start pointers. Timing, geometry and intersection queries go to the
 * delimiters' first strokes. getScope turns the pair into a BoundedScope running from the left
 * delimiter's start to the right delimiter's end, over the voices near either stroke. Whether
 * either stroke crosses the score is worked out once at construction and cached.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.scoping.ScopeInstance;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.Voice;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class BlockToken extends Token{

	boolean overNotes = false;
	
	ScopeDelimiter leftDelimiter;
	ScopeDelimiter rightDelimiter;
	
	public BlockToken(ScopeDelimiter delimiter1, ScopeDelimiter delimiter2)
	{
		// The block has no stroke or single canvas of its own; its canvases are those of the two
		// delimiters.
		super(null, null);
		gcanvases.add(delimiter1.getCanvas());
		gcanvases.add(delimiter2.getCanvas());
		delimiter1.setParent(this);
		delimiter2.setParent(this);
		// If the first start pointer is not before the second, including when they are equal,
		// delimiter2 becomes the left one.
		if (delimiter1.getStartPointer().isBefore(delimiter2.getStartPointer()))
		{
			leftDelimiter = delimiter1;
			rightDelimiter = delimiter2;
		} 
		else 
		{
			rightDelimiter = delimiter1;
			leftDelimiter = delimiter2;
		}
		// Must run after left and right are assigned, because overScore reads both delimiters.
		overNotes = overScore();
		// A block offers only the INSIDE scope type; getScope returns null for any other type.
		types = new int[1];
		types[0] = Scope.INSIDE;
	}
	
	public void setLeft(ScopeDelimiter left)
	{
		this.leftDelimiter = left;
		left.isAlone = false;
	}
	
	public void setRight(ScopeDelimiter right)
	{
		this.rightDelimiter = right;
		right.isAlone = false;
	}
	
	@Override
	public void removeDependantGestures() {
		rightDelimiter.removeDependantGestures();
		leftDelimiter.removeDependantGestures();
		
		
	}

	public boolean isPaired()
	{
		if (leftDelimiter != null)
			return true;
		else
			return false;
	}

	/**
	 * Compares the first timestamps of each delimiter's first stroke; on a tie the right
	 * delimiter's stroke is returned.
	 */
	public GeneralInkStroke getFirstStroke() {
		if (leftDelimiter.getFirstStroke().getFirstTimestamp() < rightDelimiter.getFirstStroke().getFirstTimestamp()) return leftDelimiter.getFirstStroke();
		else return rightDelimiter.getFirstStroke();
	}
	
	/**
	 * Mirror of getFirstStroke that returns the later-drawn delimiter's first stroke; on a tie the
	 * left one is returned.
	 */
	public GeneralInkStroke getLastStroke()
	{
		if (leftDelimiter.getFirstStroke().getFirstTimestamp() < rightDelimiter.getFirstStroke().getFirstTimestamp()) return rightDelimiter.getFirstStroke();
		else return leftDelimiter.getFirstStroke();
	}

	public ScopeDelimiter getLeft()
	{
		return leftDelimiter;
	}
	
	public ScopeDelimiter getRight()
	{
		return rightDelimiter;
	}
	
	/**
	 * The right delimiter's analysis is only read when the left one reports no intersection.
	 */
	private boolean overScore() 
	{
		SingleStrokeAnalysisResult ssar1 = leftDelimiter.getFirstStroke().getAnalysisResult();
		if (ssar1.intersects())
			return true;
		SingleStrokeAnalysisResult ssar2 = rightDelimiter.getFirstStroke().getAnalysisResult();
		if (ssar2.intersects())
			return true;
		return false;
	}

	public boolean intersectsWithScore()
	{
		return overNotes;
	}
	
	/**
	 * Spans from the left delimiter's left edge to the right delimiter's right edge, over the
	 * lowest and highest y of both. Left bounds x 10..15, y 20..80 and right bounds x 90..95, y
	 * 25..70 give a rectangle at (10,20) of width 85 and height 60.
	 */
	public Shape getEnclosedArea() 
	{
		double x1 = leftDelimiter.getFirstStroke().getShape().getBounds().getMinX();
		double y1 = Math.min(leftDelimiter.getFirstStroke().getShape().getBounds().getMinY(), rightDelimiter.getFirstStroke().getShape().getBounds().getMinY());
		double x2 = rightDelimiter.getFirstStroke().getShape().getBounds().getMaxX();
		double y2 = Math.max(leftDelimiter.getFirstStroke().getShape().getBounds().getMaxY(), rightDelimiter.getFirstStroke().getShape().getBounds().getMaxY());
		return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Collection<Token> getSubTokens() {
		Vector<Token> subTokens = new Vector<Token>();
		subTokens.add(leftDelimiter);
		subTokens.add(rightDelimiter);
		return subTokens;
	}

	@Override
	public Scope getScope(int type) {
		if (type != Scope.INSIDE)
		{
			return null;
		}
		// A sorted set keeps a voice close to both delimiters from appearing twice; only voice
		// lines on each stroke's closest polystaff are counted.
		SortedSet<Voice> voices = new TreeSet<Voice>();
		SingleStrokeAnalysisResult ar1 = getLeft().getFirstStroke().getAnalysisResult();
		SingleStrokeAnalysisResult ar2 = getRight().getFirstStroke().getAnalysisResult();
		PolyStaff staff1 = ar1.getClosestPolyStaff();
		PolyStaff staff2 = ar2.getClosestPolyStaff();
		for (VoiceLine vline: ar1.getCloseVoiceLines())
			if (vline.getPolyStaff() == staff1)
				voices.add(vline.getVoice());
		for (VoiceLine vline: ar2.getCloseVoiceLines())
			if (vline.getPolyStaff() == staff2)
				voices.add(vline.getVoice());
		// Outer spaces come from the outer side of each delimiter: the left one's left space and
		// the right one's right space.
		ScopeInstance sci = new ScopeInstance(voices, leftDelimiter.getStartPointer(), rightDelimiter.getEndPointer(), leftDelimiter.getLeftOuterSpace(), rightDelimiter.getRightOuterSpace());
		return new BoundedScope(sci, getCanvases(), type);
	}

	@Override
	public boolean intersects(Line2D line) {
		if (leftDelimiter.intersects(line) || rightDelimiter.intersects(line))
			return true;
		return false;
	}

    /**
     * Returns the delimiter that intersects, left checked first, rather than the block itself.
     */
    @Override
	public Token intersectsWith(Token token) {
        if (leftDelimiter.intersectsWith(token) != null) 
            return leftDelimiter;
        if (rightDelimiter.intersectsWith(token) != null) 
            return rightDelimiter;
        return null;
    }
	
	@Override
	public String toString()
	{
		return "Block";
	}
}

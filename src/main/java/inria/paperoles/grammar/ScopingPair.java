/*
 * Joins one left and one right delimiter into a single token for the region between them. The
 * constructor makes the pair the parent of both delimiters, records their canvases and decides
 * once whether either stroke intersects the score. The pair offers only the INSIDE scope type.
 * getScope turns both strokes' analysis results into a ScopeInstance built from nearby voices, the
 * left start pointer, the right end pointer and each delimiter's outer space.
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

public class ScopingPair extends Token {

    boolean overNotes=false;
    LeftDelimiter leftDelimiter;
    RightDelimiter rightDelimiter;

    public ScopingPair(ScopeDelimiter delimiter1, ScopeDelimiter delimiter2){
	// Passes no stroke or canvas; the canvases come from the delimiters below.
	super(null, null);
	gcanvases.add(delimiter1.getCanvas());
	gcanvases.add(delimiter2.getCanvas());
	
	delimiter1.setParent(this);
	delimiter2.setParent(this);

	// Needs exactly one LeftDelimiter and one RightDelimiter in either order; any other mix throws
	// ClassCastException.
	if(delimiter1 instanceof LeftDelimiter){
	    leftDelimiter=(LeftDelimiter)delimiter1;
	    rightDelimiter=(RightDelimiter)delimiter2;
	}
	else{
	    leftDelimiter=(LeftDelimiter)delimiter2;
	    rightDelimiter=(RightDelimiter)delimiter1;	      
	}
	
	// Computed once here, so later changes to the delimiters do not update intersectsWithScore.
	overNotes=overScore();
	
	types = new int[1];
	types[0]=Scope.INSIDE;
    }

    public void setLeft(LeftDelimiter delimiter){
	leftDelimiter=delimiter;
	leftDelimiter.isAlone=false;
    }

    public void setRight(RightDelimiter delimiter){
	rightDelimiter=delimiter;
	rightDelimiter.isAlone=false;
    }

    /**
     * Checks only the left delimiter.
     */
    public boolean isPaired(){
	if(leftDelimiter != null)
	    return true;
	return false;
    }

    public GeneralInkStroke getFirstStroke(){
	// Compares the first-stroke timestamps of the two delimiters. On a tie the right delimiter's
	// stroke counts as first, and getLastStroke then returns the left one.
	if(leftDelimiter.getFirstStroke().getFirstTimestamp()<rightDelimiter.getFirstStroke().getFirstTimestamp())
	    return leftDelimiter.getFirstStroke();
	else return rightDelimiter.getFirstStroke();

    }

    public GeneralInkStroke getLastStroke(){
	if(leftDelimiter.getFirstStroke().getFirstTimestamp()<rightDelimiter.getFirstStroke().getFirstTimestamp())
	    return rightDelimiter.getFirstStroke();
	else return leftDelimiter.getFirstStroke();
    }

    public LeftDelimiter getLeft(){
	return leftDelimiter;
    }

    public RightDelimiter getRight(){
	return rightDelimiter;    
    }

    private boolean overScore(){
	SingleStrokeAnalysisResult result = leftDelimiter.getFirstStroke().getAnalysisResult();
	
	if (result.intersects())
	    return true;
	
	result = rightDelimiter.getFirstStroke().getAnalysisResult();

	if (result.intersects())
	    return true;

	return false;
    }

    public boolean intersectsWithScore(){
	return overNotes;
    }

    public Shape getEnclosedArea(){
	double x1,x2,y1,y2;
	// Spans from the left stroke's top-left bounds corner to the right stroke's bottom-right
	// corner. If the right stroke's maximum lies left of or above the left stroke's minimum, the
	// width or height comes out negative.
	x1=leftDelimiter.getFirstStroke().getShape().getBounds().getMinX();
	y1=leftDelimiter.getFirstStroke().getShape().getBounds().getMinY();
	x2=rightDelimiter.getFirstStroke().getShape().getBounds().getMaxX();
	y2=rightDelimiter.getFirstStroke().getShape().getBounds().getMaxY();

	return new Rectangle2D.Double(x1,y1,x2-x1,y2-y1);
    }

    public boolean isLeaf()
    {
	return false;
    }

    public Collection<Token>getSubTokens(){
	Vector<Token> subTokens = new Vector<Token>();
	subTokens.add(leftDelimiter);
	subTokens.add(rightDelimiter);
	return subTokens;
    }

    public Scope getScope(int type){
	// Any type other than INSIDE yields null.
	if (type != Scope.INSIDE)
	    return null;
	// The TreeSet drops voices found by both delimiters and keeps them in Voice order.
	SortedSet<Voice> voices = new TreeSet<Voice>();
	SingleStrokeAnalysisResult analysisResult1 = getLeft().getFirstStroke().getAnalysisResult();
	SingleStrokeAnalysisResult analysisResult2 = getRight().getFirstStroke().getAnalysisResult();
	PolyStaff staff1 = analysisResult1.getClosestPolyStaff();
	PolyStaff staff2 = analysisResult2.getClosestPolyStaff();
	// Only voice lines on the delimiter's own closest poly-staff contribute, so voices of
	// neighbouring staves are left out.
	for ( VoiceLine vline : analysisResult1.getCloseVoiceLines()){
	    if (vline.getPolyStaff() == staff1)
		voices.add(vline.getVoice());
	}

	for (VoiceLine vline : analysisResult2.getCloseVoiceLines()){
	    if (vline.getPolyStaff() == staff2)
		voices.add(vline.getVoice());
	}
	ScopeInstance scope = new ScopeInstance(voices, analysisResult1.getVerticalStartPointer(analysisResult1.getClosestPolyStaff()),analysisResult2.getVerticalEndPointer(analysisResult2.getClosestPolyStaff()), leftDelimiter.getOuterSpace(),rightDelimiter.getOuterSpace());
	return new BoundedScope(scope, getCanvases(), type);


    }

    public boolean intersects(Line2D line){
	if(leftDelimiter.intersects(line) || rightDelimiter.intersects(line))
	    return true;
	return false;
    }
}

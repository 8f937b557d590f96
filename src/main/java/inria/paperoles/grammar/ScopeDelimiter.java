/*
 * Represents a vertical-line stroke that bounds a scope on one side. On construction it cuts off a
 * trailing pig tail if the stroke reports one. The two-argument constructor also anchors start and
 * end pointers on the closest poly-staff and builds a ScorePointer to the first chord reachable
 * from the stroke. Two delimiters of different classes merge into a ScopingPair that takes their
 * place in the symbol table. Each delimiter can compute the outer region on its left or right from
 * its tail-free stroke and the staff.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreVerticalPointer;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ScopeDelimiter extends Token {

    ScoreVerticalPointer pointer1;
    ScoreVerticalPointer pointer2;
    ScorePointer scorePointer;
    int pigTailIndex=-1;
    GeneralInkStroke strokeNoTail;

    /**
     * Only the stroke and the tail are set here; pointer1, pointer2 and scorePointer stay null.
     */
    public ScopeDelimiter(GeneralInkStroke stroke, GesturesCanvas gcanvas, boolean outOfScore)
    {
	super(stroke,gcanvas);
	pigTailIndex = stroke.getPigTailIndex();
	// An index of 0 or the default -1 means no tail, so the whole stroke is used.
	if(pigTailIndex>0)
	    strokeNoTail = new SingleInkStroke(stroke,pigTailIndex);
	else strokeNoTail = stroke;
    }

    public ScopeDelimiter(GeneralInkStroke stroke, GesturesCanvas gcanvas)
    {
	super(stroke,gcanvas);
	SingleStrokeAnalysisResult analysisResult = getFirstStroke().getAnalysisResult();
	pointer1= analysisResult.getVerticalStartPointer(analysisResult.getClosestPolyStaff());
	pointer2= analysisResult.getVerticalEndPointer(analysisResult.getClosestPolyStaff());
	pigTailIndex = stroke.getPigTailIndex();
	if(pigTailIndex>0)
	    strokeNoTail = new SingleInkStroke(stroke,pigTailIndex);
	else strokeNoTail = stroke;

	// inter is false, so when the stroke crosses no voice line the pointer falls back to the close
	// voice lines.
	scorePointer = new ScorePointer(stroke, pointer1, false);
    }

    /**
     * True only for delimiters of different concrete classes, so a left and a right delimiter
     * match while two of the same kind do not.
     */
    public boolean matches(ScopeDelimiter delimiter){
	if (getClass() != delimiter.getClass())
	    return true;
	return false;
    }
    
    public ScoreVerticalPointer getStartPointer(){
	return pointer1;
    }
    
    public ScoreVerticalPointer getEndPointer(){
	return pointer2;
    }
    
    /**
     * Removes the partner first so this delimiter's index is final, inserts the pair at that
     * index, then removes this delimiter, so the pair takes its place. This delimiter must be in
     * table.tokens, since indexOf would give -1 and the insert would throw.
     */
    public ScopingPair merge(ScopeDelimiter delimiter, SymbolTable table){
	ScopingPair pair;

	pair = new ScopingPair(this, delimiter);
	table.tokens.remove(delimiter);
	table.tokens.add(table.tokens.indexOf(this), pair);
	table.tokens.remove(this);

	return pair;
    }
    
    public ScorePointer getScorePointer(){
	return scorePointer;
    }

    public Area getLeftOuterSpace(){
	PolyStaff poly = stroke.getAnalysisResult().getClosestPolyStaff();
	boolean looksRight =!stroke.getAnalysisResult().isLeft();
	
	Rectangle2D rect = strokeNoTail.getBounds();
	
	// Stretches the box vertically to cover the staff with a 40 unit margin. A stroke spanning y
	// 100 to 150 on a staff spanning 120 to 200 gives a box from 80 to 240.
	double y = Math.min(rect.getMinY(),poly.getMinY()-40);
	rect.setRect(rect.getMinX(), y, rect.getWidth(), Math.max(rect.getMaxY(),poly.getMaxY()+40) - y);
	Point2D p1 = strokeNoTail.getFirstPoint();
	Point2D p2 = strokeNoTail.getLastPoint();
	Polygon polygon=new Polygon();
	polygon.addPoint((int)p1.getX(),(int)p1.getY());
	polygon.addPoint((int)p2.getX(),(int)p2.getY());
	
	// True when the stroke slants like "/" on screen, with one end lower-left and the other
	// upper-right. The quadrilateral built on the chord between the ends is then closed on the box
	// edge opposite to the one used for "\" or axis-aligned strokes.
	if((p1.getX()>p2.getX() && p1.getY()<p2.getY()) ||
	   (p1.getX()<p2.getX() && p1.getY()>p2.getY())){
	    polygon.addPoint((int)p2.getX(),looksRight? (int)rect.getMaxY() : (int)rect.getMinY());
	    polygon.addPoint((int)p1.getX(),looksRight? (int)rect.getMaxY() : (int)rect.getMinY());
	}
	else{
	    polygon.addPoint((int)p2.getX(),looksRight? (int)rect.getMinY() : (int)rect.getMaxY());
	    polygon.addPoint((int)p1.getX(),looksRight? (int)rect.getMinY() : (int)rect.getMaxY());
	}
	
	Area area=new Area(rect);
	Area fill=new Area(strokeNoTail.getShape());
	fill.add(new Area(polygon));

	// For a stroke not flagged left, the result is the box minus the stroke and the polygon;
	// otherwise it is the stroke and the polygon themselves.
	if(looksRight){
	    area.subtract(fill);
	    return area;
	}
	return fill;
    }
     
    /**
     * Mirrors getLeftOuterSpace: the isLeft flag is used without negation and the closing edges
     * are swapped.
     */
    public Area getRightOuterSpace(){
	PolyStaff poly = stroke.getAnalysisResult().getClosestPolyStaff();
	boolean looksLeft =stroke.getAnalysisResult().isLeft();
	
	Rectangle2D rect = strokeNoTail.getBounds();
	
	double y = Math.min(rect.getMinY(),poly.getMinY()-40);
	rect.setRect(rect.getMinX(), y, rect.getWidth(), Math.max(rect.getMaxY(),poly.getMaxY()+40) - y);
	Point2D p1 = strokeNoTail.getFirstPoint();
	Point2D p2 = strokeNoTail.getLastPoint();
	Polygon polygon=new Polygon();
	polygon.addPoint((int)p1.getX(),(int)p1.getY());
	polygon.addPoint((int)p2.getX(),(int)p2.getY());
	
	if((p1.getX()>p2.getX() && p1.getY()<p2.getY()) ||
	   (p1.getX()<p2.getX() && p1.getY()>p2.getY())){
	    polygon.addPoint((int)p2.getX(),looksLeft? (int)rect.getMinY() : (int)rect.getMaxY());
	    polygon.addPoint((int)p1.getX(),looksLeft? (int)rect.getMinY() : (int)rect.getMaxY());
	}
	else{
	    polygon.addPoint((int)p2.getX(),looksLeft? (int)rect.getMaxY() : (int)rect.getMinY());
	    polygon.addPoint((int)p1.getX(),looksLeft? (int)rect.getMaxY() : (int)rect.getMinY());
	}
	
	Area area=new Area(rect);
	Area fill=new Area(strokeNoTail.getShape());
	fill.add(new Area(polygon));

	if(looksLeft){
	    area.subtract(fill);
	    return area;
	}
	return fill;
    }

    public Token getContainerToken(){
	// A ComplexGesture parent does not count as a container, so in that case the delimiter itself
	// is returned.
	if(getParent()!=null && !(getParent() instanceof ComplexGesture))
	    return getParent();
	else return this;
    }

    public boolean hasPigTail(){
	if(pigTailIndex>0)
	    return true;
	return false;
    }

    public String toString(){
	return "Vertical Line";
    }

}

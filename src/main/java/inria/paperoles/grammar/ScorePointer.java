/*
 * Points, as a POINTER scope, at the score positions just right of a stroke, with one ScorePart
 * per voice line. Its shape, when set, is an empty 0-by-0 rectangle, so its area is 0 and it sorts
 * after any scope with positive area. The stroke constructor walks measures forward from a
 * vertical pointer. For each voice line it picks the first chord whose rightward line is clear of
 * the stroke, or else a segment or an end-of-score marker.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.EndScore;
import inria.paperoles.scoremodel.Measure;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.scoremodel.ScoreVerticalPointer;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Vector;

public class ScorePointer extends Scope {

    Collection<ScorePart> scoreParts;

    public ScorePointer(ScorePart scorePart){
	super(scorePart.getCanvas(), Scope.POINTER);
	scoreParts = new Vector<ScorePart>();
	scoreParts.add(scorePart);
	createShape();
	
    }

    public ScorePointer(Vector<ScorePart> scoreParts){
	super(scoreParts.firstElement().getCanvas(), Scope.POINTER);
	this.scoreParts = scoreParts;
	createShape();
	
    }
    
    public ScorePointer(GeneralInkStroke stroke, ScoreVerticalPointer pointer, boolean inter){
	super(pointer.getMeasure().getPolyStaff().getSkeleton().getCanvas(), Scope.POINTER);
	boolean noteFound;		   
	Vector<VoiceLine> vlines;
	Measure measure;

	SingleStrokeAnalysisResult res = stroke.getAnalysisResult();
	vlines = res.getIntersectedVoiceLines();
		
	// With inter true and no crossed voice line, both scoreParts and shape are left null.
	if (vlines==null || vlines.isEmpty()) {
	    if (inter) {
		scoreParts = null;
		return;
	    }
	    vlines = res.getCloseVoiceLines();
	}

	scoreParts = new Vector<ScorePart>();
	Point2D endPoint = stroke.getLastPoint();
	double strokeMinY=Math.min(stroke.getFirstPoint().getY(),endPoint.getY());
	double strokeMaxY=Math.max(stroke.getFirstPoint().getY(),endPoint.getY());
	double strokeMinX;
	double strokeMaxX;
	// strokeMinX is the x of the upper end (the smaller y) and strokeMaxX that of the lower end,
	// not the smaller and larger x.
	if(stroke.getFirstPoint().getY()==strokeMinY){
	    strokeMinX=stroke.getFirstPoint().getX();
	    strokeMaxX=endPoint.getX();
	}
	else{
	    strokeMinX=endPoint.getX();
	    strokeMaxX=stroke.getFirstPoint().getX();
	}

	// Vertical 80-unit extensions beyond the top and bottom ends. First point (100,50) and last
	// point (110,150) give lines (100,50)-(100,-30) and (110,150)-(110,230).
	Line2D overExtensionLine = new Line2D.Double(strokeMinX,strokeMinY,strokeMinX,strokeMinY-80);
	Line2D underExtensionLine = new Line2D.Double(strokeMaxX,strokeMaxY,strokeMaxX,strokeMaxY+80);
	Measure measurelast=null;
	
	for (VoiceLine vline : vlines) {
	    measure = pointer.getMeasure();
	    noteFound = false;
	    
	    // Stops at the end of the score, on the first chord found, or once the measure belongs to
	    // another poly-staff.
	    while (measure!= null && !noteFound && measure.getPolyStaff()==vline.getPolyStaff()) {
 		Segment segment = measure.getSegment(vline.getVoice());
		measurelast=measure;
		for (Chord chord : segment.getChords()) {
		    // A chord is kept when the horizontal line from its centre to the voice line's right
		    // end crosses neither the stroke nor an extension. Chords are tried in segment order.
		    Line2D line = new Line2D.Double(chord.getCenterX(),chord.getCenterY(),vline.getMaxX(),chord.getCenterY());
		    if(!stroke.intersects(line) && 
		       !line.intersectsLine(overExtensionLine) && !line.intersectsLine(underExtensionLine)){		
			noteFound = true;
			scoreParts.add(chord);
			break;
		    }
		}	    
		if(!noteFound) measure = measure.getNextMeasure();
	    }
	    if(!noteFound){
		// A null measure means the walk ran off the score, so the end marker goes on the last
		// visited measure's segment.
		if(measure == null){
		    scoreParts.add(new EndScore(measurelast.getSegment(vline.getVoice())));
		    continue;
		}
		Measure measureNext=measure.getNextMeasure();
		if(measureNext==null){
		    scoreParts.add(new EndScore(measure.getSegment(vline.getVoice())));
		    continue;
		}
		// Otherwise the walk stopped on a measure of another poly-staff, and that measure's
		// segment for the voice is used.
		scoreParts.add(measure.getSegment(vline.getVoice())); 
	    }
	}	

	createShape();
    }
    
    private void createShape(){
	shape = new Rectangle(0,0,0,0);
    }
    
    public Collection<ScorePart> getPointer(){
	return scoreParts;
    }

    public String toStringRepresentation(){
	String s="";
	for (ScorePart spart : scoreParts) {
	    s+=" ("+ spart+")";
	}
	return s;
    }
}

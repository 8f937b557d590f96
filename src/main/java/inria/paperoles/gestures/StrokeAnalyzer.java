/*
 * Analyzes one pen stroke against the score layout: it classifies the stroke's shape, records its
 * direction and finds the voice lines around it, then stores the result on the stroke.
 * processNotationGesture reads that stored result, so performAnalysis must run on the stroke
 * first; it then places a note on the nearest staff. The notationMode flag, false by default, is
 * only set and read here.
 */
package inria.paperoles.gestures;

import inria.paperoles.rendering.StrokeRenderer;
import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.GestureNote;
import inria.paperoles.scoremodel.GraphVoiceLine;
import inria.paperoles.scoremodel.Note;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;
import inria.paperoles.scoremodel.WaveLine;

import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class StrokeAnalyzer {

	StrokeRecognizer dollarRecognizer;
	
	
	
	public StrokeAnalyzer(){
		dollarRecognizer = new StrokeRecognizer(true);
	}
	
	boolean notationMode=false;
	
	
	
	public Note processNotationGesture(SingleInkStroke stroke,ScoreSkeleton skeleton){
		StrokeRenderer renderer = new StrokeRenderer(stroke);
		stroke.setShape(renderer.getShape());
		Rectangle2D bounds = stroke.getBounds();
		
		
		// A staff wins only if its vertical center is nearer than 50000 to the stroke's center; on
		// a tie the earlier staff is kept.
		double mindist = 50000;
		PolyStaff closeStaff=null;
		for (PolyStaff polyStaff:skeleton.getPolyStaffs()){
			double dist=Math.abs(bounds.getCenterY()-polyStaff.getBounds().getCenterY());
			if (dist<mindist){
				mindist=dist;
				closeStaff=polyStaff;
			}
		}		
		
		Segment segment = closeStaff.getFirstMeasure().getFirstSegment();
		// The chord always goes in the first segment of the staff's first measure, with bounds
		// truncated to int, so x 10.7 becomes 10.
		Chord chord = new Chord(segment,(int)(bounds.getMinX()),(int)(bounds.getMinY()),(int)(bounds.getWidth()),(int)(bounds.getHeight()));
				
		Note note;
		
		// A non-null graph line on the analysis result makes a WaveLine; otherwise the stroke
		// becomes a GestureNote.
		if (stroke.getAnalysisResult().getGraphline()==null){
			note = new GestureNote(chord,stroke);
			
		}
		else{
			note = new WaveLine(chord,stroke);
		}
		
		skeleton.addSymbol(note);	
		
		return note;
	}
	
	public void performAnalysis(SingleInkStroke stroke,ScoreSkeleton skeleton){
		StrokeRenderer renderer = new StrokeRenderer(stroke);
		stroke.setShape(renderer.getShape());
		
		SingleStrokeAnalysisResult result = new SingleStrokeAnalysisResult(stroke);
		
		//isolated dollar call 
		result.setClass(classifyGesture(stroke));
		
		result.setAngle(stroke.getDirection());
		
		
		findAssociatedStaffs(result,skeleton);
		
		stroke.setAnalysisResult(result);		
		
	}
	
	private short classifyGesture(GeneralInkStroke stroke){
		StrokeRecognitionResult result = dollarRecognizer.recognize(stroke);
		
		int strokeClass = result.getType();
		
		// Recognizer type 2 maps to class 1, and any other type, such as 0 or 5, maps to class 2.
		if (strokeClass==2)
			return 1;
		
		else return 2;
	}
	
	
	private void findAssociatedStaffs(SingleStrokeAnalysisResult result,ScoreSkeleton pageSkeleton){
		//find the voice lines around the stroke, or the graph staff containing it
		Vector<VoiceLine> intersectinglines=new Vector<VoiceLine>();
		VoiceLine underline=null;
		VoiceLine overline=null;
		VoiceLine closeline=null;
		
		
		GeneralInkStroke stroke = result.getStroke();
		Rectangle2D bounds = stroke.getBounds();
		
		double mindist=50000;
		for (PolyStaff polyStaff:pageSkeleton.getPolyStaffs()){
			for (VoiceLine voiceLine:polyStaff.getVoiceLines()){
				// A graph voice line that fully contains the stroke's bounds ends the search: only
				// the graph staff is set, and the close, over, under and intersected lines stay
				// unset.
				if (voiceLine instanceof GraphVoiceLine
						&&voiceLine.getBounds().contains(stroke.getBounds())){
					result.setGraphStaff((GraphVoiceLine)voiceLine);
					return;
				}
				
				if (stroke.intersects(voiceLine.getBounds())){
					intersectinglines.add(voiceLine);
				}
				
				double dist=Math.abs(bounds.getCenterY()-voiceLine.getBounds().getCenterY());
				if (dist<mindist){
					mindist=dist;
					closeline=voiceLine;
				}
			}
		}
		
		// With a close line spanning y 100 to 140, a center at 90 makes it the under line and its
		// previous line the over line; a center at 150 makes it the over line and the next line
		// the under line; a center at 120 makes it both.
		if (stroke.getBounds().getCenterY()<=closeline.getMinY()){
			underline=closeline;
			overline=closeline.getPreviousVoiceLine();
		}
		else if (stroke.getBounds().getCenterY()>=closeline.getMaxY())
		{
			overline=closeline;
			underline=closeline.getNextVoiceLine();
		}
		else{
			underline=overline=closeline;
		}
	
		result.setIntersected(intersectinglines);
		result.setCloseLine(closeline);
		result.setOverLine(overline);
		result.setUnderLine(underline);
		
	}

	
	public boolean inNotationMode(){
		return notationMode;
	}
	
	public void setToNotationMode(){
		notationMode=true;
	}
	
	public void setToAnnotationMode(){
		notationMode=false;
	}
	

}

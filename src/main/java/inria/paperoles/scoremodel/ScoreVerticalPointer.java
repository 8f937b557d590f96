/*
 * Marks a horizontal position on a staff system as an x coordinate plus the measure it falls in.
 * The constructor walks the staff's measures in order and stops at the first whose right edge lies
 * past x, so an x beyond all of them keeps the last measure. Ordering and voice lookups then go
 * through that measure.
 */
package inria.paperoles.scoremodel;

public class ScoreVerticalPointer {
	Measure measure;
	double x;
	
	public ScoreVerticalPointer(PolyStaff polyStaff, double val) {
		for (Measure measure : polyStaff.measures) {
			this.measure = measure;
			if (measure.getMaxX()>val) break;
		}
		this.x = val;
	}
	
	public Measure getMeasure() {
		return measure;
	}
	
	public double getX(){
		return x;
	}
	
	public PolyStaff getPolyStaff() {
		return measure.getPolyStaff();
	}
	
	public ScoreSkeleton getSkeleton() {
		return measure.getPolyStaff().skeleton;
	}
	
	/**
	 * In different measures the order comes from Measure.compareWith, read as before only on -1;
	 * in one measure the smaller x is first, and equal x is not before.
	 */
	public boolean isBefore(ScoreVerticalPointer pointer) {
		int compare = measure.compareWith(pointer.measure);
		if (compare  == 0) {
			if (x < pointer.x ) return true;
			else return false;
		}
		else return (compare == -1); 
	}
	
	public VoicePointer getVoicePointer(Voice voice) {
		return new VoicePointer(measure.getSegment(voice), x);
	}
	
	public VoicePointer getVoicePointer(VoiceLine voiceline) {
		return new VoicePointer(measure.getSegment(voiceline.voice), x);
	}
	

	public boolean isStartOfMeasure() {
		if (x == measure.getX()) return true;
		else return false;
	}

	public boolean isEndOfMeasure() {
		if (x == measure.getX()+measure.getWidth()) return true;
		else return false;
	}

}

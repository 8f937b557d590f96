/*
 * Represents the cell where one measure crosses one voice line, holding its chords in insertion
 * order. The two-argument constructor takes its bounds from the measure's x and width and the
 * voice line's y and height, truncated to int, and registers itself with both; the no-argument
 * form leaves these unset until initialize supplies explicit bounds, does the same registration
 * and paints the outline red.
 */
package inria.paperoles.scoremodel;

import java.awt.Color;
import java.util.Vector;

public class Segment  extends ScorePart{
	
	Measure measure;
	VoiceLine voiceLine;
	Vector<Chord> chords;
	
	public Segment() {
		chords = new Vector<Chord>();
	}
	
	public Segment(Measure measure, VoiceLine voiceLine){
		super((int) measure.getX(), (int) voiceLine.getY(), (int) measure.getWidth(),(int) voiceLine.getHeight());
		this.measure = measure;
		this.voiceLine = voiceLine;
		chords = new Vector<Chord>();
		measure.addSegment(this);
		voiceLine.addSegment(this);
	}
	
	public void initialize(Measure measure, VoiceLine voiceLine, int x, int y, int w, int h) {
		super.setBoundaries(x,y,w,h);
		this.measure = measure;
		this.voiceLine = voiceLine;
		measure.addSegment(this);
		voiceLine.addSegment(this);
		setStrokePaint(Color.red);
	}

	public Measure getMeasure() {
		return measure;
	}
	
	public VoiceLine getVoiceLine(){
		return voiceLine;
	}
	
	public int getNum() {
		return measure.getNum();
	}
	
	public void addChord(Chord chord) {
		chords.add(chord);
	}
	
	public void removeChord(Chord chord) {
		chords.remove(chord);
	}
	
	public Vector<Note> getNotes() {
		Vector<Note> notes = new Vector<Note>();
		for (Chord chord : chords)
			notes.addAll(chord.notes);
		return notes;
	}
	
	public String toString() {
		return ""+getVoiceLine().getVoice().getID()+" "+getNum();
	}

	public Vector<Chord> getChords() {
		return chords;
	}

	
}

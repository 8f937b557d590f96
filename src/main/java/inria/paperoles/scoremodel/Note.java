/*
 * A symbol placed in a chord, which takes its segment and measure from that chord and is numbered
 * by its position in it.
 */
package inria.paperoles.scoremodel;

import inria.paperoles.docmodel.Symbol;

public class Note extends Symbol {
	static final int WIDTH = 4;
	static final int HEIGHT = 4;
	Segment segment;
	Chord chord;
	int num;


	public Note() {
		super();
	}

	public Note(int x, int y) {
		// Centres a 4×4 box on (x, y), so (10,10) gives a box from 8 to 12.
		super(x - 2, y - 2, WIDTH, HEIGHT);
	}

	public Note(Chord chord, int x, int y, int w, int h) {
		super(x, y, w, h);
		setChord(chord);

	}

	public Measure getMeasure() {
		return segment.getMeasure();
	}

	public VoiceLine getVoiceLine() {
		return segment.getVoiceLine();
	}

	void setChord(Chord chord) {
		this.chord = chord;
		// The chord must already have its segment, since the note copies it.
		this.segment = chord.segment;
		chord.addNote(this);
		// 1-based position: the note count after adding this one.
		this.num = chord.notes.size();

	}

	public Chord getChord() {
		return chord;
	}

	public String toString() {
		return new StringBuilder("").append(getVoiceLine().getVoice().getID()).append(" ").append(segment.getNum())
				.append(" ").append(chord.num).append(" ").append(this.num).toString();
	}

}

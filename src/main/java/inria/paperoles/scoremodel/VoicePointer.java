/*
 * Splits a segment's notes at x: note1 is the last note left of x, note2 the next one; either may
 * stay null.
 */
package inria.paperoles.scoremodel;

import java.util.Vector;

public class VoicePointer {
	Note note1,note2;
	double x;
	public VoicePointer(Segment segment, double x) {
		Note note;
		int i=0;
		Vector<Note> notes = segment.getNotes();
		while (i<notes.size() && x>(note = notes.get(i)).getX()) {
			note1 = note;
			i++;
		}
		if (i!=notes.size())
			note2 = notes.get(i);
		this.x = x;
		
	}
	
}

// Stand-in for the iGesture framework (org.ximtec.igesture), which no registry serves: data classes only, the members PaperOles calls.
package org.ximtec.igesture.core;

import org.sigtec.ink.Note;

/** One named sample of a gesture. */
public class GestureSample extends DefaultDataObject {
	private String name;
	private Note note;

	public GestureSample(String name, Note note) {
		this.name = name;
		this.note = note;
	}

	public String getName() {
		return name;
	}

	public Note getNote() {
		return note;
	}
}

/*
 * Groups the VoiceLine objects that carry one voice, in the order they were added, and records
 * every constructed Voice in a static registry. getVoice finds id n at index n-1, so it relies on
 * voices being created with ids 1, 2, 3 in that order; initialize empties the registry.
 */
package inria.paperoles.scoremodel;

import java.util.List;
import java.util.Vector;

public class Voice extends Vector<VoiceLine> implements Comparable{
	static Vector<Voice> voices = new Vector<Voice>();

	int id;

	public Voice(int id) {
		this.id = id;
		voices.add(this);
	}

	public void addVoiceLine(VoiceLine vline) {
		addElement(vline);
	}

	public int getID() {
		return id;
	}

	static public void initialize() {
		voices.removeAllElements();
	}

	public VoiceLine getVoiceLine(PolyStaff polyStaff) {
		return elementAt(polyStaff.id-1);
	}

	public static Vector<Voice> getVoices() {
		return voices;
	}

	/**
	 * A subList view of the lines after vline; getLinesTo gives those before it.
	 */
	public List<VoiceLine> getLinesFrom(VoiceLine vline) {
		return subList(indexOf(vline)+1, size());
	}
	
	public List<VoiceLine> getLinesTo(VoiceLine vline) {
		return subList(0, indexOf(vline));
	}

	public static Voice getVoice(int id) {
		if (id > voices.size()) return null;
		else return voices.elementAt(id-1);
	}

	public int compareTo(Object arg0) {
		if (id < ((Voice)arg0).id) return -1;
		if (id > ((Voice)arg0).id) return 1;
		return 0;
	}
	
	public boolean equals(Object arg0) {
		if (id==((Voice)arg0).id) return true;
		return false;
	}
	

}

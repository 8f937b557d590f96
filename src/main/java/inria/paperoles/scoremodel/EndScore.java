/*
 * Marks the end of a voice's segments; its label names the position one past its segment.
 */
package inria.paperoles.scoremodel;

public class EndScore extends ScorePart {
	Segment seg;
	
	public EndScore(Segment seg) {
		this.seg = seg;
	}
	
	public Segment getSegment() {
		return seg;
	}
	
	public String toString() {
		return new StringBuilder("").append(seg.getVoiceLine().getVoice().getID()).append(" ").append(seg.getNum() + 1).toString();
	}
	

}

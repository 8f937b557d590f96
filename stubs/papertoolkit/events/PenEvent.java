// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.events;

import papertoolkit.pen.PenSample;

/** A pen event: the sample, the pen that made it and its type. */
public class PenEvent {
	protected String penID;
	protected PenSample sample;
	protected PenEventType type;

	public PenEvent(String penID, PenSample sample, PenEventType type) {
		this.penID = penID;
		this.sample = sample;
		this.type = type;
	}

	public PenSample getOriginalSample() {
		return sample;
	}

	public String getPenID() {
		return penID;
	}

	public boolean isTypePenDown() {
		return type == PenEventType.DOWN;
	}

	public boolean isTypePenUp() {
		return type == PenEventType.UP;
	}
}

// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.pen;

/** One pen sample: position, force and time in ms. */
public class PenSample {
	public double x, y;
	public int force;
	public long timestamp;

	public PenSample(double x, double y, int force, long timestamp) {
		this.x = x;
		this.y = y;
		this.force = force;
		this.timestamp = timestamp;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getForce() {
		return force;
	}
}

package inria.paperoles.tabletsupport;

/**
 * A point drawn with the mouse or a tablet, written as a pen sample of the pen data XML.
 * Its time is the creation time in milliseconds, made strictly increasing across all points.
 */
public class DrawnPoint {
	// a mouse gives no pressure: every point gets a mid-range force
	static final int FORCE = 128;
	static long lastTime = 0;

	float x, y;
	long time;

	public DrawnPoint(float x, float y) {
		this.x = x;
		this.y = y;
		synchronized (DrawnPoint.class) {
			lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
			time = lastTime;
		}
	}

	public String toString() {
		return "<p x=\"" + x + "\" y=\"" + y + "\" f=\"" + FORCE + "\" t=\"" + time + "\"/>";
	}
}

// Stand-in for SigTec ink (org.sigtec.ink, iGesture's ink model), which no registry serves: the members PaperOles calls.
package org.sigtec.ink;

/** A timed ink point. */
public class Point {
	public double x, y;
	public long t;
	public double pressure;

	public Point(double x, double y, long t) {
		this(x, y, t, 1.0);
	}

	public Point(double x, double y, long t, double pressure) {
		this.x = x;
		this.y = y;
		this.t = t;
		this.pressure = pressure;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public long getTimestamp() {
		return t;
	}
}

/*
 * Records one pen stroke as an ordered list of points, keeps its bounding box up to date, and
 * serialises it as a stroke XML element that wraps each point's own markup.
 */
package inria.paperoles.tabletsupport;

import java.util.Iterator;
import java.util.Vector;

public class DrawnStroke {
	Vector<DrawnPoint> points;
	/**
	 * Bounds start at extreme values so that the first point with positive coordinates replaces
	 * both the minimum and the maximum.
	 */
	float minX = 100000f;
	float maxX = 0;
	float minY = 10000f;
	float maxY = 0;
	String colorRGB = "41_0_139";

	public DrawnStroke()
	{
		points = new Vector<DrawnPoint>();
	}
	public DrawnStroke(float x, float y)
	{
		this();
		addPoint(x, y);
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}
	public void addPoint(float x, float y) {
		points.addElement(new DrawnPoint(x,y));
		minX = Math.min(x, minX);
		minY = Math.min(y, minY);
		maxX = Math.max(x, maxX);
		maxY = Math.max(y, maxY);
	}
	/**
	 * Needs at least one point, because Vector.firstElement throws NoSuchElementException on an
	 * empty stroke; getEndTime, getDuration and toString have the same need.
	 */
	public long getStartTime() {
		return points.firstElement().time;
	}
	public long getEndTime() {
		return points.lastElement().time;
	}
	public long getDuration() {
		return points.lastElement().time - points.firstElement().time;
	}
	public String toString() {
		// beginSystemTime repeats the start time.
		String str = "<stroke begin=\"" + getStartTime() + "\" beginSystemTime=\"" + getStartTime() + "\" duration=\"" + getDuration() + "\" end=\"" + getEndTime() + "\" colorRGB=\"" + colorRGB + "\" minStrokeX=\"" + minX + "\" minStrokeY=\"" + minY + "\" maxStrokeX=\"" + maxX + "\" maxStrokeY=\"" + maxY + "\">";
		Iterator<DrawnPoint> iter = points.iterator();
		while (iter.hasNext()) 
			str += iter.next().toString();
		str += "</stroke>";
		return str;
	}
}

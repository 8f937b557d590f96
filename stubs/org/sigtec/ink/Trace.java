// Stand-in for SigTec ink (org.sigtec.ink, iGesture's ink model), which no registry serves: the members PaperOles calls.
package org.sigtec.ink;

import java.util.ArrayList;
import java.util.List;

/** The points of one pen-down to pen-up trace. */
public class Trace {
	public List<Point> points = new ArrayList<Point>();

	public void add(Point point) {
		points.add(point);
	}

	public List<Point> getPoints() {
		return points;
	}

	public int size() {
		return points.size();
	}
}

// Stand-in for SigTec ink (org.sigtec.ink, iGesture's ink model), which no registry serves: the members PaperOles calls.
package org.sigtec.ink;

import java.util.ArrayList;
import java.util.List;

/** The traces of one gesture. */
public class Note {
	public List<Trace> traces = new ArrayList<Trace>();

	public void add(Trace trace) {
		traces.add(trace);
	}

	public List<Trace> getTraces() {
		return traces;
	}

	/** Every point of every trace, in order. */
	public List<Point> getPoints() {
		List<Point> points = new ArrayList<Point>();
		for (Trace trace : traces)
			points.addAll(trace.points);
		return points;
	}
}

// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.pen.ink;

import java.util.List;

import papertoolkit.pen.PenSample;

public class InkUtils {
	/** The largest distance between two successive samples of the stroke. */
	public static double getMaxDistanceBetweenSamples(InkStroke stroke) {
		List<PenSample> s = stroke.getSamples();
		double max = 0;
		for (int i = 1; i < s.size(); i++)
			max = Math.max(max, Math.hypot(s.get(i).x - s.get(i - 1).x, s.get(i).y - s.get(i - 1).y));
		return max;
	}
}

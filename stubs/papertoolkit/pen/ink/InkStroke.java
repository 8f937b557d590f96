// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.pen.ink;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import papertoolkit.pen.PenSample;
import papertoolkit.units.Units;

/** A stroke: the samples from pen down to pen up. */
public class InkStroke {
	protected Vector<PenSample> samples = new Vector<PenSample>();

	public InkStroke() {
	}

	public InkStroke(List<PenSample> samples) {
		this.samples.addAll(samples);
	}

	public InkStroke(Collection<PenSample> samples, Units referenceUnit) {
		this.samples.addAll(samples);
	}

	public void addSample(PenSample sample) {
		samples.add(sample);
	}

	public Vector<PenSample> getSamples() {
		return samples;
	}

	public int getNumSamples() {
		return samples.size();
	}

	public double[] getXSamples() {
		double[] x = new double[samples.size()];
		for (int i = 0; i < x.length; i++)
			x[i] = samples.get(i).x;
		return x;
	}

	public double[] getYSamples() {
		double[] y = new double[samples.size()];
		for (int i = 0; i < y.length; i++)
			y[i] = samples.get(i).y;
		return y;
	}

	public double getMinX() {
		double min = Double.MAX_VALUE;
		for (PenSample s : samples)
			min = Math.min(min, s.x);
		return min;
	}

	public double getMaxX() {
		double max = -Double.MAX_VALUE;
		for (PenSample s : samples)
			max = Math.max(max, s.x);
		return max;
	}

	public double getMinY() {
		double min = Double.MAX_VALUE;
		for (PenSample s : samples)
			min = Math.min(min, s.y);
		return min;
	}

	public double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (PenSample s : samples)
			max = Math.max(max, s.y);
		return max;
	}

	public PenSample getStart() {
		return samples.firstElement();
	}

	public PenSample getEnd() {
		return samples.lastElement();
	}

	public long getFirstTimestamp() {
		return samples.firstElement().timestamp;
	}

	/** The width of the ink line, in pixels. */
	public double getWidth() {
		return 1.0;
	}
}

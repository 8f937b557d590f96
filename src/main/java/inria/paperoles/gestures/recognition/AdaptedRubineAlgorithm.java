package inria.paperoles.gestures.recognition;

import java.util.ArrayList;
import java.util.List;

import org.sigtec.ink.Note;
import org.sigtec.ink.Point;
import org.ximtec.igesture.algorithm.AlgorithmException;
import org.ximtec.igesture.configuration.Configuration;
import org.ximtec.igesture.core.GestureClass;
import org.ximtec.igesture.core.GestureSample;
import org.ximtec.igesture.core.GestureSet;
import org.ximtec.igesture.core.ResultSet;
import org.ximtec.igesture.core.SampleDescriptor;

/**
 * Rubine's linear gesture classifier (D. Rubine, "Specifying gestures by
 * example", 1991) on his 13 features, adapted to report with the winning
 * class the squared Mahalanobis distance of the input to that class's mean,
 * which PaperOles compares with its recognition threshold.
 */
public class AdaptedRubineAlgorithm {

	static final int F = 13;

	// Ridge added to the diagonal of the pooled covariance: the square of
	// TOLERANCE + RELATIVE * (mean magnitude of the feature over all samples),
	// in the units of features(). The variants of a new class only differ by
	// scale, aspect, rotation and direction, so the covariance alone knows no
	// other change; the ridge is the spread allowed beyond it. Noisy features
	// (initial angle spoilt by pen hooks, angles turned by jitter, speed,
	// duration) get about the spread of a redrawn shape; the geometric ones
	// (bounding box angle, lengths once the variants' scaling is allowed) a
	// few times less, so that they decide. Set on simulated mouse strokes
	// (size +-25%, rotation +-5 degrees, speed +-35%, jitter, hooks): a redrawn
	// line, V or L lands at about 10-20, a circle at about 90 (nine in ten
	// under 200), far under the default threshold 550, while another of these
	// shapes lands from about a hundred (a line against a V class, which its
	// aspect variants flatten) to thousands (a circle). Recorded noise
	// classes widen the pooled covariance and so shrink all distances.
	static final double[] TOLERANCE = { 0.3, 0.3, 1.25, 0.02, 1.25, 0.15,
			0.15, 1.25, 0.7, 1, 1, 0.05, 50 };
	static final double[] RELATIVE = { 0, 0, 0.0125, 0, 0.0125, 0, 0, 0.0125,
			0, 0.3, 0.5, 0.8, 0.35 };

	List<GestureClass> classes;
	double[][] means, weights;
	double[][] inverse;
	ResultSet completeResultSet = new ResultSet();

	/**
	 * Trains the classifier on every sample of every class of the
	 * configuration's gesture sets.
	 */
	public void init(Configuration config) throws AlgorithmException {
		classes = null;
		List<GestureClass> trained = new ArrayList<GestureClass>();
		List<List<double[]>> samples = new ArrayList<List<double[]>>();
		int n = 0;
		for (GestureSet set : config.getGestureSets()) {
			for (GestureClass gclass : set.getGestureClasses()) {
				List<double[]> vectors = new ArrayList<double[]>();
				for (SampleDescriptor descriptor : gclass.getDescriptors()) {
					for (GestureSample sample : descriptor.getSamples()) {
						double[] f = features(sample.getNote());
						for (int j = 0; j < F; j++)
							if (Double.isNaN(f[j]) || Double.isInfinite(f[j]))
								throw new AlgorithmException("Features of "
										+ gclass.getName()
										+ " are not finite: the symbol may be too tiny");
						vectors.add(f);
					}
				}
				// a class without samples cannot be scored
				if (vectors.isEmpty())
					continue;
				trained.add(gclass);
				samples.add(vectors);
				n += vectors.size();
			}
		}
		if (trained.isEmpty())
			throw new AlgorithmException("No gesture class with samples to train");

		int c = trained.size();
		double[][] mu = new double[c][F];
		double[] magnitude = new double[F];
		for (int k = 0; k < c; k++) {
			for (double[] f : samples.get(k)) {
				for (int j = 0; j < F; j++) {
					mu[k][j] += f[j] / samples.get(k).size();
					magnitude[j] += Math.abs(f[j]) / n;
				}
			}
		}
		// pooled covariance of the classes
		double[][] cov = new double[F][F];
		for (int k = 0; k < c; k++) {
			for (double[] f : samples.get(k)) {
				for (int i = 0; i < F; i++)
					for (int j = 0; j < F; j++)
						cov[i][j] += (f[i] - mu[k][i]) * (f[j] - mu[k][j])
								/ Math.max(1, n - c);
			}
		}
		for (int j = 0; j < F; j++)
			cov[j][j] += Math.pow(TOLERANCE[j] + RELATIVE[j] * magnitude[j], 2);
		double[][] inv = invert(cov);

		// w_cj = sum_i inv_ij mu_ci, w_c0 = -1/2 sum_j w_cj mu_cj (kept at F)
		double[][] w = new double[c][F + 1];
		for (int k = 0; k < c; k++) {
			for (int j = 0; j < F; j++) {
				for (int i = 0; i < F; i++)
					w[k][j] += inv[i][j] * mu[k][i];
				w[k][F] -= 0.5 * w[k][j] * mu[k][j];
			}
		}
		means = mu;
		weights = w;
		inverse = inv;
		classes = trained;
	}

	/**
	 * Classifies the note among the active classes. The best result is a
	 * RecognitionResult with the squared Mahalanobis distance of the note to
	 * that class; empty before a successful init.
	 */
	public ResultSet recognise(Note note) {
		ResultSet result = new ResultSet();
		completeResultSet = new ResultSet();
		if (classes == null)
			return result;
		double[] f = features(note);
		List<Integer> active = new ArrayList<Integer>();
		double[] v = new double[classes.size()];
		for (int k = 0; k < classes.size(); k++) {
			GestureClass gclass = classes.get(k);
			if (gclass instanceof GeneralizedGestureClass
					&& !((GeneralizedGestureClass) gclass).isActive())
				continue;
			v[k] = weights[k][F];
			for (int j = 0; j < F; j++)
				v[k] += weights[k][j] * f[j];
			// keep the active classes in decreasing evaluation
			int i = 0;
			while (i < active.size() && v[active.get(i)] >= v[k])
				i++;
			active.add(i, k);
		}
		for (int k : active) {
			// Rubine's estimate of the probability of a correct classification
			double sum = 0;
			for (int i : active)
				sum += Math.exp(v[i] - v[k]);
			double distance = 0;
			for (int i = 0; i < F; i++)
				for (int j = 0; j < F; j++)
					distance += (f[i] - means[k][i]) * inverse[i][j]
							* (f[j] - means[k][j]);
			RecognitionResult res = new RecognitionResult(classes.get(k),
					1 / sum, distance);
			result.addResult(res);
			if (!(classes.get(k) instanceof FakeGestureClass))
				completeResultSet.addResult(res);
		}
		return result;
	}

	/**
	 * The results of the last recognition over the active classes, best first,
	 * without the noise classes.
	 */
	public ResultSet getCompleteResultSet() {
		return completeResultSet;
	}

	/**
	 * Rubine's 13 features of the points of all the note's traces in order.
	 * Lengths are in pixels, angles in radians, the squared speed in pixels
	 * per millisecond squared, the duration in milliseconds.
	 */
	static double[] features(Note note) {
		// Rubine drops the points within 3 pixels of the previous one
		List<Point> pts = new ArrayList<Point>();
		for (Point p : note.getPoints())
			if (pts.isEmpty() || Math.hypot(p.x - pts.get(pts.size() - 1).x,
					p.y - pts.get(pts.size() - 1).y) >= 3)
				pts.add(p);
		double[] f = new double[F];
		int n = pts.size();
		if (n == 0)
			return f;
		Point first = pts.get(0), last = pts.get(n - 1);
		Point third = pts.get(Math.min(2, n - 1));
		double d = Math.hypot(third.x - first.x, third.y - first.y);
		f[0] = d == 0 ? 0 : (third.x - first.x) / d;
		f[1] = d == 0 ? 0 : (third.y - first.y) / d;
		double minX = first.x, maxX = first.x, minY = first.y, maxY = first.y;
		for (Point p : pts) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
		f[2] = Math.hypot(maxX - minX, maxY - minY);
		f[3] = Math.atan2(maxY - minY, maxX - minX);
		d = Math.hypot(last.x - first.x, last.y - first.y);
		f[4] = d;
		f[5] = d == 0 ? 0 : (last.x - first.x) / d;
		f[6] = d == 0 ? 0 : (last.y - first.y) / d;
		double maxSpeed = 0;
		for (int p = 1; p < n; p++) {
			double dx = pts.get(p).x - pts.get(p - 1).x;
			double dy = pts.get(p).y - pts.get(p - 1).y;
			// a time inversed stroke may run back in time
			long dt = Math.abs(pts.get(p).t - pts.get(p - 1).t);
			f[7] += Math.hypot(dx, dy);
			if (dt > 0)
				maxSpeed = Math.max(maxSpeed, (dx * dx + dy * dy)
						/ ((double) dt * dt));
			if (p > 1) {
				double px = pts.get(p - 1).x - pts.get(p - 2).x;
				double py = pts.get(p - 1).y - pts.get(p - 2).y;
				double angle = Math.atan2(dx * py - px * dy, dx * px + dy * py);
				f[8] += angle;
				f[9] += Math.abs(angle);
				f[10] += angle * angle;
			}
		}
		f[11] = maxSpeed;
		f[12] = Math.abs(last.t - first.t);
		return f;
	}

	/**
	 * Inverse by Gauss-Jordan elimination with partial pivoting.
	 */
	static double[][] invert(double[][] m) throws AlgorithmException {
		int n = m.length;
		double[][] a = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(m[i], 0, a[i], 0, n);
			a[i][n + i] = 1;
		}
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int r = col + 1; r < n; r++)
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
					pivot = r;
			if (!(Math.abs(a[pivot][col]) > 1e-300))
				throw new AlgorithmException(
						"Singular covariance: the symbol may be too tiny");
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			double p = a[col][col];
			for (int j = 0; j < 2 * n; j++)
				a[col][j] /= p;
			for (int r = 0; r < n; r++) {
				if (r == col || a[r][col] == 0)
					continue;
				double factor = a[r][col];
				for (int j = 0; j < 2 * n; j++)
					a[r][j] -= factor * a[col][j];
			}
		}
		double[][] inv = new double[n][n];
		for (int i = 0; i < n; i++)
			System.arraycopy(a[i], n, inv[i], 0, n);
		return inv;
	}
}

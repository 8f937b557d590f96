package inria.paperoles.gestures.recognition;

import java.awt.geom.Rectangle2D;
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

	// Part of the stroke's size within which features() drops the points that
	// follow a kept one: the whole-pixel steps of a trembling mouse turn by
	// large angles, which would hide the corners and curves of the shape.
	static final double SPACING = 0.15;

	// Ridge added to the diagonal of the pooled covariance: the square of
	// TOLERANCE + RELATIVE * (mean magnitude of the feature over all samples),
	// in the units of features(). The variants of a new class only differ by
	// scale, aspect, rotation and direction, so the covariance alone knows no
	// other change; the ridge is the spread allowed beyond it. The shape's
	// features (bounding box angle, closure and length for its size, turning)
	// get almost none, so that another shape lands far from the class; the
	// cosine of the initial angle, the sine of the final one, the speed and
	// the duration, which change from one drawing to the next, get so much
	// that they hardly count. Set on
	// mouse strokes drawn in PaperOles (sizes 50-180 pixels, slants up to 15
	// degrees, trembling, hooks, V's of uneven arms, circles from anywhere):
	// a redrawn line, V or circle lands at about 20-70 (nine in ten under
	// 200), under the default threshold 550, while a circle, a loop or a
	// zigzag against a line, V or circle class lands at about 1000 and more
	// (a loop at a line's end from about 500; a line against a V class, which
	// its aspect variants flatten, or a zigzag of three strokes against a V,
	// from about 150). Recorded noise classes widen the pooled covariance and
	// so shrink all distances.
	static final double[] TOLERANCE = { 100, 0.1, 0.001, 0.003, 0.0025, 0.15,
			100, 0.006, 1.5, 0.08, 0.1, 0.001, 0.001 };
	static final double[] RELATIVE = { 0, 0.04, 0.35, 0.015, 0.008, 0, 0, 0, 0,
			0, 0.025, 20, 1 };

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
	 * Lengths are in pixels, the distance between the ends and the path's
	 * length (features 5 and 8) are for a bounding box diagonal of 1, angles
	 * in radians, the squared speed in pixels per millisecond squared, the
	 * duration in milliseconds.
	 */
	static double[] features(Note note) {
		double[] f = new double[F];
		if (note.getPoints().isEmpty())
			return f;
		// Rubine drops the points within 3 pixels of the previous one; the
		// points within SPACING of the stroke's size are dropped too
		Rectangle2D size = new Rectangle2D.Double(note.getPoints().get(0).x, note.getPoints().get(0).y, 0, 0);
		for (Point p : note.getPoints())
			size.add(p.x, p.y);
		double spacing = Math.max(3, SPACING * Math.hypot(size.getWidth(), size.getHeight()));
		List<Point> pts = new ArrayList<Point>();
		for (Point p : note.getPoints())
			if (pts.isEmpty() || Math.hypot(p.x - pts.get(pts.size() - 1).x,
					p.y - pts.get(pts.size() - 1).y) >= spacing)
				pts.add(p);
		int n = pts.size();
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
		f[4] = f[2] == 0 ? 0 : d / f[2];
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
		if (f[2] > 0)
			f[7] /= f[2];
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

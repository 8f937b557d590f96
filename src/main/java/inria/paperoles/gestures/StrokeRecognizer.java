/*
 * Matches a stroke against shape templates built from formulas, picking the template with the
 * smallest mean distance between corresponding points. The constructor sends every shape through
 * addTemplate, which normalises it in both drawing directions with the same rotation setting that
 * recognize later applies to the input. Because of this, the input and each template are 64-point
 * lists that can be compared index by index. recognize either compares them directly or first
 * searches for the best rotation, then turns the winning distance into a score.
 */
package inria.paperoles.gestures;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

import papertoolkit.pen.PenSample;

/**
 * A $1 unistroke recogniser (Wobbrock, Wilson and Li, 2007): resample to 64 points, rotate
 * to the indicative angle, scale to a square (uniformly for thin, one-dimensional strokes, as
 * $N does), translate to the origin, and golden-section search over the rotation. Its templates
 * are made here by formulas; type 2 is a closed loop.
 */
public class StrokeRecognizer {

	static final int NUM_POINTS = 64;
	static final double SQUARE_SIZE = 250.0;
	static final double ONE_D_THRESHOLD = 0.25;
	/**
	 * About 176.8, half the diagonal of the 250 square; recognize divides the best mean distance
	 * by it, so a distance of 17.7 scores about 0.9, 0 scores 1, and anything beyond 176.8 goes
	 * negative.
	 */
	static final double HALF_DIAGONAL = 0.5 * Math.sqrt(2 * SQUARE_SIZE * SQUARE_SIZE);
	static final double ANGLE_RANGE = Math.toRadians(45.0);
	static final double ANGLE_PRECISION = Math.toRadians(2.0);
	/**
	 * About 0.618; each search step keeps one old probe and shrinks the interval to this fraction,
	 * so the 90 degree range falls under 2 degrees after 8 steps (90 * 0.618^8 is about 1.9).
	 */
	static final double PHI = 0.5 * (-1.0 + Math.sqrt(5.0));

	public static class Pt {
		double x, y;

		public Pt(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return (int) Math.round(x);
		}

		public int getY() {
			return (int) Math.round(y);
		}
	}

	static class Template {
		String name;
		int type;
		ArrayList<Pt> points;

		Template(String name, int type, ArrayList<Pt> points) {
			this.name = name;
			this.type = type;
			this.points = points;
		}
	}

	/**
	 * Read by addTemplate, so the constructor must assign it before building any template.
	 */
	boolean rotationInvariant;
	ArrayList<Template> templates = new ArrayList<Template>();

	/** rotationInvariant: rotate strokes to their indicative angle and search the best rotation, as $1 does. */
	public StrokeRecognizer(boolean rotationInvariant) {
		this.rotationInvariant = rotationInvariant;
		int n = NUM_POINTS;
		ArrayList<Pt> line = new ArrayList<Pt>(), caret = new ArrayList<Pt>(), zigzag = new ArrayList<Pt>(), arc = new ArrayList<Pt>();
		for (int i = 0; i < n; i++) {
			// t runs from 0 to 1 in 64 equal steps; caret peaks at t = 0.5, the zigzag folds at
			// every sixth of t into three V's of height 0.3, and the arc is a half circle from (1,
			// 0) to (-1, 0) on the negative y side.
			double t = i / (double) (n - 1);
			line.add(new Pt(t, 0));
			caret.add(new Pt(t, 1 - Math.abs(2 * t - 1)));
			zigzag.add(new Pt(t, 0.3 * Math.abs((6 * t) % 2 - 1)));
			arc.add(new Pt(Math.cos(Math.PI * t), -Math.sin(Math.PI * t)));
		}
		addTemplate("line", 1, line);
		addTemplate("caret", 3, caret);
		addTemplate("zigzag", 4, zigzag);
		addTemplate("arc", 5, arc);
		// closed loops: round and flat, started at eight places
		for (double ratio : new double[] { 1.0, 0.15 })
			for (int start = 0; start < 8; start++) {
				ArrayList<Pt> loop = new ArrayList<Pt>();
				for (int i = 0; i < n; i++) {
					// start / 8 turns the starting point by 45 degree steps, and i / (n - 1)
					// covers a full turn, so the first and last points coincide; the flat ratio
					// 0.15 is under ONE_D_THRESHOLD, so scaleToSquare keeps it flat.
					double a = 2 * Math.PI * (start / 8.0 + i / (double) (n - 1));
					loop.add(new Pt(Math.cos(a), ratio * Math.sin(a)));
				}
				addTemplate("loop", 2, loop);
			}
	}

	// adds the points, drawn either way
	void addTemplate(String name, int type, ArrayList<Pt> points) {
		// 20 shapes, each stored in both directions, give 40 templates.
		templates.add(new Template(name, type, normalize(points, rotationInvariant)));
		ArrayList<Pt> reversed = new ArrayList<Pt>(points);
		Collections.reverse(reversed);
		templates.add(new Template(name, type, normalize(reversed, rotationInvariant)));
	}

	public StrokeRecognitionResult recognize(GeneralInkStroke stroke) {
		ArrayList<Pt> points = new ArrayList<Pt>();
		for (PenSample s : stroke.getSamples())
			points.add(new Pt(s.getX(), s.getY()));
		points = normalize(points, rotationInvariant);
		// Starts from the first template, so a result is returned even if no distance beats
		// Double.MAX_VALUE.
		Template best = templates.get(0);
		double min = Double.MAX_VALUE;
		for (Template t : templates) {
			double d = rotationInvariant ? distanceAtBestAngle(points, t.points) : pathDistance(points, t.points);
			if (d < min) {
				min = d;
				best = t;
			}
		}
		return new StrokeRecognitionResult(best.name, best.type, 1.0 - min / HALF_DIAGONAL);
	}

	/** The points as $1 normalises them; bounds is set to their bounding box. */
	public static ArrayList<Pt> transformGesture(ArrayList<Pt> points, Rectangle bounds) {
		// Always rotation-normalised, whatever the instance setting; the bounds are grown from the
		// rounded coordinates of the first point.
		ArrayList<Pt> result = normalize(points, true);
		bounds.setBounds(result.get(0).getX(), result.get(0).getY(), 0, 0);
		for (Pt p : result)
			bounds.add(p.getX(), p.getY());
		return result;
	}

	static ArrayList<Pt> normalize(ArrayList<Pt> points, boolean rotate) {
		ArrayList<Pt> pts = resample(points, NUM_POINTS);
		if (rotate) {
			Pt c = centroid(pts);
			// Turns the line from the first point to the centroid onto the +x axis; resampling
			// first makes the centroid depend on arc length, not on how densely the pen sampled.
			pts = rotateBy(pts, -Math.atan2(c.y - pts.get(0).y, c.x - pts.get(0).x));
		}
		// Scaling comes after rotation so the box is measured on the turned shape, and translation
		// comes last so the centroid lands at the origin.
		pts = scaleToSquare(pts);
		Pt c = centroid(pts);
		ArrayList<Pt> result = new ArrayList<Pt>();
		for (Pt p : pts)
			result.add(new Pt(p.x - c.x, p.y - c.y));
		return result;
	}

	static ArrayList<Pt> resample(ArrayList<Pt> points, int n) {
		double length = 0;
		for (int i = 1; i < points.size(); i++)
			length += dist(points.get(i - 1), points.get(i));
		double interval = length / (n - 1), walked = 0;
		ArrayList<Pt> result = new ArrayList<Pt>();
		Pt prev = points.get(0);
		result.add(prev);
		for (int i = 1; i < points.size() && result.size() < n; i++) {
			Pt p = points.get(i);
			double d = dist(prev, p);
			// After each interpolated point the rest of the same segment is measured from it; the
			// d > 0 test stops an endless loop on repeated samples when the path length, and so
			// the interval, is 0.
			while (d > 0 && walked + d >= interval && result.size() < n) {
				double f = (interval - walked) / d;
				prev = new Pt(prev.x + f * (p.x - prev.x), prev.y + f * (p.y - prev.y));
				result.add(prev);
				d = dist(prev, p);
				walked = 0;
			}
			walked += d;
			prev = p;
		}
		// Rounding can leave the walk one point short; it is padded with the last input point, and
		// a zero-length stroke becomes 64 copies of it.
		while (result.size() < n)
			result.add(points.get(points.size() - 1));
		return result;
	}

	static ArrayList<Pt> rotateBy(ArrayList<Pt> points, double radians) {
		Pt c = centroid(points);
		double cos = Math.cos(radians), sin = Math.sin(radians);
		ArrayList<Pt> result = new ArrayList<Pt>();
		for (Pt p : points)
			result.add(new Pt((p.x - c.x) * cos - (p.y - c.y) * sin + c.x, (p.x - c.x) * sin + (p.y - c.y) * cos + c.y));
		return result;
	}

	// to SQUARE_SIZE on both sides, or on the longer side only when the stroke is thin
	static ArrayList<Pt> scaleToSquare(ArrayList<Pt> points) {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Pt p : points) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
		double w = maxX - minX, h = maxY - minY, longer = Math.max(Math.max(w, h), 1e-9);
		// Example: a 200 x 20 stroke (ratio 0.1) becomes 250 x 25, while a 200 x 100 stroke
		// becomes 250 x 250; the 1e-9 floor keeps a single point from dividing by zero.
		boolean uniformly = Math.min(w, h) / longer <= ONE_D_THRESHOLD;
		double sx = SQUARE_SIZE / (uniformly ? longer : w), sy = SQUARE_SIZE / (uniformly ? longer : h);
		ArrayList<Pt> result = new ArrayList<Pt>();
		for (Pt p : points)
			result.add(new Pt(p.x * sx, p.y * sy));
		return result;
	}

	/**
	 * Golden-section search over -45 to +45 degrees, which finds the minimum only when the
	 * distance has a single dip in that range.
	 */
	static double distanceAtBestAngle(ArrayList<Pt> points, ArrayList<Pt> template) {
		double a = -ANGLE_RANGE, b = ANGLE_RANGE;
		double x1 = PHI * a + (1 - PHI) * b, f1 = pathDistance(rotateBy(points, x1), template);
		double x2 = (1 - PHI) * a + PHI * b, f2 = pathDistance(rotateBy(points, x2), template);
		while (Math.abs(b - a) > ANGLE_PRECISION) {
			if (f1 < f2) {
				b = x2;
				x2 = x1;
				f2 = f1;
				x1 = PHI * a + (1 - PHI) * b;
				f1 = pathDistance(rotateBy(points, x1), template);
			} else {
				a = x1;
				x1 = x2;
				f1 = f2;
				x2 = (1 - PHI) * a + PHI * b;
				f2 = pathDistance(rotateBy(points, x2), template);
			}
		}
		return Math.min(f1, f2);
	}

	static double pathDistance(ArrayList<Pt> p1, ArrayList<Pt> p2) {
		double d = 0;
		// Expects p2 to have at least as many points as p1, as holds for two normalised lists.
		for (int i = 0; i < p1.size(); i++)
			d += dist(p1.get(i), p2.get(i));
		return d / p1.size();
	}

	static Pt centroid(ArrayList<Pt> points) {
		double x = 0, y = 0;
		for (Pt p : points) {
			x += p.x;
			y += p.y;
		}
		return new Pt(x / points.size(), y / points.size());
	}

	static double dist(Pt a, Pt b) {
		return Math.hypot(a.x - b.x, a.y - b.y);
	}
}

/*
 * Checks StrokeRecognizer on synthetic strokes: closed ellipses must be recognised as type 2 and a
 * near-straight line or a zigzag must not. transformGesture must resample a point list to
 * NUM_POINTS points, centre it near the origin and scale its larger side to about SQUARE_SIZE. It
 * must also write the box of the result into the rectangle it is given. The point lists come from
 * the loop helper and from inline loops, fed to the recognizer as pen samples 15 ms apart.
 */
package inria.paperoles.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import inria.paperoles.gestures.StrokeRecognizer.Pt;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import papertoolkit.pen.PenSample;

public class StrokeRecognizerTest {

	/**
	 * Every sample gets force 128 and times 0, 15, 30 ms…, so only the shape differs between
	 * strokes.
	 */
	static SingleInkStroke stroke(double[][] points) {
		List<PenSample> samples = new Vector<PenSample>();
		for (int i = 0; i < points.length; i++)
			samples.add(new PenSample(points[i][0], points[i][1], 128, 15 * i));
		return new SingleInkStroke(samples);
	}

	/** An ellipse round (cx, cy) started at angle a, closed a little past its start, as a hand closes it. */
	static double[][] loop(double cx, double cy, double rx, double ry, double a) {
		// 62 points with an angular step of 2π/58: points 58 to 61 run four steps past the start
		// and overlap the first points, e.g. i = 60 lies at angle a + 2π·60/58.
		double[][] p = new double[62][];
		for (int i = 0; i < p.length; i++)
			p[i] = new double[] { cx + rx * Math.cos(a + 2 * Math.PI * i / 58), cy + ry * Math.sin(a + 2 * Math.PI * i / 58) };
		return p;
	}

	@Test
	public void aClosedLoopIsType2AndALineOrAZigzagIsNot() {
		StrokeRecognizer recognizer = new StrokeRecognizer(true);
		assertEquals(2, recognizer.recognize(stroke(loop(200, 200, 60, 40, 0))).getType());
		// A wider, flatter ellipse started at 2 rad, so type 2 holds for another start point and
		// aspect.
		assertEquals(2, recognizer.recognize(stroke(loop(200, 200, 110, 55, 2))).getType());
		double[][] line = new double[31][], zigzag = new double[31][];
		for (int i = 0; i <= 30; i++) {
			// The line: 31 points 5 px apart with i % 3 adding a 0 to 2 px wobble. The zigzag: |i
			// % 10 − 5| gives a 40 px high triangle wave of period 10.
			line[i] = new double[] { 100 + 5 * i, 300 + i % 3 };
			zigzag[i] = new double[] { 100 + 5 * i, 300 + 8 * Math.abs(i % 10 - 5) };
		}
		assertNotEquals(2, recognizer.recognize(stroke(line)).getType());
		assertNotEquals(2, recognizer.recognize(stroke(zigzag)).getType());
	}

	@Test
	public void transformGestureSetsBoundsToTheNormalisedPointsBox() {
		ArrayList<Pt> points = new ArrayList<Pt>();
		for (double[] p : loop(300, 100, 80, 20, 1))
			points.add(new Pt(p[0], p[1]));
		// Arbitrary starting values; the assertion below requires transformGesture to overwrite
		// all four.
		Rectangle bounds = new Rectangle(1, 2, 3, 4);
		List<Pt> normalised = StrokeRecognizer.transformGesture(points, bounds);
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (Pt p : normalised) {
			minX = Math.min(minX, p.getX());
			minY = Math.min(minY, p.getY());
			maxX = Math.max(maxX, p.getX());
			maxY = Math.max(maxY, p.getY());
		}
		assertEquals(new Rectangle(minX, minY, maxX - minX, maxY - minY), bounds);
		assertEquals(StrokeRecognizer.NUM_POINTS, normalised.size());
		// centred on the origin, scaled to the square
		assertEquals(0, minX + maxX, 30);
		assertEquals(StrokeRecognizer.SQUARE_SIZE, Math.max(maxX - minX, maxY - minY), 3);
	}
}

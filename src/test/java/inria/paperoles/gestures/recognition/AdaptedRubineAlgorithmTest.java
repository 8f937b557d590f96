/*
 * Trains AdaptedRubineAlgorithm from synthetic polylines and checks when init fails, what
 * recognise and getCompleteResultSet return, and how RecognitionResult distances separate shapes.
 * The helper note turns a corner list into a one-trace Note with a point about every 3 px. mouse
 * rounds and jitters that note, gestureClass fills a class with seven variants, and define builds
 * a class through RecognitionManager.createGestureClass. trained puts the classes into one
 * GestureSet inside a Configuration and calls init. distance runs recognise and reads the class's
 * entry from the complete result set.
 */
package inria.paperoles.gestures.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.definition.GestureDefinition;
import inria.paperoles.ui.GlobalParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.sigtec.ink.Note;
import org.sigtec.ink.Point;
import org.sigtec.ink.Trace;
import org.ximtec.igesture.algorithm.AlgorithmException;
import org.ximtec.igesture.configuration.Configuration;
import org.ximtec.igesture.core.GestureClass;
import org.ximtec.igesture.core.GestureSample;
import org.ximtec.igesture.core.GestureSet;
import org.ximtec.igesture.core.Result;
import org.ximtec.igesture.core.ResultSet;
import org.ximtec.igesture.core.SampleDescriptor;

import papertoolkit.pen.PenSample;
import papertoolkit.pen.ink.InkStroke;

public class AdaptedRubineAlgorithmTest {

	/**
	 * Corner lists in pixels: a 40 × 40 V, a 60 px line rising 1 px, an L going down then right,
	 * and a zigzag with two peaks.
	 */
	static final double[][] VEE = { { 0, 0 }, { 20, 40 }, { 40, 0 } }, LINE = { { 0, 0 }, { 60, 1 } },
			ELL = { { 0, 0 }, { 0, 50 }, { 30, 50 } }, ZIGZAG = { { 0, 0 }, { 15, 35 }, { 30, 0 }, { 45, 35 }, { 60, 0 } };
	/**
	 * A fixed seed makes the jitter, and so the distances, repeat on each run. Each call to mouse
	 * continues the same sequence, so the noise depends on the order of calls.
	 */
	static final Random TREMOR = new Random(1);

	/** The corners, a circle of radius r round (cx, cy) from its bottom and back in n points, then the other corners. */
	static double[][] loop(double[][] before, double cx, double cy, double r, int n, double[][] after) {
		List<double[]> p = new ArrayList<double[]>(Arrays.asList(before));
		for (int i = 0; i < n; i++)
			p.add(new double[] { cx + r * Math.sin(2 * Math.PI * i / (n - 1)), cy + r * Math.cos(2 * Math.PI * i / (n - 1)) });
		p.addAll(Arrays.asList(after));
		return p.toArray(new double[0][]);
	}

	/** The polyline through the corners, scaled by (sx, sy), turned by a, a point every 3 pixels, 15 ms apart. */
	static Note note(double[][] corners, double sx, double sy, double a) {
		Trace trace = new Trace();
		long t = 0;
		for (int c = 1; c < corners.length; c++) {
			double x0 = corners[c - 1][0] * sx, y0 = corners[c - 1][1] * sy, x1 = corners[c][0] * sx, y1 = corners[c][1] * sy;
			// Rounding up keeps each gap at 3 px or less, e.g. the first VEE edge is hypot(20, 40)
			// ≈ 44.7 px, giving n = 15 steps.
			int n = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 3);
			// Only the first segment includes its start point; later segments start at i = 1, so
			// shared corners are not added twice.
			for (int i = c == 1 ? 0 : 1; i <= n; i++) {
				double x = x0 + (x1 - x0) * i / n, y = y0 + (y1 - y0) * i / n;
				// Points are scaled first, then turned by a about the origin. t grows before each
				// point, so the first timestamp is 15.
				trace.add(new Point(x * Math.cos(a) - y * Math.sin(a), x * Math.sin(a) + y * Math.cos(a), t += 15));
			}
		}
		Note note = new Note();
		note.add(trace);
		return note;
	}

	/** As note, drawn with a mouse: on whole pixels, trembling by about a pixel. */
	static Note mouse(double[][] corners, double sx, double sy, double a) {
		Note note = note(corners, sx, sy, a);
		for (Point p : note.getPoints()) {
			// Gaussian noise with a standard deviation of 0.7 px, then rounded to whole pixels.
			p.x = Math.round(p.x + 0.7 * TREMOR.nextGaussian());
			p.y = Math.round(p.y + 0.7 * TREMOR.nextGaussian());
		}
		return note;
	}

	/** A class defined from the note as GestureBrowser's Define defines it. */
	static GeneralizedGestureClass define(RecognitionManager manager, String name, Note note) {
		List<PenSample> samples = new ArrayList<PenSample>();
		for (Point p : note.getPoints())
			samples.add(new PenSample(p.x, p.y, 128, p.getTimestamp()));
		return manager.createGestureClass(new SingleInkStroke(new InkStroke(samples), null, true, null),
				new GestureDefinition(name, "", null, null, 0, false));
	}

	/** A class trained as RecognitionManager trains a new one: the stroke, scaled, drawn backwards and turned. */
	static <C extends GestureClass> C gestureClass(C gclass, double[][] corners) {
		SampleDescriptor descriptor = new SampleDescriptor();
		// The corners in reverse order, so the last training variant is the same polyline drawn
		// from its other end.
		double[][] backwards = new double[corners.length][];
		for (int i = 0; i < corners.length; i++)
			backwards[i] = corners[corners.length - 1 - i];
		// Each row is sx, sy, angle: the shape as drawn, enlarged by 1.5, narrowed in x, squashed
		// in both axes, and turned by ±π/40 (4.5°). With the backwards sample this gives seven
		// samples in one descriptor.
		double[][] variants = { { 1, 1, 0 }, { 1.5, 1.5, 0 }, { 0.75, 1, 0 }, { 0.9, 0.7, 0 }, { 1, 1, Math.PI / 40 },
				{ 1, 1, -Math.PI / 40 } };
		for (double[] v : variants)
			descriptor.addSample(new GestureSample("s", note(corners, v[0], v[1], v[2])));
		descriptor.addSample(new GestureSample("s", note(backwards, 1, 1, 0)));
		gclass.addDescriptor(descriptor);
		return gclass;
	}

	/**
	 * All classes share one set, so init trains on every one of their samples together.
	 */
	static AdaptedRubineAlgorithm trained(GestureClass... classes) throws AlgorithmException {
		GestureSet set = new GestureSet();
		for (GestureClass c : classes)
			set.addGestureClass(c);
		Configuration config = new Configuration();
		config.addGestureSet(set);
		AdaptedRubineAlgorithm algorithm = new AdaptedRubineAlgorithm();
		algorithm.init(config);
		return algorithm;
	}

	static void assertInitFails(GestureClass... classes) {
		try {
			trained(classes);
			// fail throws AssertionError, which this catch does not take, so the test fails
			// whenever init returns normally.
			fail();
		} catch (AlgorithmException e) {
		}
	}

	@Test
	public void initFailsWithoutSamplesOrOnFeaturesNotFinite() throws Exception {
		// First case: no classes at all.
		assertInitFails();
		assertInitFails(new GeneralizedGestureClass("empty"));
		GestureClass bad = gestureClass(new GeneralizedGestureClass("bad"), VEE);
		// One infinite x in the first sample of the second class must make init fail, even next to
		// a good class.
		bad.getDescriptors().get(0).getSamples().get(0).getNote().getPoints().get(1).x = Double.POSITIVE_INFINITY;
		assertInitFails(gestureClass(new GeneralizedGestureClass("v"), VEE), bad);
		// a one-point sample and a zero-size one have finite features: the class trains
		Note dot = new Note(), still = new Note();
		dot.add(new Trace());
		dot.getTraces().get(0).add(new Point(5, 5, 0));
		still.add(new Trace());
		for (int i = 0; i < 3; i++)
			still.getTraces().get(0).add(new Point(5, 5, 15 * i));
		GestureClass tiny = new GeneralizedGestureClass("tiny");
		tiny.addDescriptor(new SampleDescriptor());
		tiny.getDescriptors().get(0).addSample(new GestureSample("dot", dot));
		tiny.getDescriptors().get(0).addSample(new GestureSample("still", still));
		// The single class is still the best result for the one-point note.
		assertSame(tiny, trained(tiny).recognise(dot).getResult().getGestureClass());
	}

	@Test
	public void aSingleClassOfSevenVariantsTrainsAndOnlyTrainingGivesResults() throws Exception {
		AdaptedRubineAlgorithm algorithm = new AdaptedRubineAlgorithm();
		// Before init, recognise and getCompleteResultSet both return empty sets.
		assertTrue(algorithm.recognise(note(VEE, 1, 1, 0)).isEmpty());
		assertTrue(algorithm.getCompleteResultSet().isEmpty());
		GestureClass v = gestureClass(new GeneralizedGestureClass("v"), VEE);
		// The test stroke is enlarged by 1.2 × 1.1 and turned by 0.05 rad.
		ResultSet result = trained(v).recognise(note(VEE, 1.2, 1.1, 0.05));
		assertEquals(1, result.getResults().size());
		assertSame(v, result.getResult().getGestureClass());
	}

	@Test
	public void theCompleteResultSetHasTheActiveClassesButNoiseBestFirst() throws Exception {
		GeneralizedGestureClass v = gestureClass(new GeneralizedGestureClass("v"), VEE);
		// A FakeGestureClass trained on a diagonal followed by a stroke back left, alongside three
		// ordinary classes.
		AdaptedRubineAlgorithm algorithm = trained(v, gestureClass(new FakeGestureClass(), new double[][] { { 0, 0 }, { 30, 30 }, { 0, 30 } }),
				gestureClass(new GeneralizedGestureClass("line"), LINE), gestureClass(new GeneralizedGestureClass("ell"), ELL));

		ResultSet all = algorithm.recognise(note(VEE, 1, 1, 0));
		assertSame(v, all.getResult().getGestureClass());
		// recognise reports all four classes, the fake one included, while the complete set below
		// holds three and leaves out the FakeGestureClass.
		assertEquals(4, all.getResults().size());
		List<Result> complete = algorithm.getCompleteResultSet().getResults();
		assertEquals(3, complete.size());
		assertSame(v, complete.get(0).getGestureClass());
		for (int i = 1; i < complete.size(); i++)
			assertTrue(complete.get(i - 1).getAccuracy() >= complete.get(i).getAccuracy());

		// Making v inactive removes it from both result lists without retraining.
		v.setActive(false);
		ResultSet without = algorithm.recognise(note(VEE, 1, 1, 0));
		assertEquals(3, without.getResults().size());
		for (Result r : without.getResults())
			assertNotSame(v, r.getGestureClass());
		assertEquals(2, algorithm.getCompleteResultSet().getResults().size());
	}

	/**
	 * recognise is called for its effect on the complete result set, whose entries are cast to
	 * RecognitionResult to read the distance. It throws when the class is absent, as for an
	 * inactive one.
	 */
	static double distance(AdaptedRubineAlgorithm algorithm, Note note, GestureClass gclass) {
		algorithm.recognise(note);
		for (Result r : algorithm.getCompleteResultSet().getResults())
			if (r.getGestureClass() == gclass)
				return ((RecognitionResult) r).getDistance();
		throw new AssertionError(gclass.getName() + " not in the results");
	}

	@Test
	public void theDistanceIsSmallForTheSameShapeAndLargeForAnother() throws Exception {
		GestureClass v = gestureClass(new GeneralizedGestureClass("v"), VEE);
		AdaptedRubineAlgorithm algorithm = trained(v, gestureClass(new GeneralizedGestureClass("ell"), ELL));
		// The same V, slightly resized and turned, stays under 40; a straight line stays above 100
		// from the V class.
		assertTrue(distance(algorithm, note(VEE, 1.2, 0.9, 0.03), v) < 40);
		assertTrue(distance(algorithm, note(LINE, 1, 1, 0), v) > 100);

		// defined from mouse strokes, a line and a V recognise their shapes at other sizes and slants, not other shapes
		RecognitionManager manager = new RecognitionManager();
		// Both classes are defined from jittered mouse strokes: the line at twice its size, the V
		// at 1.5 × 1.2.
		GeneralizedGestureClass line = define(manager, "line", mouse(LINE, 2, 2, 0)), vee = define(manager, "vee", mouse(VEE, 1.5, 1.2, 0));
		// The application's default recognizer distance serves as the bound for both acceptance
		// and rejection.
		int threshold = GlobalParameters.DEFAULT_RECOGNIZER_DISTANCE;
		// The test strokes differ in size from the defining ones and are slanted by ±0.2 rad.
		assertTrue(distance(manager.rubineAlg, mouse(LINE, 1.2, 1, -0.2), line) < threshold);
		assertTrue(distance(manager.rubineAlg, mouse(VEE, 2.5, 2, 0.2), vee) < threshold);
		assertTrue(distance(manager.rubineAlg, mouse(VEE, 1, 0.9, -0.2), vee) < threshold);
		// A 100-point circle of radius 30 around the origin, with no corners added.
		double[][] ring = loop(new double[0][], 0, 0, 30, 100, new double[0][]);
		Note circle = mouse(ring, 1, 1, 0);
		// A line from (0, 0) to (80, 0) with a loop of radius 12 centred at (40, −12) in the
		// middle. The loop starts and ends at its bottom point (40, 0).
		Note pigtail = mouse(loop(new double[][] { { 0, 0 } }, 40, -12, 12, 40, new double[][] { { 80, 0 } }), 1, 1, 0);
		for (Note other : new Note[] { circle, pigtail, mouse(ZIGZAG, 1.5, 1, 0) }) {
			assertTrue(distance(manager.rubineAlg, other, line) > threshold);
			assertTrue(distance(manager.rubineAlg, other, vee) > threshold);
		}
		// a class defined from a circle recognises circles drawn larger and from elsewhere
		GeneralizedGestureClass round = define(manager, "circle", circle);
		// Scaled by 1.4 × 1.3 and turned by 1 rad, so the circle starts from another point on the
		// ring.
		assertTrue(distance(manager.rubineAlg, mouse(ring, 1.4, 1.3, 1), round) < threshold);
	}
}

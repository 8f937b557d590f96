/*
 * Tests that DataDispatcher turns pen data XML into down, sample and up events handed to an
 * EventHandler, ordered by time across pages and carrying page, position, force and pen id. Other
 * cases: a one-sample stroke, strokes saved by DrawnStrokes, and an up event with no down before
 * it. Recorder flattens each event into a string plus its time so that each test compares plain
 * lists.
 */
package inria.paperoles.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import inria.paperoles.gestures.InkEventHandler;
import inria.paperoles.tabletsupport.DrawnStroke;
import inria.paperoles.tabletsupport.DrawnStrokes;
import inria.paperoles.ui.Fixture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import papertoolkit.events.EventHandler;
import papertoolkit.events.ExtendedPenEvent;
import papertoolkit.events.PenEvent;
import papertoolkit.events.PenEventType;
import papertoolkit.pen.PenSample;

/** Pen data files: what DataDispatcher hands on, in what order, and the files tablet mode writes. */
public class PenDataTest {

	/**
	 * Each test creates this directory before writing its file into it.
	 */
	static final File DIR = new File("target/PenDataTest");

	/** Records every event as "type page x,y f pen" and its time. */
	static class Recorder extends EventHandler {
		List<String> events = new ArrayList<String>();
		List<Long> times = new ArrayList<Long>();

		public void handleEvent(PenEvent e) {
			PenSample s = e.getOriginalSample();
			String type = e.isTypePenDown() ? "down" : e.isTypePenUp() ? "up" : "sample";
			events.add(type + " " + ((ExtendedPenEvent) e).getPageNum() + " " + s.getX() + "," + s.getY() + " " + s.getForce() + " " + e.getPenID());
			times.add(s.getTimestamp());
		}

		Recorder read(File file) {
			new DataDispatcher().process(file, this);
			return this;
		}
	}

	static String stroke(long[] t, double[] x) {
		String s = "<stroke begin=\"" + t[0] + "\">\n";
		for (int i = 0; i < t.length; i++)
			s += "<p x=\"" + x[i] + "\" y=\"" + (x[i] + 0.5) + "\" f=\"" + (60 + i) + "\" t=\"" + t[i] + "\"/>\n";
		return s + "</stroke>\n";
	}

	@Test
	public void everySampleIsHandedOnInTimeOrderWithItsPage() throws Exception {
		// page 3's second stroke comes after page 4's stroke in time and has two samples of equal time
		File file = new File(DIR, "pen.xml");
		DIR.mkdirs();
		Fixture.write(file, "<penRequest><penID id=\"AJX-7\" />\n<page address=\"1.2.3.3\">\n"
				+ stroke(new long[] { 100, 113, 126 }, new double[] { 10, 11, 12 })
				+ stroke(new long[] { 400, 400, 413 }, new double[] { 40, 41, 42 })
				+ "</page>\n<page address=\"1.2.3.4\">\n"
				+ stroke(new long[] { 200, 213, 226, 239 }, new double[] { 20, 21, 22, 23 })
				+ "</page></penRequest>\n");
		Recorder r = new Recorder().read(file);
		assertEquals(Arrays.asList(
				"down 3 10.0,10.5 60 AJX-7", "sample 3 11.0,11.5 61 AJX-7", "up 3 12.0,12.5 62 AJX-7",
				"down 4 20.0,20.5 60 AJX-7", "sample 4 21.0,21.5 61 AJX-7", "sample 4 22.0,22.5 62 AJX-7", "up 4 23.0,23.5 63 AJX-7",
				"down 3 40.0,40.5 60 AJX-7", "sample 3 41.0,41.5 61 AJX-7", "up 3 42.0,42.5 62 AJX-7"), r.events);
		// Page 4's stroke (times 200 to 239) comes between page 3's two strokes, and the two
		// samples at time 400 keep their file order.
		assertEquals(Arrays.asList(100L, 113L, 126L, 200L, 213L, 226L, 239L, 400L, 400L, 413L), r.times);
	}

	@Test
	public void aStrokeOfOneSampleIsPutDownAndUp() throws Exception {
		File file = new File(DIR, "tap.xml");
		DIR.mkdirs();
		Fixture.write(file, "<penRequest><page address=\"1.1.1.1\">\n" + stroke(new long[] { 100 }, new double[] { 10 })
				+ stroke(new long[] { 200, 213 }, new double[] { 20, 21 }) + "</page></penRequest>\n");
		// With no penID element the expected pen id is "0", and the single sample at time 100
		// gives both the down and the up event.
		assertEquals(Arrays.asList("down 1 10.0,10.5 60 0", "up 1 10.0,10.5 60 0", "down 1 20.0,20.5 60 0", "up 1 21.0,21.5 61 0"),
				new Recorder().read(file).events);
	}

	@Test
	public void strokesDrawnInTabletModeAreReadBackWithEverySample() throws Exception {
		float[][] drawn = { { 105.5f, 151.25f, 110f, 152f, 117.75f, 150f }, { 300f, 40f, 301f, 60f, 302f, 80f, 303f, 100f } };
		DrawnStrokes strokes = new DrawnStrokes();
		List<String> expected = new ArrayList<String>();
		for (float[] xy : drawn) {
			DrawnStroke stroke = new DrawnStroke();
			for (int i = 0; i < xy.length; i += 2) {
				stroke.addPoint(xy[i], xy[i + 1]);
				String type = i == 0 ? "down" : i == xy.length - 2 ? "up" : "sample";
				// The floats are widened to double to match the printed coordinates; 128 is
				// DrawnPoint's fixed force, and "tablet" is the expected pen id.
				expected.add(type + " 1 " + (double) xy[i] + "," + (double) xy[i + 1] + " 128 tablet");
			}
			strokes.addStroke(stroke);
		}
		DIR.mkdirs();
		// as DrawingListener.end: the file name first (it dates the strokes), then the text
		File file = new File(DIR, strokes.getFileName());
		Fixture.write(file, strokes.toString());

		Recorder r = new Recorder().read(file);
		assertEquals(expected, r.events);
		// DrawnPoint makes times strictly increasing, so points added within the same millisecond
		// still read back in order.
		for (int i = 1; i < r.times.size(); i++)
			assertTrue(r.times.get(i) > r.times.get(i - 1));
	}

	@Test
	public void aPenUpBeforeAnyPenDownIsLeftAside() {
		InkEventHandler handler = new InkEventHandler(null);
		// An up event with no down before it must leave the handler with no stroke.
		handler.handleEvent(new ExtendedPenEvent("AJX-7", "1.2.3.3", "pen", new PenSample(10, 10, 60, 100), PenEventType.UP, false));
		assertEquals(null, handler.getStroke());
	}
}

/*
 * Builds a one-page score, draws strokes on it through the browser in tablet mode, and gives one
 * stroke a gesture class and a grouping gesture a parameter class. It then checks the OSC message
 * name and arguments that Token.getOSCBundle produces. The expected times, amplitudes and curve
 * are recomputed from the stroke samples by time, amplitude and curve. Two smaller tests compare
 * BoundedScope, Connections and ScopeConstraint, and check that SyntaxAnalyzer leaves out a token
 * marked removed. keepPenData and restore save and restore pen data and
 * GlobalParameters.STAFF_LENGTH, which the first test changes, and close the browser if one was
 * opened.
 */
package inria.paperoles.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.sciss.net.OSCBundle;
import de.sciss.net.OSCMessage;

import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.gestures.definition.SimpleGestureDefinition;
import inria.paperoles.io.ScoreDescriptionParser;
import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.ScoreVerticalPointer;
import inria.paperoles.scoping.ScopeConstraint;
import inria.paperoles.scoping.ScopeInstance;
import inria.paperoles.ui.Fixture;
import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesCanvas;
import inria.paperoles.ui.GlobalParameters;
import inria.paperoles.ui.ScoreViewer;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import papertoolkit.pen.PenSample;
import papertoolkit.pen.ink.InkStroke;

/** The OSC contents of tokens (Token.getOSCBundle) drawn on a real score. */
public class OscMessageTest {

	/**
	 * Set only by the first test; restore closes it when it is not null.
	 */
	GestureBrowser browser;
	Fixture.PenData kept;
	/**
	 * Read at construction so restore can put back the value that the first test changes to 20000.
	 */
	int staffLength = GlobalParameters.STAFF_LENGTH;

	@Test
	public void messageHoldsTheOperationsArgumentsOverTheClosestStaff() throws Exception {
		File pdf = Fixture.makeScore(new File("target/OscMessageTest"), "score", 1, false);
		browser = Fixture.openBrowser();
		Fixture.open(browser, pdf);
		ScoreViewer page = browser.getGesturesContainer().get(0).getViewer();
		// The tablet button is switched on before drawing and toggled again after the last stroke.
		Fixture.click(Fixture.button(browser, "tablet"));
		// 175 points 3 px apart, from x = 30 to 552, with a 0 to 2 px wobble in y.
		int[][] dense = new int[175][];
		for (int i = 0; i < dense.length; i++)
			dense[i] = new int[] { 30 + 3 * i, 150 + i % 3 };
		Fixture.drag(page, dense); // over the first system, beyond both its ends, well over 40 samples
		Fixture.drag(page, Fixture.vee(400, 430, 60, 40)); // over the second system
		Fixture.drag(page, Fixture.vee(220, 118, 20, 12));
		Fixture.drag(page, Fixture.loop(230, 122, 26, 20)); // groups the small vee, touches the line
		Fixture.click(Fixture.button(browser, "tablet"));
		GesturePath line = null, vee = null, group = null;
		// The grouping gesture is told apart by type; of the rest, the token whose closest staff
		// has ID 1 is the long line and the other is the V.
		for (GesturePath p : browser.getGesturesContainer().getGestures())
			if (p.getToken() instanceof GroupingGesture)
				group = p;
			else if (staff(p.getToken()).getID() == 1)
				line = p;
			else
				vee = p;

		Operation shape = new Operation("Shape");
		// One argument for each argument type code from POINTS to PARAMETER, named "a" plus the
		// code; the expected message lists their values in that order.
		for (int type = Operation.POINTS; type <= Operation.PARAMETER; type++)
			shape.addArgument(new OperationArgument(shape, "a" + type, type));
		Operation mark = new Operation("mark");
		mark.addArgument(new OperationArgument(mark, "", Operation.XRANGE));
		browser.getOperationsList().addOperation(shape);
		browser.getOperationsList().addOperation(mark);
		// The line gets the class "glide" bound to Shape; the group gets the parameter class
		// "soft" bound to mark.
		browser.addGestureClass(line, new SimpleGestureDefinition("glide", "", null, null, shape, -1, true, false, Horizontal.class));
		browser.addParameterClass(group, new SimpleGestureDefinition("soft", "", null, null, mark, -1, true, true));
		SortedMap<String, Operation> ops = browser.getOperationsList().getOperationsMap();

		Token t = line.getToken();
		PolyStaff s = staff(t);
		List<PenSample> samples = t.stroke.getSamples();
		// The line runs past both staff ends, so its x range covers the whole staff.
		String xrange = "(0 " + GlobalParameters.STAFF_LENGTH + ")"; // clamped to the staff
		// The start time is 0 because the first sample lies left of the staff and time clamps it.
		String start = "(0 " + amplitude(samples.get(0).getY(), s) + ")";
		String center = "(" + time(t.stroke.getBounds().getCenterX(), s) + " " + amplitude(t.stroke.getBounds().getCenterY(), s) + ")";
		String curve = curve(samples, s);
		// "((", ")", "(" and "))" plus 40 times and 40 amplitudes, since the line has more than 40
		// distinct samples.
		assertEquals(4 + 2 * 40, curve.split(" ").length); // 40 times, 40 amplitudes
		// Expected arguments: "multi-seq", the curve, the x range, the start, the centre of the
		// bounds, and the name of the parameter class.
		assertMessage(t.getOSCBundle(null, ops), "/shape", "multi-seq", curve, xrange, start, center, "soft");
		// a grouping gesture with connections takes the values of the connected token
		assertMessage(group.getToken().getOSCBundle(null, ops), "/mark", "multi-seq", xrange);
		// an operation missing from the operations sends the generic message
		assertMessage(t.getOSCBundle(null, new TreeMap<String, Operation>()), "/generic", "multi-seq", curve);

		// no class: generic; the second system starts one staff duration later
		t = vee.getToken();
		assertEquals(2, staff(t).getID());
		assertMessage(t.getOSCBundle(null, ops), "/generic", "multi-seq", curve(t.stroke.getSamples(), staff(t)));
		// time reads the global, so the expected curve for staff 2 is recomputed with the new
		// length: every time moves by one staff length.
		GlobalParameters.STAFF_LENGTH = 20000;
		assertMessage(t.getOSCBundle(null, ops), "/generic", "multi-seq", curve(t.stroke.getSamples(), staff(t)));
	}

	/** Bounded scopes on one page differ by their areas; connections to strokes at the same x stay apart; a side constraint clears its side. */
	@Test
	public void scopesConnectionsAndConstraintsCompare() throws Exception {
		Fixture.makeScore(new File("target/OscMessageTest"), "scopes", 1, false);
		ScoreSkeleton page = new ScoreDescriptionParser(new File("target/OscMessageTest/scopes.txt")).build(0, 0).get(0);
		List<GesturesCanvas> canvas = Arrays.asList(new GesturesCanvas(page));
		PolyStaff s = page.getFirstPolyStaff();
		// A scope from x = 70 to 200 on the first staff.
		ScopeInstance first = new ScopeInstance(new ScoreVerticalPointer(s, 70), new ScoreVerticalPointer(s, 200));
		BoundedScope a = new BoundedScope(first, canvas, Scope.INSIDE);
		assertTrue(a.equals(new BoundedScope(first, canvas, Scope.INSIDE)));
		assertFalse(a.equals(new BoundedScope(new ScopeInstance(new ScoreVerticalPointer(s, 300), new ScoreVerticalPointer(s, 500)), canvas, Scope.INSIDE)));

		Token source = new Token(stroke(0, 10, 10, 20, 20), null);
		Connections connections = new Connections(source);
		List<Connection> made = new ArrayList<Connection>();
		for (int i = 0; i < 3; i++) {
			// Every target has x 50 and 60 and differs only in y and time, so contains must tell
			// the three apart.
			made.add(new Connection(source, new Token(stroke(100 * i, 50, 30 * i, 60, 40 * i), null)));
			connections.addConnection(made.get(i));
		}
		for (Connection c : made)
			assertTrue(connections.contains(c));

		ScopeConstraint constraint = new ScopeConstraint();
		constraint.setUpConstraint();
		// After setUpConstraint, up() is false and down() is true.
		assertEquals("false true", constraint.up() + " " + constraint.down());
	}

	/** Syntax recognition keeps a token with nothing to recognize and leaves out one marked removed. */
	@Test
	public void recognitionLeavesOutRemovedTokens() {
		SyntaxAnalyzer analyzer = new SyntaxAnalyzer(null);
		// A null stroke gives a token with nothing to recognize.
		Token plain = analyzer.analyzeNewStroke(null, null);
		SingleInkStroke stroke = stroke(0, 10, 10, 20, 20);
		// Gives the stroke an analysis result before it becomes a token, which is then marked
		// removed.
		stroke.setAnalysisResult(new SingleStrokeAnalysisResult(stroke));
		analyzer.removeToken(analyzer.analyzeNewStroke(stroke, null));
		analyzer.recognizeSyntax();
		// Only the token with nothing to recognize remains in the symbol table.
		assertEquals(Arrays.asList(plain), new ArrayList<Token>(analyzer.getSymbolTable().getTokens()));
	}

	/** A stroke through the (x, y) pairs, a sample every ms from time on. */
	private static SingleInkStroke stroke(long time, double... xy) {
		InkStroke raw = new InkStroke();
		for (int i = 0; i < xy.length; i += 2)
			raw.addSample(new PenSample(xy[i], xy[i + 1], 100, time + i));
		// Force 100, on a portrait A4-sized page, with no template.
		return new SingleInkStroke(raw, new Dimension(595, 842), true, null);
	}

	private static PolyStaff staff(Token t) {
		// The staff comes from the analysis result of the token's first stroke.
		return t.getFirstStroke().getAnalysisResult().getClosestPolyStaff();
	}

	private static void assertMessage(OSCBundle bundle, String name, Object... args) {
		// Only the first packet of the bundle is checked.
		OSCMessage m = (OSCMessage) bundle.getPacket(0);
		Object[] got = new Object[m.getArgCount()];
		for (int i = 0; i < got.length; i++)
			got[i] = m.getArg(i);
		// Name and arguments are compared as one string, so a failure shows every difference at
		// once.
		assertEquals(name + Arrays.asList(args), m.getName() + Arrays.asList(got));
	}

	private static int time(double x, PolyStaff s) {
		x = Math.max(s.getMinX(), Math.min(s.getMaxX(), x));
		int length = GlobalParameters.STAFF_LENGTH;
		// With a staff 500 px wide at minX 50 and length L, x = 300 on staff 2 gives L +
		// round(250·L/500) = 1.5·L.
		return (s.getID() - 1) * length + (int) Math.round((x - s.getMinX()) * length / s.getWidth());
	}

	private static int amplitude(double y, PolyStaff s) {
		// 10100 at the staff top and 1900 at the bottom (10100 − 8200); y is not clamped, so
		// points off the staff fall outside that range.
		return (int) Math.round(10100 - (y - s.getMinY()) * 8200 / s.getHeight());
	}

	/** "(( times ) ( amplitudes ))" of the samples without repeats, at most 40 of them evenly picked. */
	private static String curve(List<PenSample> samples, PolyStaff s) {
		// Drops only consecutive samples that repeat the previous x and y.
		List<PenSample> kept = new ArrayList<PenSample>();
		for (PenSample p : samples)
			if (kept.isEmpty() || p.getX() != kept.get(kept.size() - 1).getX() || p.getY() != kept.get(kept.size() - 1).getY())
				kept.add(p);
		int n = Math.min(40, kept.size());
		String times = "", amplitudes = "";
		for (int i = 0; i < n; i++) {
			// Index round(size/n·i): with 175 kept samples and n = 40 the step is 4.375, so i = 1
			// takes 4 and i = 2 takes round(8.75) = 9. With fewer than 40, n equals the size and
			// every sample is taken.
			PenSample p = kept.get((int) Math.round((double) kept.size() / n * i));
			times += time(p.getX(), s) + " ";
			amplitudes += amplitude(p.getY(), s) + " ";
		}
		return "(( " + times + ") ( " + amplitudes + "))";
	}

	@Before
	public void keepPenData() throws Exception {
		// A new PenData is made before each test; restore calls its restore afterwards.
		kept = new Fixture.PenData();
	}

	@After
	public void restore() throws Exception {
		GlobalParameters.STAFF_LENGTH = staffLength;
		if (browser != null)
			Fixture.close(browser);
		kept.restore();
	}
}

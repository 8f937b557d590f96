package inria.paperoles.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import inria.paperoles.rendering.StrokeRenderer;
import inria.paperoles.ui.PaperTemplates;
import inria.paperoles.ui.TabletTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import papertoolkit.pen.PenSample;
import papertoolkit.pen.ink.InkStroke;

/** SingleInkStroke: pen to page mapping, bounds, pig-tail cut and the transforms that train classes. */
public class SingleInkStrokeTest {

	/**
	 * Page sizes, width by height, for the portrait and the landscape cases.
	 */
	static final Dimension PORTRAIT = new Dimension(595, 842), LANDSCAPE = new Dimension(842, 595);

	/** A raw pen stroke through the (x, y) pairs, a sample every 10 ms. */
	static InkStroke raw(double... xy) {
		// i steps by 2, so force runs 100, 102, 104 and time 1000, 1010, 1020. assertSamples
		// checks the same formulas, so change both together.
		InkStroke stroke = new InkStroke();
		for (int i = 0; i < xy.length; i += 2)
			stroke.addSample(new PenSample(xy[i], xy[i + 1], 100 + i, 1000 + 5 * i));
		return stroke;
	}

	/**
	 * Time and force are checked against raw's formulas: mapping may move only x and y.
	 */
	static void assertSamples(InkStroke stroke, double... xy) {
		assertEquals(xy.length / 2, stroke.getNumSamples());
		for (int i = 0; i < xy.length; i += 2) {
			PenSample s = stroke.getSamples().get(i / 2);
			assertEquals(xy[i], s.getX(), 1e-9);
			assertEquals(xy[i + 1], s.getY(), 1e-9);
			assertEquals(1000 + 5 * i, s.getTimestamp());
			assertEquals(100 + i, s.getForce());
		}
	}

	@Test
	public void penSamplesMapToPagePixels() {
		PaperTemplates templates = new PaperTemplates();
		InkStroke pen = raw(100, 50, 130, 60, 160, 80);
		// pixel = (pen + ink offset) * scale
		SingleInkStroke mapped = new SingleInkStroke(pen, PORTRAIT, true, templates.addTemplate("p portrait 0 0 10 -20 0.5 2"));
		assertSamples(mapped, 55, 60, 70, 80, 85, 120);
		// The mapped stroke keeps the raw stroke as its reference, and the raw samples stay as
		// they were.
		assertSame(pen, mapped.getRef());
		assertSamples(pen, 100, 50, 130, 60, 160, 80);
		// A portrait tablet template and no template both leave the samples unchanged.
		assertSamples(new SingleInkStroke(pen, PORTRAIT, true, new TabletTemplate(true)), 100, 50, 130, 60, 160, 80);
		assertSamples(new SingleInkStroke(pen, PORTRAIT, true, null), 100, 50, 130, 60, 160, 80);

		// DrawingListener turns a view point (x, y) of a landscape page into (y, width - x): it comes back
		InkStroke turned = raw(300, 842 - 100, 310, 842 - 130, 320, 842 - 160);
		// Example: view (100, 300) is stored as (300, 842 - 100 = 742); 842 - 742 gives back x =
		// 100, and y = 300.
		assertSamples(new SingleInkStroke(turned, LANDSCAPE, false, new TabletTemplate(false)), 100, 300, 130, 310, 160, 320);
		// pen data on a landscape template: mapped, then turned (xView = width - y, yView = x)
		assertSamples(new SingleInkStroke(raw(100, 200, 120, 240, 140, 280), LANDSCAPE, false, templates.addTemplate("l landscape 0 0 0 0 0.5 0.5")),
				742, 50, 722, 60, 702, 70);
	}

	@Test
	public void boundsFollowSamplesMovedInPlace() {
		SingleInkStroke stroke = new SingleInkStroke(raw(0, 0, 10, 5, 20, 10), PORTRAIT, true, null);
		assertEquals(new Rectangle2D.Double(0, 0, 20, 10), stroke.getBounds());
		// as GesturesCanvas.transformInkStroke moves them
		for (PenSample s : stroke.getSamples()) {
			s.setX(s.getX() / 2 + 100);
			s.setY(s.getY() / 2 + 50);
		}
		assertEquals(new Rectangle2D.Double(100, 50, 10, 5), stroke.getBounds());
	}

	@Test
	public void pigTailIsFoundAndCutOff() {
		// a line to (110, 0), then a small loop back across it at x = 102
		SingleInkStroke tailed = new SingleInkStroke(raw(0, 0, 20, 0, 40, 0, 60, 0, 80, 0, 100, 0, 105, 0, 110, 0, 110, -8, 102, -8, 102, 4),
				PORTRAIT, true, null);
		assertEquals(-1, new SingleInkStroke(raw(0, 0, 20, 0, 40, 0, 60, 0, 80, 0, 100, 0), PORTRAIT, true, null).getPigTailIndex());
		int index = tailed.getPigTailIndex();
		assertEquals(6, index);
		// Keeps the samples before the index and leaves the tailed stroke whole, as the next lines
		// check.
		SingleInkStroke cut = new SingleInkStroke(tailed, index);
		assertSamples(cut, 0, 0, 20, 0, 40, 0, 60, 0, 80, 0, 100, 0);
		assertEquals(11, tailed.getNumSamples());
		assertEquals(-1, cut.getPigTailIndex());
	}

	@Test
	public void trainingTransformsKeepEverySampleOfEveryPart() {
		// a grouping gesture's strokes, combined as Group.combineStroke does for a parameter class
		ComplexInkStroke group = new ComplexInkStroke();
		// 5 samples here and 3 in the next stroke make the 8 every variant must keep.
		group.addStroke(new SingleInkStroke(raw(0, 0, 10, 20, 20, 40, 30, 20, 40, 0), PORTRAIT, true, null));
		group.addStroke(new SingleInkStroke(raw(0, 60, 40, 60, 80, 60), PORTRAIT, true, null));

		Rectangle2D part = group.getStrokes().get(0).getBounds();
		GeneralInkStroke scaled = group.getScaledStroke(1.5, 0.5), rotated = group.getRotatedStroke(Math.PI / 2),
				inversed = group.getTimeInversedStroke();
		for (GeneralInkStroke variant : new GeneralInkStroke[] { scaled, rotated, inversed }) {
			assertEquals(8, variant.getNumSamples());
			assertEquals(5, variant.getStrokes().iterator().next().getNumSamples());
		}
		// each part about its own centre
		assertEquals(new Rectangle2D.Double(part.getCenterX() - 30, part.getCenterY() - 10, 60, 20), scaled.getStrokes().iterator().next().getBounds());
		Rectangle2D turned = rotated.getStrokes().iterator().next().getBounds();
		assertEquals(part.getHeight(), turned.getWidth(), 1e-9);
		assertEquals(part.getWidth(), turned.getHeight(), 1e-9);
		// the last sample first, time still running forward
		SingleInkStroke back = inversed.getStrokes().iterator().next();
		assertEquals(40, back.getStart().getX(), 0);
		assertEquals(1000, back.getStart().getTimestamp());
		assertEquals(1040, back.getEnd().getTimestamp());
	}

	@Test
	public void colourSurfaceAndDirectionOfAStroke() {
		SingleInkStroke right = new SingleInkStroke(raw(0, 0, 10, 10, 0, 20), PORTRAIT, true, null);
		right.setColor(Color.RED);
		assertEquals(Color.RED, right.getColor());
		// a vertical chord: the bulge to the right and to the left, and the same bulge on a horizontal chord
		SingleInkStroke left = new SingleInkStroke(raw(0, 0, -10, 10, 0, 20), PORTRAIT, true, null);
		SingleInkStroke flat = new SingleInkStroke(raw(0, 0, 10, 10, 20, 0), PORTRAIT, true, null);
		// The surface is signed by the side of the bulge. Direction is in degrees, so opposite
		// bulges differ by 180.
		assertEquals(Math.abs(flat.getSurface()), Math.abs(right.getSurface()), 1e-9);
		assertEquals(-right.getSurface(), left.getSurface(), 1e-9);
		assertEquals(180, Math.abs(right.getDirection() - left.getDirection()), 1e-9);
	}

	@Test
	public void theRendererDrawsTheStrokeAndGivesItsSmoothShape() {
		StrokeRenderer renderer = new StrokeRenderer(raw(10, 10, 50, 10, 50, 40));
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_ARGB);
		renderer.renderToG2D(image.createGraphics());
		// A new ARGB image is all 0, so a non-zero pixel on the first segment, y = 10, means the
		// stroke was drawn.
		assertNotEquals(0, image.getRGB(30, 10));
		assertNotNull(renderer.getSmoothShape());
	}
}

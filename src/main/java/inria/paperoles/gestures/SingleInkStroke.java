package inria.paperoles.gestures;

import edu.umd.cs.piccolo.util.PBounds;

import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;
import inria.paperoles.ui.PaperTemplate;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import papertoolkit.pen.PenSample;
import papertoolkit.pen.ink.InkStroke;
import papertoolkit.util.geometry.CatmullRomSpline;

/**
 * One pen stroke in page pixels (pen coordinates mapped by the paper template),
 * with the shape and the analysis result the grammar works on.
 */
public class SingleInkStroke extends GeneralInkStroke {

	InkStroke ref;
	Shape shape;
	SingleStrokeAnalysisResult analysisResult;

	static final Random RANDOM = new Random();

	/**
	 * Maps the raw pen samples to page pixels: (pen + ink offset) * scale, then, on a
	 * landscape page, turned as the page image was turned (xView = sheetWidth - y, yView = x).
	 */
	public SingleInkStroke(InkStroke raw, Dimension sheetSize, boolean isVertical, PaperTemplate t) {
		ref = raw;
		double ox = t == null ? 0 : t.getInkOffsetX(), oy = t == null ? 0 : t.getInkOffsetY();
		double sx = t == null ? 1 : t.getXScale(), sy = t == null ? 1 : t.getYScale();
		for (PenSample s : raw.getSamples()) {
			double x = (s.getX() + ox) * sx, y = (s.getY() + oy) * sy;
			if (isVertical)
				addSample(new PenSample(x, y, s.getForce(), s.getTimestamp()));
			else
				addSample(new PenSample(sheetSize.getWidth() - y, x, s.getForce(), s.getTimestamp()));
		}
	}

	/** The samples of src before pigTailIndex. */
	public SingleInkStroke(GeneralInkStroke src, int pigTailIndex) {
		super(copy(src.getSamples().subList(0, pigTailIndex)));
	}

	SingleInkStroke(List<PenSample> samples) {
		super(samples);
	}

	static List<PenSample> copy(List<PenSample> samples) {
		Vector<PenSample> copies = new Vector<PenSample>();
		for (PenSample s : samples)
			copies.add(new PenSample(s.getX(), s.getY(), s.getForce(), s.getTimestamp()));
		return copies;
	}

	public InkStroke getRef() {
		return ref;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	@Override
	public Shape getShape() {
		if (shape != null)
			return shape;
		Path2D.Double path = new Path2D.Double();
		path.moveTo(samples.get(0).x, samples.get(0).y);
		for (int i = 1; i < samples.size(); i++)
			path.lineTo(samples.get(i).x, samples.get(i).y);
		return path;
	}

	@Override
	public Shape getSmoothShape() {
		CatmullRomSpline spline = new CatmullRomSpline();
		spline.setPoints(getXSamples(), getYSamples());
		return spline.getShape();
	}

	@Override
	public Collection<Shape> getShapes() {
		Vector<Shape> shapes = new Vector<Shape>();
		shapes.add(getShape());
		return shapes;
	}

	@Override
	public Collection<SingleInkStroke> getStrokes() {
		return Collections.singletonList(this);
	}

	@Override
	public Rectangle2D getBounds() {
		return new Rectangle2D.Double(getMinX(), getMinY(), getMaxX() - getMinX(), getMaxY() - getMinY());
	}

	@Override
	public SingleStrokeAnalysisResult getAnalysisResult() {
		return analysisResult;
	}

	public void setAnalysisResult(SingleStrokeAnalysisResult result) {
		analysisResult = result;
	}

	public boolean isInside(PBounds pb) {
		for (PenSample s : samples)
			if (!pb.contains(s.x, s.y))
				return false;
		return true;
	}

	@Override
	public boolean intersects(PBounds pb) {
		return getShape().intersects(pb);
	}

	@Override
	public boolean intersects(Line2D line) {
		for (int i = 1; i < samples.size(); i++)
			if (line.intersectsLine(samples.get(i - 1).x, samples.get(i - 1).y, samples.get(i).x, samples.get(i).y))
				return true;
		return false;
	}

	// true when stroke's bounds meet the size x size box centred on p (and stroke is another one)
	boolean near(GeneralInkStroke stroke, PenSample p, double size) {
		if (stroke == this)
			return false;
		return stroke.getBounds().intersects(new Rectangle2D.Double(p.x - size / 2, p.y - size / 2, size, size));
	}

	@Override
	public boolean startsFrom(GeneralInkStroke stroke) {
		return near(stroke, getStart(), 6.0);
	}

	@Override
	public boolean endsTo(GeneralInkStroke stroke) {
		return near(stroke, getEnd(), 6.0);
	}

	@Override
	public boolean startsAbout(GeneralInkStroke stroke) {
		return near(stroke, getStart(), 16.0);
	}

	@Override
	public boolean endsAbout(GeneralInkStroke stroke) {
		return near(stroke, getEnd(), 20.0);
	}

	@Override
	public boolean inShape(Shape shape) {
		for (PenSample s : samples)
			if (shape.contains(s.x, s.y))
				return true;
		return false;
	}

	@Override
	public double distanceFrom(GeneralInkStroke stroke) {
		double min = Double.MAX_VALUE;
		for (PenSample s : samples)
			for (PenSample o : stroke.getSamples())
				min = Math.min(min, Math.hypot(s.x - o.x, s.y - o.y));
		return min;
	}

	/**
	 * The index of the sample where a small loop closing the stroke starts (the stroke crosses
	 * itself within its last 40% of length), or -1.
	 */
	@Override
	public int getPigTailIndex() {
		int n = samples.size();
		double[] length = new double[n]; // path length from sample i to the end
		for (int i = n - 2; i >= 0; i--)
			length[i] = length[i + 1] + Math.hypot(samples.get(i + 1).x - samples.get(i).x, samples.get(i + 1).y - samples.get(i).y);
		for (int j = n - 2; j >= 2; j--) {
			Line2D seg = new Line2D.Double(samples.get(j).x, samples.get(j).y, samples.get(j + 1).x, samples.get(j + 1).y);
			for (int i = j - 2; i >= 0 && length[i] <= 0.4 * length[0]; i--)
				if (length[i + 1] > length[j] && seg.intersectsLine(samples.get(i).x, samples.get(i).y, samples.get(i + 1).x, samples.get(i + 1).y))
					return i + 1;
		}
		return -1;
	}

	List<Chord> chords(VoiceLine voiceLine) {
		Vector<Chord> chords = new Vector<Chord>();
		for (Segment seg : voiceLine.getSegments())
			chords.addAll(seg.getChords());
		return chords;
	}

	Chord nearestChord(List<Chord> chords, double x, double y, boolean useY) {
		Chord best = null;
		double min = Double.MAX_VALUE;
		for (Chord chord : chords) {
			double d = Math.hypot(chord.getCenterX() - x, useY ? chord.getCenterY() - y : 0);
			if (d < min) {
				min = d;
				best = chord;
			}
		}
		return best;
	}

	/** The chords of voiceLine nearest to the stroke's left and right ends, or null. */
	@Override
	public ScorePart[] getNotes(VoiceLine voiceLine) {
		List<Chord> chords = chords(voiceLine);
		if (chords.isEmpty())
			return null;
		return new ScorePart[] { nearestChord(chords, getMinX(), 0, false), nearestChord(chords, getMaxX(), 0, false) };
	}

	/** The chord of voiceLine nearest to the stroke's centre, or null. */
	@Override
	public ScorePart getNote(VoiceLine voiceLine) {
		Rectangle2D b = getBounds();
		return nearestChord(chords(voiceLine), b.getCenterX(), b.getCenterY(), true);
	}

	@Override
	public GeneralInkStroke getTimeInversedStroke() {
		Vector<PenSample> result = new Vector<PenSample>();
		long first = getStart().getTimestamp(), last = getEnd().getTimestamp();
		for (int i = samples.size() - 1; i >= 0; i--) {
			PenSample s = samples.get(i);
			result.add(new PenSample(s.x, s.y, s.force, first + last - s.timestamp));
		}
		return new SingleInkStroke(result);
	}

	// a copy whose samples are moved by the affine map (a b c d) about the stroke's centre, plus noise
	SingleInkStroke transformed(double a, double b, double c, double d, double noise) {
		Rectangle2D bounds = getBounds();
		double cx = bounds.getCenterX(), cy = bounds.getCenterY();
		Vector<PenSample> result = new Vector<PenSample>();
		for (PenSample s : samples) {
			double x = s.x - cx, y = s.y - cy;
			result.add(new PenSample(cx + a * x + b * y + noise * RANDOM.nextGaussian(),
					cy + c * x + d * y + noise * RANDOM.nextGaussian(), s.force, s.timestamp));
		}
		return new SingleInkStroke(result);
	}

	@Override
	public GeneralInkStroke getScaledStroke(double scale_x, double scale_y) {
		return transformed(scale_x, 0, 0, scale_y, 0);
	}

	@Override
	public GeneralInkStroke getRotatedStroke(double radians) {
		double cos = Math.cos(radians), sin = Math.sin(radians);
		return transformed(cos, -sin, sin, cos, 0);
	}

	/** Mirrored across the horizontal (X_AXIS) or vertical (Y_AXIS) line through the centre. */
	@Override
	public GeneralInkStroke getMirroredStroke(int axe) {
		return axe == X_AXIS ? transformed(1, 0, 0, -1, 0) : transformed(-1, 0, 0, 1, 0);
	}

	/** Without the first percent_first and the last percent_last percent of the samples. */
	@Override
	public GeneralInkStroke getWithCutEnds(int percent_first, int percent_last) {
		int n = samples.size();
		return new SingleInkStroke(copy(samples.subList(n * percent_first / 100, n - n * percent_last / 100)));
	}

	/** A copy with every sample moved by a random offset of about one pixel. */
	@Override
	public GeneralInkStroke getRandomStroke() {
		return transformed(1, 0, 0, 1, 1.0);
	}
}

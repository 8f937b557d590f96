/*
 * Defines a base class for pen strokes. Subclasses supply shapes, hit tests, transforms and score
 * lookups, while this class holds a display color and an attached grammar token and derives
 * geometry from the raw samples. getSurface measures how the samples lie on either side of the
 * chord from the first to the last sample, and getDirection turns the sign of that measure into a
 * heading perpendicular to the chord. getStartPointAngle and getEndPointAngle average segment
 * angles over a few samples at each end.
 */
package inria.paperoles.gestures;

import edu.umd.cs.piccolo.util.PBounds;

import inria.paperoles.grammar.Token;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import papertoolkit.pen.PenSample;
import papertoolkit.pen.ink.InkStroke;
import papertoolkit.units.Units;

public abstract class GeneralInkStroke extends InkStroke {
	final static int ENDS_SIZE = 5;

	public final static int X_AXIS = 1;
	public final static int Y_AXIS = 2;

	Token associatedToken;

	Shape smoothShape;

	public final static Color STROKE_COLOR = new Color(20, 20, 250);
	/**
	 * Mutable default that three of the four constructors copy into stroke_color, so changing it
	 * affects only strokes created afterwards.
	 */
	public static Color currentColor = STROKE_COLOR;

	final static int SAMPLE_X = 1;

	public abstract Collection<SingleInkStroke> getStrokes();

	Color stroke_color;

	public GeneralInkStroke(InkStroke x) {
		this(x.getSamples());
	}

	public GeneralInkStroke(List<PenSample> strokes) {
		super(strokes);
		stroke_color = currentColor;
	}

	public GeneralInkStroke() {
		stroke_color = currentColor;
	}

	public GeneralInkStroke(Collection<PenSample> strokeSamples,
			Units referenceUnit) {
		super(strokeSamples, referenceUnit);
	}

	public abstract Shape getShape();

	public abstract Shape getSmoothShape();

	public abstract Collection<Shape> getShapes();

	public Color getColor() {
		return stroke_color;
	}

	public void setColor(Color x) {
		stroke_color = x;
	}

	public Point2D getFirstPoint() {
		return new Point2D.Double(getStart().getX(), getStart().getY());
	}

	public Point2D getLastPoint() {
		return new Point2D.Double(getEnd().getX(), getEnd().getY());
	}

	public abstract boolean intersects(PBounds pb);

	public abstract boolean intersects(Line2D line);

	public abstract boolean startsFrom(GeneralInkStroke stroke);

	public abstract boolean endsTo(GeneralInkStroke stroke);

	public abstract boolean startsAbout(GeneralInkStroke stroke);

	public abstract boolean endsAbout(GeneralInkStroke stroke);

	public abstract Rectangle2D getBounds();

	public abstract SingleStrokeAnalysisResult getAnalysisResult();

	public void setToken(Token token) {
		associatedToken = token;
	}

	public Token getToken() {
		return associatedToken;
	}

	public abstract GeneralInkStroke getTimeInversedStroke();

	public abstract GeneralInkStroke getScaledStroke(double scale_x, double scale_y);

	public abstract GeneralInkStroke getMirroredStroke(int axe);

	public abstract GeneralInkStroke getWithCutEnds(int percent_first, int percent_last);

	public abstract GeneralInkStroke getRandomStroke();

	public abstract boolean inShape(Shape shape);

	public abstract GeneralInkStroke getRotatedStroke(double radians);

	/**
	 * Needs at least one sample. For each sample, it multiplies the distance to the chord by the
	 * width of chord the sample covers, then adds or subtracts the product by the side of the
	 * chord the sample lies on, so bulges on opposite sides cancel.
	 */
	public double getSurface() {
		PenSample p1, p2;
		double y, x, y1, x1, x2, y2, surface, dsurface, x_sqr, y_sqr;
		int i;
		List<PenSample> samples = this.getSamples();

		p1 = samples.get(0);
		p2 = samples.get(samples.size() - 1);

		x_sqr = Math.pow(p1.x - p2.x, 2);
		y_sqr = Math.pow(p1.y - p2.y, 2);

		surface = 0;
		for (i = 0; i < samples.size(); i++) {
			PenSample sample = samples.get(i);
			// The foot of the perpendicular from the sample onto the chord: for chord (0,0)-(10,0)
			// and sample (5,3), x_sqr is 100, y_sqr is 0 and the foot is (5,0).
			y = ((p2.x - sample.x) * (p2.y - p1.y) * (p1.x - p2.x) + p2.y * x_sqr + sample.y * y_sqr)
					/ (x_sqr + y_sqr);
			x = ((p2.y - sample.y) * (p2.x - p1.x) * (p1.y - p2.y) + p2.x * y_sqr + sample.x * x_sqr)
					/ (x_sqr + y_sqr);
			// x1,y1 and x2,y2 lie halfway toward the previous and next sample, and at the first
			// and last sample the foot itself is used.
			if (i == 0) {
				y1 = y;
				x1 = x;
			} else {
				y1 = y - (y - samples.get(i - 1).y) / 2;
				x1 = x + (samples.get(i - 1).x - x) / 2;
			}
			if (i == samples.size() - 1) {
				y2 = y;
				x2 = x;
			} else {
				y2 = y + (samples.get(i + 1).y - y) / 2;
				x2 = x - (x - samples.get(i + 1).x) / 2;
			}

			dsurface = Math.sqrt((Math.pow(x - sample.x, 2) + Math.pow(y
					- sample.y, 2))
					* (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2)));
			// For a horizontal chord the slope term is zero, so the sample's y is compared with
			// the chord's: in the example, 0 >= 3 fails and the product is added. Otherwise the
			// chord's x at the sample's y is compared with the sample's x.
			if (p1.y == p2.y) {
				if (p1.y + ((p1.y - p2.y) * (sample.x - p1.x)) / (p1.x - p2.x) >= sample.y) {
					surface -= dsurface;
				} else {
					surface += dsurface;
				}
			} else if (p2.x + ((p2.y - sample.y) * (p1.x - p2.x)) / (p2.y - p1.y) >= sample.x) {
				surface -= dsurface;
			} else {
				surface += dsurface;
			}
		}
		return surface;
	}

	public double getDirection() {
		List<PenSample> samples = this.getSamples();
		PenSample p1, p2;
		double fi;
		p1 = samples.get(0);
		p2 = samples.get(samples.size() - 1);
		
		// The slope ratio uses first minus last for x, and atan keeps fi between -90 and 90
		// degrees, with a vertical chord giving an infinite ratio and so ±90.
		fi = Math.atan((p2.y - p1.y) / (p1.x - p2.x));
		
		// turn the chord angle by a quarter turn, toward the side given by the sign of the surface
		double surface = getSurface();
		if (fi == 0) {
			// For example, a horizontal chord gives fi 0, so a positive surface returns 90 and a
			// zero or negative one returns -90.
			if (surface <= 0){
				fi = -(Math.PI / 2);
			}else{
				fi = Math.PI / 2;
			}
		} else if (fi > 0) {
			if (surface <= 0){
				fi = fi - (Math.PI / 2);
			}else{
				fi = fi + (Math.PI / 2);
			}
		} else{
			if (surface <= 0){
				fi = fi + (Math.PI / 2);
			}else{
				fi = fi - (Math.PI / 2);
			}
		}
		return Math.toDegrees(fi);
	}
	
	/**
	 * Uses the first min(ENDS_SIZE, size-1) samples. With two samples no segment is measured and 0
	 * is returned, and with one sample the list is empty and get(0) throws.
	 */
	public int getStartPointAngle() {
		List<PenSample> samples = this.getSamples();
		List<PenSample> points;
		int n = Math.min(ENDS_SIZE, samples.size()-1);
		points = samples.subList(0, n);

		double fi1 = 0; // signed degree sum
		double fi2 = 0; // degree sum in [0, 360)
		PenSample point1 = points.get(0);
		PenSample point2;
		double mina = 180;
		for (int i = 1; i < points.size(); i++) {
			point2 = points.get(i);
			// An angle in (-180, 180] degrees, with the x difference taken as the earlier point
			// minus the later one.
			double tmpf = Math.toDegrees(Math.atan2(point2.y - point1.y,
					point1.x - point2.x));
			mina = Math.min(Math.abs(tmpf), mina);

			fi1 += tmpf;
			if (tmpf < 0)
				tmpf += 360;
			fi2 += tmpf;

			point1 = point2;
		}

		// When every segment is more than 45 degrees from 0, angles near ±180 would cancel in a
		// signed sum, so the [0, 360) sum is averaged and mapped back: 170 and -170 give 360/2 =
		// 180 rather than 0.
		if (mina > 45) {
			fi2 = Math.round(fi2 / (points.size()-1));
			return (int) Math.round((fi2 > 180) ? fi2 - 360 : fi2);
		}
		return (int) Math.round(fi1 / (points.size()-1));
	}

	/**
	 * Mirrors getStartPointAngle at the tail, walking backward from the last sample. With 10
	 * samples n is 4 and points holds samples 5 to 9, and the first sample is never included.
	 */
	public int getEndPointAngle() {
		List<PenSample> samples = this.getSamples();
		List<PenSample> points;
		int n = Math.max(0, (samples.size()-1)-ENDS_SIZE);
		points = samples.subList(n + 1, samples.size());
		
		double fi1 = 0; // signed degree sum
		double fi2 = 0; // degree sum in [0, 360)
		PenSample point1 = points.get(points.size()-1);
		PenSample point2;
		double mina = 180;
		for (int i = points.size()-2; i >= 0; i--) {
			point2 = points.get(i);
			double tmpf = Math.toDegrees(Math.atan2(point2.y - point1.y,
					point1.x - point2.x));
			mina = Math.min(Math.abs(tmpf), mina);
			
			fi1 += tmpf;
			if (tmpf < 0){
				tmpf += 360;
			}
			
			fi2 += tmpf;
			
			point1 = point2;
		}
		
		if (mina > 45) {
			fi2 = Math.round(fi2 / (points.size()-1));
			return (int) Math.round((fi2 > 180) ? fi2 - 360 : fi2);
		}
		return (int) Math.round(fi1 / (points.size()-1));
	}

	public abstract int getPigTailIndex();

	public abstract ScorePart[] getNotes(VoiceLine voiceLine);
	public abstract ScorePart getNote(VoiceLine voiceLine);
	public abstract double distanceFrom(GeneralInkStroke stroke);
}

/*
 * A Note built from one pen stroke, whose path is the stroke's shape; it may be attached to a
 * chord and switches outline color when focused. As a WrittenSymbol it detaches by removing its
 * chord from that chord's segment. The static getCurveRepresentation variants turn a stroke into
 * text holding two parenthesised integer lists, x values then y values, after filterPoints reduces
 * the samples; they differ only in the reference frame.
 */
package inria.paperoles.scoremodel;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.ui.GraphPaper;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import papertoolkit.pen.PenSample;

public class WaveLine extends Note  implements WrittenSymbol{

	SingleInkStroke stroke;
	
	final static Color STROKE_COLOR = new Color(30, 30, 30);
	final static Color FOCUS_STROKE_COLOR = new Color(220, 150,100);
	final static int MAX_OSC_SIZE = 40;


	public WaveLine (SingleInkStroke stroke) {
		this.stroke = stroke;
		setStrokePaint(STROKE_COLOR);
		setPathTo(stroke.getShape());
	}


	public WaveLine(Chord chord, SingleInkStroke stroke) {
		this.stroke = stroke;
		setStrokePaint(STROKE_COLOR);
		setPathTo(stroke.getShape());
		setChord(chord);
	}



	public Point2D getCenter() {
		return new Point2D.Double(getBounds().getCenterX(),getBounds().getCenterY());
	}



	public void setSkeleton(Line2D skeleton) {
		addChild(new PPath(skeleton));
	}
	


	/**
	 * The copy is built from the stroke alone, so this constructor sets no chord on it.
	 */
	public Object clone() {
		return new WaveLine(stroke);
	}



	public void setFocus(boolean focus) {
		if (focus)
			setStrokePaint(FOCUS_STROKE_COLOR);
		else setStrokePaint(STROKE_COLOR);
	}



	public void removeFromModel() {
		chord.segment.removeChord(chord);
	}


	public String toString() {
		return "Curve" ;
	}

	private void printToFile(String s) {
		String fname = "curveFile.txt";
		BufferedWriter out;
		try {
			out = new BufferedWriter(new FileWriter(fname, false));
			out.write(s);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String stringRepresentation() {
		return getCurveRepresentation(stroke);
	}

	/**
	 * Positions are taken relative to GraphPaper's offsets and divided by CENTIMETER_STEP; x is
	 * then multiplied by 100, while y is first subtracted from 17.0, which reverses its direction,
	 * and then multiplied by 100 before rounding.
	 */
	public static String getCurveRepresentation(GeneralInkStroke stroke) {
		Object[] samples = filterPoints(stroke.getSamples().toArray());
		String s = "";
		s += "( ";
		for (int i = 0; i < samples.length; i++) {
			double x_cent = 100*( ((PenSample)samples[i]).getX() - GraphPaper.off_x )/GraphPaper.CENTIMETER_STEP;
			s += (int)Math.round(x_cent) + " ";
		}
		s += ") ( ";
		for (int i = 0; i < samples.length; i++) {
			double y_cent = 17.0 - ( ((PenSample)samples[i]).getY() - GraphPaper.off_y)/GraphPaper.CENTIMETER_STEP;
			s += (int)Math.round(100*y_cent) + " ";
		}
		s += ")";
		return "("+s+")";
	}

	/**
	 * Pixel offsets from pref with y reversed so up is positive: pref (100, 200) and a sample at
	 * (130, 180) give 30 and 20.
	 */
	public static String getCurveRepresentation(Point2D pref, GeneralInkStroke stroke) {
		Object[] samples = filterPoints(stroke.getSamples().toArray());
		String s = "";
		s += "( ";
		for (int i = 0; i < samples.length; i++) {
			double x_ = ((PenSample)samples[i]).getX() - pref.getX();
			s += (int)Math.round(x_) + " ";
		}
		s += ") ( ";
		for (int i = 0; i < samples.length; i++) {
			double y_ = pref.getY() - ((PenSample)samples[i]).getY();
			s += (int)Math.round(y_) + " ";
		}
		s += ")";
		return "("+s+")";
	}


	/**
	 * x becomes thousandths of the measure width from its left edge and y the upward offset from
	 * the staff's vertical center; a measure at x 50 with width 200 maps a sample at x 150 to 500.
	 * The result is a String despite the Object return type.
	 */
	public static Object getCurveRepresentation(Measure containingMeasure,
			GeneralInkStroke stroke) {
		double x0 = containingMeasure.getX();
		double y0 = containingMeasure.getPolyStaff().getBounds().getCenterY();
		double length = containingMeasure.getWidth();
		Object[] samples = filterPoints(stroke.getSamples().toArray());
		String s = "";
		s += "( ";
		for (int i = 0; i < samples.length; i++) {
			double x_ = 1000*( ((PenSample)samples[i]).getX() - x0 )/length;
			s += (int)Math.round(x_) + " ";
		}
		s += ") ( ";
		for (int i = 0; i < samples.length; i++) {
			double y_ = ( y0 - ((PenSample)samples[i]).getY() );
			s += (int)Math.round(y_) + " ";
		}
		s += ")";
		return "("+s+")";
	}


	/**
	 * Arrays of up to 40 samples come back unchanged; longer ones shrink to exactly 40 taken at
	 * evenly spaced rounded indices. For 100 samples the step is 2.5, picking 0, 3, 5, 8 and so on
	 * up to round(97.5) = 98, so the index stays inside the array.
	 */
	private static Object[] filterPoints(Object[] samples) {
		if (samples.length <= MAX_OSC_SIZE)
			return samples;
		double sampleStep = samples.length/(double)MAX_OSC_SIZE;
		Object[] fsamples = new Object[MAX_OSC_SIZE];
		for (int i = 0; i < MAX_OSC_SIZE; i++) {
			fsamples[i] = samples[(int)Math.round(sampleStep*i)];
		}
		return fsamples;
	}


}

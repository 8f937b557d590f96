/*
 * Holds a point on graph paper as raw x and y plus the same position in centimeters, computed once
 * in the constructor: x from the paper's left offset, y as getHeightInCent minus the downward
 * distance from the top offset, so it grows upward. getCanvas comes from the owning Horizontal,
 * and removeFromModel has nothing to detach.
 */
package inria.paperoles.scoremodel;

import inria.paperoles.grammar.Horizontal;
import inria.paperoles.ui.GesturesCanvas;
import inria.paperoles.ui.GraphPaper;

public class WavePoint extends ScorePart implements WrittenSymbol {

	Horizontal waveLine;
	
	double x;
	double y;
	double x_cent;
	double y_cent;

	final static int WIDTH=2;
	final static int HEIGHT=2;
	
	public WavePoint () {
	}
	
	public WavePoint(double x, double y, Horizontal wline) {
		this.x = x;
		this.y = y;
		
		this.x_cent = (x-GraphPaper.off_x)/GraphPaper.CENTIMETER_STEP;
		this.y_cent = GraphPaper.getHeightInCent()-(y-GraphPaper.off_y)/GraphPaper.CENTIMETER_STEP;

		waveLine = wline;		
	}
	
	public GesturesCanvas getCanvas(){
		return waveLine.getCanvas();
	}

	public double getXInCentimeters(){
		return this.x_cent;
	}
	
	public double getYInCentimeters(){
		return this.y_cent;
	}
	
	public void removeFromModel() {}

	public String toString(){
		return this.x_cent + ", " + this.y_cent;
	}

}

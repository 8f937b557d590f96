package inria.paperoles.scoping;

import inria.paperoles.scoremodel.Measure;

import java.awt.Shape;

/**
 * A boundary between a previous and a next measure, with a shape for each side.
 */
public interface Separator {

	public Measure getNextMeasure();
	
	public Measure getPreviousMeasure();

	public Shape getRightShape();

	public Shape getLeftShape();

}

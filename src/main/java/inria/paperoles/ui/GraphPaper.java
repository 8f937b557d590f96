/*
 * Draws a centimeter graph-paper sheet: a grid of thick lines every CENTIMETER_STEP with thinner
 * half-step lines as a child node. It also builds a one-page score skeleton whose staff, voice
 * line, measure and segment all cover that grid. Grid origin, step and size are static and shared
 * by the drawing and the skeleton, so changing one moves both.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.scoremodel.GraphVoiceLine;
import inria.paperoles.scoremodel.Measure;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.Segment;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.BasicStroke;
import java.awt.Color;

public class GraphPaper extends SheetImage {

	// canvas size
	static float width = 845;
	static float height = 620;
	public static float off_x = 64;
	public static float off_y = 65;

	Color color = new Color(110, 210, 180);
	/**
	 * One grid centimeter is 28.1 units. The 26 by 17 grid is 730.6 by 477.7 units, rounded to 731
	 * by 478 when passed to the skeleton.
	 */
	public static final float CENTIMETER_STEP = 28.1f;
	static int heightInCentimeters = 17;
	static int widthInCentimeters = 26;

	public GraphPaper() {
		setStrokePaint(color);
		drawMainGrid();
		drawSecondaryGrid(color);
	}

	/**
	 * Returns the fixed canvas height of 620, not the grid height.
	 */
	public double getHeight() {
		return height;
	}
	
	public static int getHeightInCent() {
		return heightInCentimeters;
	}

	public double getWidth() {
		return width;
	}

	/**
	 * Adds a polystaff, a graph voice line, a measure and a segment to a new skeleton, then
	 * registers that page with the multipage skeleton. The segment is initialized last because it
	 * takes the measure and voice line.
	 */
	public static ScoreSkeleton createSkeleton(MultiplePageSkeleton multiskeleton) {

		ScoreSkeleton skeleton = new ScoreSkeleton(multiskeleton, true);

		// All parts start at the integer grid origin (64, 65) and span 731 by 478. The grid's
		// right edge is at 64 + 730.6 = 794.6 and its bottom at 65 + 477.7 = 542.7, both inside
		// the 845 by 620 canvas.
		PolyStaff polyStaff = new PolyStaff(skeleton, 1, (int) off_x, (int) off_y, Math.round(CENTIMETER_STEP * (float) widthInCentimeters),
				Math.round(CENTIMETER_STEP * (float) heightInCentimeters));
		skeleton.addDocPart(polyStaff);

		VoiceLine vline = new GraphVoiceLine(polyStaff, 1, (int) off_x, (int) off_y, Math.round(CENTIMETER_STEP
				* (float) widthInCentimeters), Math.round(CENTIMETER_STEP * (float) heightInCentimeters));
		skeleton.addDocPart(vline);

		Measure measure = new Measure();
		Segment segment = new Segment();

		measure.initialize(polyStaff, (int) off_x, Math.round(CENTIMETER_STEP * (float) heightInCentimeters));
		skeleton.addDocPart(measure);

		segment.initialize(measure, vline, (int) off_x, (int) off_y, Math.round(CENTIMETER_STEP * (float) widthInCentimeters),
				Math.round(CENTIMETER_STEP * (float) heightInCentimeters));
		skeleton.addDocPart(segment);

		multiskeleton.addPageSkeleton(skeleton);

		return skeleton;
	}

	private void drawMainGrid() {

		setStroke(new BasicStroke(1.4f));

		// The <= gives 18 horizontal and 27 vertical thick lines, so both borders are drawn.
		for (int i = 0; i <= heightInCentimeters; i++) {
			float y = off_y + CENTIMETER_STEP * i;
			moveTo(off_x, y);
			lineTo(off_x + CENTIMETER_STEP * widthInCentimeters, y);
		}
		for (int i = 0; i <= widthInCentimeters; i++) {
			float x = off_x + CENTIMETER_STEP * i;
			moveTo(x, off_y);
			lineTo(x, off_y + CENTIMETER_STEP * heightInCentimeters);
		}
	}

	private void drawSecondaryGrid(Color color) {

		PPath grid = new PPath();
		grid.setStrokePaint(color);
		grid.setStroke(new BasicStroke(0.7f));

		// The < gives 17 and 26 thin lines, each half a step past a thick one, so none fall on the
		// border.
		for (int i = 0; i < heightInCentimeters; i++) {
			float y = (float) (off_y + CENTIMETER_STEP * (0.5 + i));
			grid.moveTo(off_x, y);
			grid.lineTo(off_x + CENTIMETER_STEP * widthInCentimeters, y);
		}
		for (int i = 0; i < widthInCentimeters; i++) {
			float x = (float) (off_x + CENTIMETER_STEP * (0.5 + i));
			grid.moveTo(x, off_y);
			grid.lineTo(x, off_y + CENTIMETER_STEP * heightInCentimeters);
		}
		addChild(grid);

	}
}

/*
 * Draws a small translucent square button with a light grid, for a bar of graph buttons. Its
 * border color changes on focus, press and release. A release inside the button opens a curves
 * window for the score viewer it was built with.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.BasicStroke;
import java.awt.Color;

public class GraphButton extends PPath {

	static final Color STROKE_PAINT = new Color(90, 190, 170);
	static final Color FOCUS_STROKE_PAINT = new Color(100, 110, 160);
	static final Color PRESS_STROKE_PAINT = new Color(160, 170, 230);
	static final Color GRID_COLOR = new Color(110, 210, 180);

	ScoreViewer graphViewer;

	public GraphButton(ScoreViewer graphViewer, double offx, double offy, int w, int h) {
		setPathToRectangle((float) offx, (float) offy, w, h);
		setStrokePaint(STROKE_PAINT);
        setPaint(new Color(250, 250, 250, 100));
        this.graphViewer = graphViewer;
        // The grid is drawn after the rectangle and added as a child node, so it moves with the
        // button.
        drawGrid((int) offx, (int) offy, w, h);
	}
	
	private void drawGrid(int x, int y, int w, int h) {
		PPath grid = new PPath();
		grid.setStrokePaint(GRID_COLOR);
		grid.setStroke(new BasicStroke(0.8f));
		// The grid lines sit at fixed offsets of 7 and 19 from the top-left corner, whatever w and
		// h are. With the 35-by-35 size that GraphsBar passes, they fall about a fifth and a half
		// of the way across.
		grid.moveTo(x+1, y+7);
		grid.lineTo(x+w-1, y+7);
		grid.moveTo(x+1, y+19);
		grid.lineTo(x+w-1, y+19);
		grid.moveTo(x+7, y+1);
		grid.lineTo(x+7, y+h-1);
		grid.moveTo(x+19, y+1);
		grid.lineTo(x+19, y+h-1);
		addChild(grid);
		// The grid is not pickable, so mouse events over it reach the button itself.
		grid.setPickable(false);
	}

	public void entered() {
		setStrokePaint(FOCUS_STROKE_PAINT);
	}

	public void exited() {
		setStrokePaint(STROKE_PAINT);
	}

	public void pressed() {
		setStrokePaint(PRESS_STROKE_PAINT);
	}

	/**
	 * in tells whether the release happened over the button. Only then does it keep the focus
	 * color and open a CurvesWindow at 70, 70.
	 */
	public void released(boolean in) {
		if (in)
			setStrokePaint(FOCUS_STROKE_PAINT);
		else
			setStrokePaint(STROKE_PAINT);

		if (in)
			new CurvesWindow(getBar().viewer.getParentFrame(), graphViewer, 70, 70);

	}

	/**
	 * The cast requires the button's parent to be a GraphsBar.
	 */
	public GraphsBar getBar() {
		return ((GraphsBar) getParent());
	}

	public void highlight(boolean b) {
		if (b)
			setStrokePaint(Color.red);
		else
			setStrokePaint(STROKE_PAINT);
	}
}

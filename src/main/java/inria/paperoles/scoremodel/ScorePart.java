/*
 * Base for score elements placed as nodes in a tree under a ScoreSkeleton. It gives bounds helpers
 * and a pointer shape, and finds its canvas by walking up to that skeleton. With
 * DIMENSIONS_EXTENSION at zero, the vertical getters return the plain bounds.
 */
package inria.paperoles.scoremodel;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PBounds;

import inria.paperoles.docmodel.DocPart;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Shape;
import java.awt.geom.Point2D;

public class ScorePart extends DocPart {

	/**
	 * Added above and below in the vertical getters; zero leaves the bounds unchanged.
	 */
	final static double DIMENSIONS_EXTENSION = 0;

	public ScorePart(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public ScorePart() {
		super();
	}

	public GesturesCanvas getCanvas() {
		PNode parent = getParent();
		// Climbs the parent chain to the nearest enclosing ScoreSkeleton, so the part must be
		// attached under one.
		while (!(parent instanceof ScoreSkeleton)) {
			parent = parent.getParent();
		}
		return ((ScoreSkeleton) parent).getCanvas();
	}

	public Point2D getCenter() {

		PBounds bounds = getBounds();
		return new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
	}

	public double getMinX() {
		return getBounds().getMinX();
	}

	public double getMaxX() {
		return getBounds().getMaxX();
	}

	public double getMinY() {
		// Each vertical getter widens by DIMENSIONS_EXTENSION, but getMaxHeight adds it only once,
		// not for both top and bottom.
		return getBounds().getMinY() - DIMENSIONS_EXTENSION;
	}

	public double getMaxY() {
		return getBounds().getMaxY() + DIMENSIONS_EXTENSION;
	}

	public double getMaxWidth() {
		return getWidth();
	}

	public double getMaxHeight() {
		return getHeight() + DIMENSIONS_EXTENSION;
	}

	public Shape getPointerShape() {
		// Subclasses such as Chord override this with a narrower marker.
		return getBounds();
	}
}

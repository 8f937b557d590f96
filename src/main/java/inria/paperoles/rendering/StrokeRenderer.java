package inria.paperoles.rendering;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import papertoolkit.pen.ink.Ink;
import papertoolkit.pen.ink.InkStroke;
import papertoolkit.pen.ink.InkUtils;
import papertoolkit.util.DebugUtils;
import papertoolkit.util.geometry.CatmullRomSpline;
import papertoolkit.util.graphics.GraphicsUtils;

/**
 * A Stroke Renderer renders InkStroke Objects. The renderer uses a {@link StrokeRenderingTechnique} to render the strokes.
 * 
 */
public class StrokeRenderer
{
	/** A reference to the current ink. */
	private Ink ink;

	/** Whether or not we should plot color strokes on white or white on color. */
	private boolean invertedColors = false;

	/** The rendering technique for this renderer. */
	private StrokeRenderingTechnique renderingTechnique = new StrokeRenderingTechnique();
	
	/**
	 * shape is a polyline through the samples. smoothShape is either a spline or the same object
	 * as shape.
	 */
	Shape shape, smoothShape;
	double width;
	
	/**
	 * Constructor for StrokeRenderer.
	 * 
	 * @param stroke
	 *            the stroke to be rendered.
	 */
	public StrokeRenderer(InkStroke stroke)
	{
		// Order matters: smooth rendering reuses shape for strokes with close samples, so shape
		// must exist first.
		realizeRapidRendering(stroke);
		realizeSmoothRendering(stroke);
	}

	/**
	 * Method to create the internal arrays so we can do a quick renderTechnique.
	 */
	private void realizeRapidRendering(InkStroke stroke)
	{
		double x[] = null, y[] = null;
		
		width = stroke.getWidth();

		Path2D.Double path = new Path2D.Double();
		
		x = stroke.getXSamples();
		y = stroke.getYSamples();
		
		// The stroke needs at least one sample because index 0 is read unconditionally. The loop
		// is bounded by getNumSamples, not by the array length.
		path.moveTo(x[0], y[0]);		
		for (int i = 1; i < stroke.getNumSamples(); i++) {
			path.lineTo(x[i], y[i]);
		}
		
		shape = path;
	}

	/**
	 * Method to create the smooth shape, using a spline for strokes with widely spaced samples.
	 */
	private void realizeSmoothRendering(InkStroke stroke)
	{
		double x[] = null, y[] = null;
		double maxDistanceBetweenSamples = InkUtils.getMaxDistanceBetweenSamples(stroke);
		
		width = stroke.getWidth();

		// For example, one gap of 12 between consecutive samples gives a spline. If every gap is
		// 10 or less, the polyline is reused.
		boolean largeStroke = (maxDistanceBetweenSamples > 10);		
		if(largeStroke)
		{
			CatmullRomSpline crspline = new CatmullRomSpline();
			x = stroke.getXSamples();
			y = stroke.getYSamples();
			crspline.setPoints(x, y);
			smoothShape = crspline.getShape();
		}
		else
		{
			// Same instance, not a copy.
			smoothShape = shape;
		}
	}


	/**
	 * @return the ink shape by rendering technique
	 */
	public Shape getShape()
	{
		return shape;
	}
		
	/**
	 * @return the smooth ink shape
	 */
	public Shape getSmoothShape()
	{
		return smoothShape;
	}
	
	/**
	 * Renders this stroke into a {@link Graphics2D} object.
	 * 
	 * @param g2d
	 *            The {@link Graphics2D} object to render this stroke into.
	 */
	public void renderToG2D(Graphics2D g2d)
	{
		renderToG2D(g2d, null);
	}
	
	/**
	 * Renders this stroke into a {@link Graphics2D} object.
	 * 
	 * @param g2d
	 *            The {@link Graphics2D} object to render this stroke into.
	 */
	public void renderToG2D(Graphics2D g2d, Paint fillPaint)
	{
		// Draws only the rapid shape. smoothShape is not used here.
		if (shape == null)
		{
			DebugUtils.println("Shape Object is NULL");
			return;
		}
		
	    // Replaces the caller's rendering hints and does not restore them.
	    g2d.setRenderingHints(GraphicsUtils.getBestRenderingHints());
			
			renderingTechnique.render(g2d, shape, width, fillPaint);
	}

	/**
	 * Determines if the ink contains a particular point.
	 * 
	 * @param x
	 *            the x location of the point.
	 * @param y
	 *            the y location of the point.
	 * @return if the ink contains a particular point.
	 */
	public boolean inkContainsPoint(double x, double y)
	{
		// TODO: currently using just the rapid rendering shape
		// need to check for the other rendering shapes
		
		if (shape.contains(x, y))
			return true;
		else
			return false;
	}

	/**
	 * Determines if the ink contains a particular rectangle.
	 * 
	 * @param rect
	 *            the rectangle to test.
	 * @return if the ink contains the rectangle.
	 */
	public boolean inkContains(Rectangle2D rect)
	{
		// TODO: currently using just the rapid rendering shape
		// need to check for the other rendering shapes
		
		if (shape.contains(rect))
			return true;
		else
			return false;
	}
}

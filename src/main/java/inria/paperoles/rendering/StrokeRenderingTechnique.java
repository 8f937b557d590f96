/*
 * Draws one shape with a round-capped stroke of the given width, then fills it when fillPaint is
 * non-null, leaving that paint set on g2d.
 */
package inria.paperoles.rendering;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

/**
 * This class describes an ink rendering technique.
 * 
 */
public class StrokeRenderingTechnique {
	
	public void render(Graphics2D g2d, Shape path, double width, Paint fillPaint) {
		g2d.setStroke(new BasicStroke((float) width, BasicStroke.CAP_ROUND, BasicStroke.CAP_ROUND));
			
		g2d.draw(path);
		
		if(fillPaint != null)
		{
			g2d.setPaint(fillPaint);
			g2d.fill(path);
		}
	}
}

/*
 * Draws each shape with a round-capped stroke of its matching width, filling it when fillPaint is
 * set; widths needs at least one entry per path.
 */
package inria.paperoles.rendering;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.List;

/**
 * This class describes an ink rendering technique.
 * 
 */
public class RenderingTechnique {
	public void render(Graphics2D g2d, List<Shape> paths, double[] widths, Paint fillPaint) {
		int i = 0;
		for (Shape path : paths) {
			g2d.setStroke(new BasicStroke((float) widths[i++], BasicStroke.CAP_ROUND, BasicStroke.CAP_ROUND));
			g2d.draw(path);
			
			if(fillPaint != null)
			{
				g2d.setPaint(fillPaint);
				g2d.fill(path);
			}
		}
	}
}

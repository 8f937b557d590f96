/*
 * Collects ink shapes for a paper region component and redraws them, antialiased, over its
 * background. Shapes are stored in region units: add removes the region scale and the shared
 * scroll offset, and painting applies them back.
 */
package inria.paperoles.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import papertoolkit.paper.Region;
import papertoolkit.tools.design.swing.RegionComponent;

public class DrawingSurface extends RegionComponent {	
	/**
	 * Static, so it names whichever surface most recently received ink.
	 */
	static DrawingSurface activeSurface = null;
	
	public DrawingSurface(Region r) { 
		super(r);
	}
	
	private List<Shape> inks = new ArrayList<Shape>();
	/**
	 * Shared by every surface and set through setGlobalScrolling.
	 */
	static double dx, dy; // translation
	
	protected void add(Shape s) {
		activeSurface = this;
		synchronized (inks) {
			AffineTransform transform = AffineTransform.getScaleInstance(1.0/getRegion().getScaleX(), 1.0/getRegion().getScaleY());
			// The translation applies first, then the scaling: with scale 2 and dx 10, a point at
			// x 30 is stored at (30+10)/2 = 20, and painting gives 2*20-10 = 30 again.
			transform.translate(dx, dy);
			inks.add(transform.createTransformedShape(s));
		}
		Rectangle r = s.getBounds();
		repaint(r.x - 1, r.y - 1, r.width + 4, r.height + 4);
	}
	
	static DrawingSurface getActiveSurface() {
		return activeSurface;
	}

	public static void setGlobalScrolling(double x, double y){
		dx = x;
		dy = y;
	}
	
	public void cleanAll() {
		synchronized (inks) {
			inks.clear();
		}
		repaint();
    }
	
	 
	 protected void paintComponent(Graphics g) {
		super.paintComponent(g); 
        Graphics2D g2d = (Graphics2D) g;
        if (getBackground() != null) {
            g2d.setPaint(getBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());
        }
        g2d.setColor(getForeground());
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.translate(-dx, -dy);
        g2d.scale(getRegion().getScaleX(), getRegion().getScaleY());
        synchronized (inks) {
        	for (Shape s : inks)
        		g2d.draw(s);
		}
        g2d.scale(1.0/getRegion().getScaleX(), 1.0/getRegion().getScaleY());
        g2d.translate(dx, dy);
	 }
}

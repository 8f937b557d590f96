/*
 * Projects one ScopeInstance onto each gestures canvas: for every canvas it builds a PrintedScope
 * from the shape the instance gives for that canvas's page skeleton, and gathers the symbols that
 * skeleton selects inside that shape. Area, shape and canvas membership queries look up the
 * per-canvas scope, and equality compares bounding boxes canvas by canvas.
 */
package inria.paperoles.grammar;

import inria.paperoles.docmodel.Symbol;
import inria.paperoles.scoping.ScopeInstance;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BoundedScope extends PrintedScope
{
	ScopeInstance scopeInstance;
	Hashtable<GesturesCanvas, PrintedScope> scopes;
	
	public BoundedScope(ScopeInstance scopeInstance, Collection<GesturesCanvas> canvases, int type)
	{
		// The parent gets no canvas or shape; the per-canvas scopes built below carry them.
		super(null, null, type);
		this.scopeInstance = scopeInstance;
		scopes = new Hashtable<GesturesCanvas, PrintedScope>();
		Vector<Symbol> tmpsymbols = new Vector<Symbol>();
		for (GesturesCanvas canvas: canvases)
		{
			Shape shape = scopeInstance.getScope().get(canvas.getPageSkeleton());
			// Every per-canvas scope uses the polystaff of the instance's start pointer.
			scopes.put(canvas, new PrintedScope(canvas, scopeInstance.getStartPointer().getPolyStaff(), shape, type));
			tmpsymbols.addAll(canvas.getPageSkeleton().select(shape));
		}
		symbols = tmpsymbols;
	}

	@Override
	public double getArea()
	{
		// Sums the bounding-box areas over all canvases; bounds of 100 by 40 on one canvas and 50
		// by 20 on another give 4000 + 1000 = 5000.
		double area = 0.0;
		Enumeration<GesturesCanvas> canvases = scopes.keys();
		while (canvases.hasMoreElements())
		{
			area += getArea(canvases.nextElement());
		}
		return area;
	}
	
	public double getArea(GesturesCanvas gcanvas)
	{
		Rectangle rect = getShape(gcanvas).getBounds();
		return rect.getWidth() * rect.getHeight();
	}

	public Shape getShape(GesturesCanvas gcanvas)
	{
		return scopes.get(gcanvas).getShape();
	}

	@Override
	public boolean inGesturesCanvas(GesturesCanvas gcanvas) {
		if (scopes.get(gcanvas) != null)
			return true;
		return false;
	}
	
	public PrintedScope get(GesturesCanvas gcanvas)
	{
		return scopes.get(gcanvas);
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof BoundedScope))
			return false;
		Enumeration<GesturesCanvas> canvases = scopes.keys();
		while (canvases.hasMoreElements())
		{
			GesturesCanvas canvas = canvases.nextElement();
			// Only bounding boxes are compared, and only for the canvases this scope covers.
			if (!getShape(canvas).getBounds().equals(((BoundedScope) o).getShape(canvas).getBounds()))
				return false;
		}
		return true;
	}
}

/*
 * Scope over either a pair of chords or a single chord on one canvas. Its shape is the union of
 * the chord bounds; its symbols are the first note of each of the two chords, or every note of the
 * single chord. Activating it paints those symbols red and deactivating clears their paint.
 */
package inria.paperoles.grammar;

import inria.paperoles.docmodel.Symbol;
import inria.paperoles.scoremodel.Chord;
import inria.paperoles.scoremodel.Note;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Color;
import java.awt.geom.Area;
import java.util.Collection;
import java.util.Vector;

public class ChordsScope extends PrintedScope {


	Collection<Symbol> symbols;

	public ChordsScope(GesturesCanvas gcanvas, PolyStaff pstaff, ScorePart[] spscope, int type) 
	{
		super(gcanvas, pstaff, type);
		// Reads the first two score parts only, and both must be Chord instances for the casts
		// below.
		shape = new Area(spscope[0].getBounds());
		((Area) shape).add(new Area(spscope[1].getBounds()));
		symbols = new Vector<Symbol>();
		for (int i = 0; i < 2; i++)
			symbols.add(((Chord)spscope[i]).firstNote());
	}

	public ChordsScope(GesturesCanvas gcanvas, PolyStaff pstaff, ScorePart spscope, int type)
	{
		super(gcanvas, pstaff, type);
		shape = new Area(spscope.getBounds());
		symbols = new Vector<Symbol>();
		for (Note note: ((Chord)spscope).getNotes())
			symbols.add(note);
	}

	@Override
	public Collection<Symbol> getSymbols()
	{
		return symbols;
	}
	
	@Override
	public void setActive(boolean active)
	{
		for (Symbol symbol: symbols)
		{
			if (active)
				symbol.setPaint(Color.red);
			else
				symbol.setPaint(null);
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ChordsScope))
			return false;
		// Two ChordsScopes are equal when they are the same object or their shapes have the same
		// bounding rectangle.
		if (this != o && !((ChordsScope)o).shape.getBounds().equals(shape.getBounds()))
			return false;
		return true;
	}
}

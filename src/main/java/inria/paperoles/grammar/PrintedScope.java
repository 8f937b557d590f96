/*
 * A scope over printed symbols on a poly-staff. Its symbols are selected from the page skeleton by
 * area, or added one by one through addSymbol. Activating the scope toggles each symbol's
 * selection. Two printed scopes are equal when the bounds of their shapes are equal.
 */
package inria.paperoles.grammar;

import inria.paperoles.docmodel.Symbol;
import inria.paperoles.scoremodel.GestureNote;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.WaveLine;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Shape;
import java.util.Collection;
import java.util.Vector;

public class PrintedScope extends Scope {

	Collection<Symbol> symbols;

	/**
	 * This constructor leaves symbols null until addSymbol is called.
	 */
	public PrintedScope(GesturesCanvas gcanvas, PolyStaff pstaff, int tokentype) {
		super(gcanvas, tokentype);
		this.pstaff = pstaff;
	}

	public PrintedScope(GesturesCanvas gcanvas, PolyStaff ps, Shape area, int tokentype) {
		super(gcanvas, area, tokentype);
		pstaff = ps;
		if (gcanvas != null) {
			symbols = gcanvas.getPageSkeleton().select(area);
		}
	}

	public void addSymbol(Symbol symbol) {
		if (symbols==null) {
			symbols=new Vector<Symbol>();
		}
		symbols.add(symbol);
		// Replaces the shape with the latest symbol's bounds instead of joining it to the earlier
		// ones.
		shape=symbol.getBounds();
	}

	public Collection<Symbol> getSymbols() {
		return symbols;
	}

	public void setActive(boolean b) {
		for (Symbol s : symbols) {
			s.setSelected(b);	
		}
	}

	public boolean equals(Object o) {
		if (!(o instanceof PrintedScope)) {
			return false;
		}
		// Compares the integer bounding rectangles of the two shapes, not their exact geometry.
		if ((this == o) || (((PrintedScope) o).shape.getBounds().equals(shape.getBounds()))) {
			return true;
		}
		return false;
	}

	/**
	 * Each symbol is written as " (...)" with a leading space. Wave lines and gesture notes use
	 * their stringRepresentation, and other symbols use toString.
	 */
	public String toStringRepresentation() {
		String ss = "";
		for (Symbol s : symbols) {
			if (s instanceof WaveLine) {
				ss += " ("+((WaveLine) s).stringRepresentation()+")";
			} else if (s instanceof GestureNote) {
				ss += " ("+((GestureNote) s).stringRepresentation()+")";
			} else {
				ss += " ("+s+")";
			}
		}
		return ss;
	}

}

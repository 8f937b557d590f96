/*
 * A scope over a canvas shape that may hold a collection of tokens; both constructors set its type
 * to SYMBOLS_INSIDE, and its string representation is always empty.
 */
package inria.paperoles.grammar;

import inria.paperoles.ui.GesturesCanvas;

import java.awt.Shape;
import java.util.Collection;

public class WrittenScope
	extends
		Scope
{
	Collection<Token>	tokens;

	public WrittenScope (GesturesCanvas canvas, Collection<Token> _elements,
		Shape form)
	{
		super (canvas, form);
		tokens = _elements;
		type = SYMBOLS_INSIDE;
	}
	
	/**
	 * Leaves tokens unset until setTokens is called.
	 */
	public WrittenScope (GesturesCanvas canvas, Shape form)
	{
		super (canvas, form);
		type = SYMBOLS_INSIDE;
	}
	
	public void setTokens (Collection<Token> _elements)
	{
		tokens = _elements;
	}

	@Override
	public String toStringRepresentation ()
	{
		return "";
	}
}

package inria.paperoles.grammar;

import inria.paperoles.ui.GesturesCanvas;

import java.awt.Shape;
import java.util.Collection;

public class WrittenScope
	extends
		Scope
{
	Collection<Token>	tokens;

	public WrittenScope (GesturesCanvas pencli, Collection<Token> _elements,
		Shape form)
	{
		super (pencli, form);
		tokens = _elements;
		type = SYMBOLS_INSIDE;
	}
	
	public WrittenScope (GesturesCanvas pencli, Shape form)
	{
		super (pencli, form);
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

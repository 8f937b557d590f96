/*
 * Token that gathers other tokens, taking each one's canvas and becoming its parent. combineStroke
 * builds one ComplexInkStroke from all member strokes on its first call and caches it, so tokens
 * added later are not reflected. Line intersection always reports false.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.ComplexInkStroke;
import inria.paperoles.gestures.GeneralInkStroke;

import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.Vector;

public class Group extends Token {

	Collection<Token> tokens = new Vector<Token>();
	ComplexInkStroke combinedStroke;
	
	public Group() 
	{
		super(null, null);
	}

	
	public void addToken(Token token)
	{
		tokens.add(token);
		gcanvases.add(token.getCanvas());
		token.setParent(this);
	}

	/* (non-Javadoc)
	 * @see inria.paperoles.grammar.Token#isLeaf()
	 */
	@Override
	public boolean isLeaf() 
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see inria.paperoles.grammar.Token#getSubTokens()
	 */
	@Override
	public Collection<Token> getSubTokens() 
	{
		return tokens;
	}

	@Override
	public boolean intersects(Line2D line) 
	{
		// Never matches a line, whatever its members are.
		return false;
	}

	public GeneralInkStroke combineStroke()
	{
		if (combinedStroke == null)
		{
			combinedStroke = new ComplexInkStroke();
			for (Token token: tokens)
				combinedStroke.addStroke(token.stroke);
		}
		return combinedStroke;
	}
}

/*
 * Composite token made of sub-tokens instead of a stroke of its own; each added token takes this
 * gesture as parent and adds its canvases. Proximity, line and token intersection tests succeed as
 * soon as any sub-token's does, and a complex gesture never counts as recognizable by itself.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.Vector;

public class ComplexGesture extends Token {
	
	Vector<Token> tokens = new Vector<Token>();
	
	/**
	 * les geste composés n'ont que des composants, et pas de strokes
	 */
	public ComplexGesture() {
		super(null, null);
	}

	public ComplexGesture(GeneralInkStroke stroke, GesturesCanvas gcanvas) {
		super(stroke, gcanvas);
	}
	
	public ComplexGesture(Token token) {
		this();
		addToken(token);
	}
	
	public void addToken(Token token)
	{
		// A token already present is not added twice, but its canvases and parent link are applied
		// again on each call.
		if(!tokens.contains(token))
			tokens.add(token);
		for (GesturesCanvas gcanvas: token.gcanvases)
			gcanvases.add(gcanvas);
		token.setParent(this);
	}
	
	public void removeToken(Token token)
	{
		tokens.remove(token);
		GesturesCanvas canvas = token.getCanvas();
		boolean toremove = true;
		// keep the canvas while another remaining token still lies on it
		for (Token t : tokens)
			if (t.getCanvas() == canvas) 
			{
				toremove = false;
				break;
			}
		if (toremove) gcanvases.remove(canvas);
	}

	@Override
	public Vector<Token> getSubTokens() {
		return tokens;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}
	
	@Override
	public boolean closeTo(Token comp, int maxDist)
	{
		// A negative distance counts as close in every case, even with no sub-tokens.
		if (maxDist < 0)
			return true;
		for (Token t: tokens)
			if (t.closeTo(comp, maxDist))
				return true;
		return false;
	}
	
	@Override
	public boolean intersects(Line2D line)
	{
		for (Token t: tokens)
			if (t.intersects(line))
				return true;
		return false;
	}
	
    @Override
	public Token getIntersectedToken(Collection<Token> tokens)
    {
        for (Token t : this.tokens)
        {
            // Skipping a self-reference keeps the recursion from looping on this gesture; the
            // first sub-token hit in insertion order wins.
            if (t == this) continue;
            Token intersectedToken = t.getIntersectedToken(tokens);
            if (intersectedToken != null) 
                return intersectedToken;
        }
        return null;
	}

    @Override
	public Token intersectsWith(Token token)
    {
		// Reports the whole gesture rather than the sub-token that intersects.
		for (Token t: tokens)
			if (t.intersectsWith(token) != null)
				return this;
		return null;
    }
    
    @Override
	public boolean isRecognizable()
	{
		return false;
	}
}

/*
 * Token for a stroke joining two tokens: it keeps the start token's first stroke and the end
 * token's last stroke, and finds the start, end and their roots by asking those strokes for their
 * token at call time. Connectors are never recognizable on their own.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class ConnectorToken extends Token {
	
	GeneralInkStroke start;
	GeneralInkStroke end;

	public ConnectorToken(GeneralInkStroke stroke, GesturesCanvas gcanvas, Token startToken, Token endToken) 
	{
		super(stroke, gcanvas);
		this.start = startToken.getFirstStroke();
		this.end = endToken.getLastStroke();
	}

	public Token getWithinStart()
	{
		return start.getToken();
	}
	
	public Token getWithinEnd()
	{
		return end.getToken();
	}
	
	public Token getStartRoot()
	{
		return start.getToken().getRoot();
	}
	
	public Token getStart()
	{
		return start.getToken();
	}
	
	public Token getEnd()
	{
		return end.getToken();
	}
	
	public Token getEndRoot()
	{
		return end.getToken().getRoot();
	}
	
	@Override
	public boolean isRecognizable()
	{
		return false;
	}

	public String toString()
	{
		return "Connector";
	}
}

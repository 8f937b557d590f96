/*
 * Connector token for an arrow stroke linking a start token to an end token; beyond ConnectorToken
 * it only supplies its display name.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.ArrowStroke;
import inria.paperoles.ui.GesturesCanvas;

public class ArrowConnector extends ConnectorToken {

	public ArrowConnector(ArrowStroke stroke, GesturesCanvas gcanvas,
			Token startToken, Token endToken) {
		super(stroke, gcanvas, startToken, endToken);
	}

	@Override
	public String toString()
	{
		return "Arrow";
	}

}

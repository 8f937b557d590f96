/*
 * Composite gesture whose first sub-token is a nested group of connectors. Adding another
 * connected gesture merges it: its connectors move into this group and its other sub-tokens are
 * added directly, instead of nesting the whole gesture.
 */
package inria.paperoles.grammar;

public class ConnectedComplexGesture extends ComplexGesture 
{
	ComplexGesture connectors = new ComplexGesture();

	public ConnectedComplexGesture()
	{
		super();
		this.addToken(connectors);
	}
	
	public void addConnector(ConnectorToken connector)
	{
		connectors.addToken(connector);
	}

	@Override
	public void addToken(Token token)
	{
		if (token instanceof ConnectedComplexGesture)
		{
			for (Token connector : ((ConnectedComplexGesture)token).connectors.tokens)
			{
				addConnector((ConnectorToken) connector);
			}
			// Starts at 1 to skip the other gesture's connector group, which its constructor adds
			// as its first sub-token.
			for (int i = 1; i < ((ConnectedComplexGesture)token).tokens.size(); i++)
			{
				super.addToken(((ConnectedComplexGesture)token).tokens.elementAt(i));
			}
		}
		else
			super.addToken(token);
	}
	
	@Override
	public String toString()
	{
		String text = getClass() + "";
		for (Token t: tokens)
			text += "\n\t\t" + t.toString();
		return text;
	}
}

/*
 * Composite gesture whose first sub-token is a nested group of selector tokens and whose second is
 * the marked token. addSelector puts each selector into that nested group, not into the top level.
 */
package inria.paperoles.grammar;

public class AssociatedComplexGesture extends ComplexGesture
{

	ComplexGesture selectors = new ComplexGesture();

	public AssociatedComplexGesture(Token markedToken)
	{
		super();
		addToken(selectors);
		addToken(markedToken);
	}
	
	public void addSelector(SelectorToken selector)
	{
		selectors.addToken(selector);
	}
	
	@Override
	public String toString()
	{
		String text = getClass() + "";
		for (Token t: tokens)
			text += "\n\t" + t.toString();
		return text;
	}
}

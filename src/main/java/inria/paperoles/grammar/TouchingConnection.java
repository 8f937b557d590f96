/*
 * A StrongConnection subtype that adds nothing beyond its parent's construction.
 */
package inria.paperoles.grammar;

public class TouchingConnection extends StrongConnection  implements Comparable{

	public TouchingConnection(Token source, Token connected_) {
		super(source, connected_);
	}
	
	
}

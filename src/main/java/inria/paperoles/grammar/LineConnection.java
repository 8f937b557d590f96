/*
 * A strong connection between two tokens that adds nothing of its own.
 */
package inria.paperoles.grammar;

public class LineConnection extends StrongConnection {

	public LineConnection(Token t1, Token t2) {
		super(t1, t2);
	}

}

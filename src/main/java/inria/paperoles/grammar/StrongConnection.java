/*
 * Marks a link from a source token to a connected token as strong; it adds no behaviour.
 */
package inria.paperoles.grammar;

public class StrongConnection extends Connection {

    public StrongConnection(Token source, Token connected)
    {
	super(source, connected);
    }

}

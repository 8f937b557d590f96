package inria.paperoles.customization;

import inria.paperoles.ui.GesturesContainer;

/**
 * Command defining a query on a stroke or gesture.
 */
public class QueryCommand implements Command {
    /**
     * Subclasses act on every gesture in this container, not on a single gesture.
     */
    GesturesContainer gcontainer;

    public QueryCommand(GesturesContainer gcontainer) {
	this.gcontainer = gcontainer;
    }

    /**
     * Default action: prints a message and changes nothing.
     */
    public void activate(Object context) {
	System.err.println("doing nothing...");
    }
}

/*
 * Lays out a vertical column of square graph buttons near the right edge of a score viewer. All
 * buttons share one event handler.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.uievents.GraphButtonEventHandler;

public class GraphsBar extends PPath {
	
	static final int OFF_Y = 200;
	static final int OFF_X = 35;
	static final int GAP = 4;

    double offx;
    
    GraphButtonEventHandler buttonHandler;

    ScoreViewer viewer;

	public GraphsBar(ScoreViewer viewer, double w, double h) {
		
        // With a viewer width w, buttons start 35 + 4 = 39 units left of that edge.
        offx = w - GraphsBar.OFF_X - GAP;
        buttonHandler = new GraphButtonEventHandler();
        this.viewer = viewer;
	}

    public void addGraph(ScoreViewer graphViewer) {

        // Children are stacked 39 units apart from y = 200. Separators count as children, so the
        // third child lands at 200 + 2·39 = 278.
        double offy = GraphsBar.OFF_Y + getChildrenCount() * (GraphsBar.OFF_X + GAP);
        GraphButton gbutton = new GraphButton(graphViewer, offx, offy, GraphsBar.OFF_X, GraphsBar.OFF_X);
        graphViewer.addButton(viewer, gbutton);
        addChild(gbutton);
        gbutton.addInputEventListener(buttonHandler);
    }

	/**
	 * A separator is an empty path that takes up one button slot in the stack.
	 */
	public void addSeparator() {
       
        addChild(new PPath());
    }
}

/*
 * Opens a dialog showing a score viewer in a scroll pane wrapped by an interaction surface, and
 * hands that surface to the viewer canvas's event handler.
 */
package inria.paperoles.ui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class CurvesWindow extends JDialog {
	final static int NORMAL_WIDTH = 850;
	final static int NORMAL_HEIGHT = 650;

	public CurvesWindow(JFrame parent, ScoreViewer viewer, int x, int y) {
		super(parent, "Graph Paper");
		setBounds(x, y, NORMAL_WIDTH, NORMAL_HEIGHT);
		JScrollPane scrollPane = new JScrollPane(viewer,
	    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The parent must be a GestureBrowser, or this cast fails.
		InteractionSurface interactionSurface = new InteractionSurface(scrollPane, (GestureBrowser)parent);
		viewer.gesturesCanvas.eventHandler.setInteractionSurface(interactionSurface);
		getContentPane().add(interactionSurface);
		setVisible(true);
	}
}

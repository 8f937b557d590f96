/*
 * Opens a definition dialog for a gesture near the point where the command was chosen, then sets
 * the gesture back to normal display once setVisible returns.
 */
package inria.paperoles.customization;

import edu.umd.cs.piccolo.PCamera;

import inria.paperoles.ui.GestureBrowser;
import inria.paperoles.ui.GestureDefinitionDialog;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.ScoreViewer;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Command to define a new gesture shape.
 */
public class GestureDefinitionCommand extends GestureManipulationCommand {
    
    static final int X_OFFSET = -10;
    static final int Y_OFFSET = -50;
 
    public GestureDefinitionCommand(GesturePath gesture) {
	super("Define",gesture);
    }

    public void activate(Object context) {
	Point2D point = (Point2D) context;
	Point p = ((ScoreViewer) ((PCamera) gesture.getRoot().getChild(0)).getComponent()).getLocationOnScreen();	    
	GestureBrowser frame = 
	    ((ScoreViewer) ((PCamera) gesture.getRoot().getChild(0)).getComponent()).getTopLevelAncestor();	    
	// The context is a Point2D relative to the viewer, and adding the viewer's screen origin and
	// the offsets places the dialog on screen. For example, origin (100,200) and point (30,40)
	// give (120,190).
	GestureDefinitionDialog dialog = 
	    new GestureDefinitionDialog(frame,null,this.gesture,
					p.x + (int) point.getX() + X_OFFSET,
					p.y + (int) point.getY() + Y_OFFSET);
	dialog.setVisible(true);
	this.gesture.setNormal();
    }
}

/*
 * Draws a small plus-sign button just right of a gesture path's body, with a pop-up label naming
 * the gesture class the sample would go to. The outline turns brighter blue and the label appears
 * on hover, dark red on press, and back to blue with the label hidden on exit.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;
import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class AddToSamplesButton extends PPath {
	GesturePath parent;
	final static int BOX_SIZE = 8;
	PPath line1, line2, label, button;
	PText popLabel;

	public AddToSamplesButton(GesturePath parent) {
		super();
		this.parent = parent;
		PBounds bounds = parent.body.getFullBounds();
		// The box is BOX_SIZE square, sits 2 units right of the body's right edge and is aligned
		// with its top.
		button = new PPath(new Rectangle2D.Double(bounds.getMaxX()+2, bounds.getMinY(), BOX_SIZE, BOX_SIZE));
		// The two lines form a plus sign: the vertical one at the box's centre x and the
		// horizontal one at its centre y, each inset 2 units from the box edges.
		line1 = new PPath(new Line2D.Double(bounds.getMaxX()+BOX_SIZE/2+2, bounds.getMinY()+2, bounds.getMaxX()+BOX_SIZE/2+2, bounds.getMinY()+BOX_SIZE-2));
		button.addChild(line1);
		line2 = new PPath(new Line2D.Double(bounds.getMaxX()+2+2, bounds.getMinY()+BOX_SIZE/2, bounds.getMaxX()+BOX_SIZE+2-2, bounds.getMinY()+BOX_SIZE/2));
		button.addChild(line2);
		button.setPaint(Color.white);
		// focus recolours button, line1 and line2, so it can only run after all three are built.
		focus(Color.blue);
		parent.addChild(this);
		label = createLabel(bounds.getMaxX(), bounds.getMinY()-BOX_SIZE-7);
		addChild(label);
		label.setVisible(false);
		addChild(button);

		button.addInputEventListener(new PBasicInputEventHandler() {
			public void mouseEntered(PInputEvent event) {
				focus(Color.blue.brighter());
				label.setVisible(true);
				button.moveToFront();
			}
			public void mouseExited(PInputEvent event) {
				focus(Color.blue);
				label.setVisible(false);
			}
			public void mouseClicked(PInputEvent event) {
				click();
			}
			public void mousePressed(PInputEvent event) {
				focus(new Color(150,0,0));
			}
		});
	}
	PPath createLabel(double x, double y) {
		Color col = new Color(10, 10, 20);
		PPath box = new PPath();
		box.setPaint(Color.white);
		box.setStrokePaint(col);
		popLabel = new PText("add sample to \"" + parent.getGestureClass().getDefinition().getName() + "\" class");
		popLabel.setFont(new Font("Arial", Font.PLAIN, 10));
		addChild(popLabel);
		box.addChild(popLabel);
		// The box is centred vertically on y and shifted left of x by half the text width plus 20.
		// The text is then placed 4 units right of and 3 units below the box's corner.
		box.setPathToRectangle((int)(x-popLabel.getWidth()/2-20), (int)(y-popLabel.getHeight()/2-2), 
				(int)popLabel.getWidth()+4, (int)popLabel.getHeight()+4); //margins of 2 on each side
		
		popLabel.setX(box.getBounds().getX()+4);
		popLabel.setY(box.getBounds().getY()+3);
		popLabel.setTextPaint(col);
		return box;
	}
	void focus(Color color) {
		button.setStrokePaint(color);
		line1.setStrokePaint(color);
		line2.setStrokePaint(color);
	}
	void click() {
	}
	public void update() {
		popLabel.setText("add sample to " + parent.getGestureClass().getDefinition().getName() + " class");
	}
}

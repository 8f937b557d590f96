/*
 * An invisible hit target for one marking menu entry, holding a command and either a plain
 * argument or a FlatSubmenu. Its position comes from the center of a 4-by-4 square. Focus changes
 * are passed to its visual label. When the argument is a submenu, gaining focus disables the
 * parent MarkingMenu and opens the submenu, and losing focus reverses both steps.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.customization.GestureManipulationCommand;
import inria.paperoles.ui.menus.JMarkingMenuOption;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class MarkingMenuOption extends PPath {

	GestureManipulationCommand option;
	Object argument;
	boolean active = true;
	JMarkingMenuOption label;

	public MarkingMenuOption(JMarkingMenuOption visualLabel, GestureManipulationCommand option, Object argument,
			double x, double y) {
		this.option = option;
		this.argument = argument;

		// The 4-by-4 square is centered on (x, y), so getPosition returns (x, y).
		setPathTo(new Rectangle2D.Double(x - 2, y - 2, 4, 4));
		setPaint(null);
		setStrokePaint(null);

		label = visualLabel;

	}

	public GestureManipulationCommand getOption() {
		return option;
	}

	public void handleEvent(PInputEvent e) {
	}

	public Point2D getPosition() {
		return getBounds().getCenter2D();
	}

	public Object getArgument() {
		// A submenu is not a command argument, so callers get null for it.
		if (argument instanceof FlatSubmenu)
			return null;

		return argument;
	}

	public void loseFocus() {
		// Inactive options ignore focus changes, so a locked entry never opens its submenu.
		if (!active)
			return;

		if (label != null)
			label.loseFocus();

		if (argument != null && argument instanceof FlatSubmenu) {
			((FlatSubmenu) argument).disactivate();
			((MarkingMenu) getParent()).enable();
		}
	}

	public void gainFocus() {
		if (!active)
			return;

		if (label != null)
			label.gainFocus();

		if (argument != null && argument instanceof FlatSubmenu) {
			((MarkingMenu) getParent()).disable();
			((FlatSubmenu) argument).activate(this);
		}
	}

	public MarkingMenuOption findClosestOption(Point2D p) {
		// Only active options with a submenu return a result; any other option returns null.
		if (argument != null && argument instanceof FlatSubmenu && active)
			return ((FlatSubmenu) argument).findClosestOption(p);

		return null;
	}
	
	public void setInactive() {
	    active = false;
	    // Unlike the focus methods, this does not check for a null label.
	    label.lock();
	}
}

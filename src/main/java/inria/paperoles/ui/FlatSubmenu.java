/*
 * Lays out one marking-menu option per command argument on an arc around a center point. Each
 * option is kept both as a Piccolo child for hit testing and as a visual option of a separate
 * menu. Activation hangs this node under a chosen option and adds the menu to the interaction
 * surface, and disactivate undoes both. With no arguments the constructor stops early and leaves
 * the menu and surface unset, so activate and disactivate apply only when hasOptions is true.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.customization.CommandArgumentSet;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.ui.menus.JMarkingMenu;
import inria.paperoles.ui.menus.JMarkingMenuOption;

import java.awt.geom.Point2D;

public class FlatSubmenu extends PPath {
	InteractionSurface interactionSurface;
	JMarkingMenu menu;
	
	
	boolean hasOptions = false;

	public FlatSubmenu(InteractionSurface interactionSurface, Point2D absoluteCenter, Point2D center, double radius, double angle, double step, GesturePath gpath, CommandArgumentSet argumentSet, double scale) {
	    hasOptions = !argumentSet.getArgument().isEmpty();
	    if (!hasOptions) return;
	    menu = new JMarkingMenu(absoluteCenter, 1);
	    this.interactionSurface = interactionSurface;
	    
		int i=0;
		for (Object argument : argumentSet.getArgument()) {
			// Each option is placed one step further from angle; dy is negated because screen y
			// grows downward. With angle 0, step pi/4 and radius 10, option 0 sits at (10, 0) and
			// option 1 at about (7.07, 7.07), below and to the right.
			double dx = radius * Math.cos(angle - i*step);
			double dy = -radius * Math.sin(angle - i*step);
			
		    JMarkingMenuOption visualLabel = new JMarkingMenuOption(((GeneralizedGestureClass) argument).getName(), ((GeneralizedGestureClass) argument).getDefinition().getIcon(), dx, dy);
		    
		    // The label gets offsets relative to the menu, while the option stores the absolute
		    // position that findClosestOption compares against.
		    MarkingMenuOption option = new MarkingMenuOption(visualLabel, argumentSet.getCommand(), argument, (center.getX() + dx), (center.getY() + dy));
			addChild(option);
			
			menu.addOption(visualLabel);
			
		    i++;
		}
	}
	
	public boolean hasOptions() {
		return hasOptions;
	}
	
	public void activate(MarkingMenuOption option) {
	    option.addChild(this);
	    interactionSurface.addMenu(menu);
	}
	
	public void disactivate() {
		removeFromParent();
		interactionSurface.remove(menu);
		interactionSurface.repaint();
	}

	public MarkingMenuOption findClosestOption(Point2D p) {
		double mindist2 = Double.MAX_VALUE;
		MarkingMenuOption closestOption = null;
		// Compares squared distances, so no square root is needed. Every child is cast to
		// MarkingMenuOption, ties keep the earlier child, and having no children gives null.
		for (Object child : getChildrenReference()) {
			MarkingMenuOption option = (MarkingMenuOption) child;
			double dist2 = Math.pow(option.getPosition().getX() - p.getX(), 2) + Math.pow(option.getPosition().getY() - p.getY(), 2);
			if (dist2 < mindist2) {
				mindist2 = dist2;
				closestOption = option;
			}
		}
		return closestOption;
	}
}

/*
 * Shows a radial menu of gesture commands around a point. It pairs invisible hit nodes here with a
 * visual menu added to the interaction surface. Pointer events pick the option nearest the
 * pointer. An option that carries a FlatSubmenu disables this menu while it has focus, and pointer
 * moves then choose a secondary option from the submenu. delete must be called to remove both the
 * node and the visual menu.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.customization.CommandArgumentSet;
import inria.paperoles.customization.GestureManipulationCommand;
import inria.paperoles.customization.ScopeRefinementCommand;
import inria.paperoles.ui.menus.JMarkingMenu;
import inria.paperoles.ui.menus.JMarkingMenuOption;

import java.awt.geom.Point2D;
import java.util.Vector;

public class MarkingMenu extends PPath {

	GesturePath gpath;
	
	static final int RADIUS = 60;
	static final int RADIUS2 = 120;
	
	Point2D center;
	double scale;
	
	JMarkingMenu menu;
	InteractionSurface interactionSurface;
	
	Point2D offset;

	public MarkingMenu(InteractionSurface interactionSurface, Point2D absoluteCenter, Point2D center, GesturePath gpath, Vector<CommandArgumentSet> options, double scale) {
	    
	    this.scale = scale;
	    
		this.gpath = gpath;
		this.center = center;
		offset = absoluteCenter;
		this.interactionSurface = interactionSurface;
		
		menu = new JMarkingMenu(absoluteCenter, 0);
		
	    for (int i=0; i<options.size(); i++) {
            // options are spread evenly on a circle, starting at the top
            double angle = Math.PI * (0.5 - 2.0 * i / options.size());
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            double dx = RADIUS * cos;
            double dy = -RADIUS * sin;

            CommandArgumentSet command = options.elementAt(i);
            JMarkingMenuOption visualLabel = new JMarkingMenuOption(command.getCommand().getName(), dx, dy);
            
            menu.addOption(visualLabel);
            
            FlatSubmenu submenu = null;
            
            if(command.getArgument() != null) {
                
                // The submenu's center is 120 units from the menu center on the side opposite the
                // option. For the top option that is 120 below. It also gets 240, the option's
                // angle and a 15-degree span.
                submenu = new FlatSubmenu(interactionSurface,
                        new Point2D.Double(absoluteCenter.getX() - cos * RADIUS2, absoluteCenter.getY() + sin * RADIUS2),
                        new Point2D.Double(center.getX() - cos * RADIUS2, center.getY() + sin * RADIUS2),
                        RADIUS2 * 2, angle, Math.PI / 12, gpath, command, scale);            
            }
            
            MarkingMenuOption option;
            
            if (command.getCommand() instanceof ScopeRefinementCommand)
                option = new ScopeRefinementOption(visualLabel, command.getCommand(), submenu, center.getX() + dx, center.getY() + dy);
            else
                option = new MarkingMenuOption(visualLabel, command.getCommand(), submenu, center.getX() + dx, center.getY() + dy);
            
            addChild(option);
            
            // && binds tighter than ||. An option is inactive if its submenu has no options, or if
            // its command is inactive.
            if (submenu != null && !submenu.hasOptions() || !command.getCommand().isActive())
                option.setInactive();
        }
	    
	    interactionSurface.addMenu(menu);
	    
	    // The node is scaled by 1/scale about the center. With scale 2, the option ring shrinks to
	    // half size in the node's coordinates.
	    scaleAboutPoint(1.0 / scale, center);
	}
	
	public void delete() {
	    
	    removeFromParent();
	    menu.remove();
        interactionSurface.removeActiveMenu();
	}
	
	public void handleEvent(PInputEvent event) {
        
	    // Once hidden, events go straight to the active option, so this assumes one is set.
	    if (hidden) {
	        activeOption.handleEvent(event);
	        return;
	    }
	    
        MarkingMenuOption option = findClosestOption(event.getPosition());

        // This reads as activeOption == option || (secondaryOption == option && option != null).
        // If the pointer stays on the same option, nothing changes.
        if (activeOption == option || secondaryOption == option && option != null)
            return;
        
        // While enabled, the previous active option loses focus. While a submenu is open, the
        // previous secondary option does.
        if(activeOption != null && enabled) {
            activeOption.loseFocus();
        } else if (secondaryOption != null) {
            secondaryOption.loseFocus();
        }
        
        // When enabled, the found option becomes active, or null inside the dead zone. When
        // disabled, an option found in the submenu becomes secondary. If none is found, the active
        // option loses focus, which closes its submenu and re-enables this menu.
        if (enabled && option != null) {
            activeOption = option;
            option.gainFocus();
        }

        else if (enabled)
            activeOption = option;
         
        else if (option != null) {
            secondaryOption = option;
            option.gainFocus();
        }
            
        else {
            activeOption.loseFocus();
            activeOption = null;
        }
    }

    private MarkingMenuOption activeOption = null;
    private MarkingMenuOption secondaryOption = null;
    
    /**
     * Returns null inside a dead zone of radius RADIUS / (2·scale), which is 30 at scale 1. While
     * disabled, the search moves to the active option's submenu.
     */
    private MarkingMenuOption findClosestOption(Point2D p) {
        
        if (center.distance(p) < (RADIUS / (2.0 * scale)))
            return null;
        
        if (!enabled)
            return activeOption.findClosestOption(p);
        
        double mindist2 = Double.MAX_VALUE;
        MarkingMenuOption closestOption = null;
        
        for (Object child: getChildrenReference()) {
        
            MarkingMenuOption option = (MarkingMenuOption) child;
         
            // Squared distances are compared to avoid square roots. Each child is cast to
            // MarkingMenuOption.
            double dist2 = Math.pow((option.getPosition().getX() - p.getX()), 2) + 
                Math.pow((option.getPosition().getY() - p.getY()), 2);
            
            if (dist2 < mindist2) {
                mindist2 = dist2;
                closestOption = option;
            }
        }
        
        // If the nearest option is inactive the result is null, not the next nearest option.
        if (closestOption.active)
            return closestOption;
        
        return null;
    }
    
    public GestureManipulationCommand getSelectedOption() {       
       
        if (activeOption == null)
            return null;
        
        return activeOption.getOption();
    }

    /**
     * The argument comes from the option chosen in an open submenu, so it is null until one is
     * picked.
     */
    public Object getOptionArgument() {
        
        if(secondaryOption != null)
            return secondaryOption.getArgument();
        
        return null;
    }
    
    boolean enabled = true;
    
    public void disable() {
        menu.enableMenu(false);
        enabled = false;
    }
    
    boolean hidden = false;
    
    public void hide() {
        hidden = true;
        menu.hide();
    }
    
    /**
     * Re-enabling clears the secondary choice, so a submenu pick does not carry over to the next
     * submenu.
     */
    public void enable() {
        menu.enableMenu(true);
        enabled = true;
        secondaryOption = null;
    }
}

/*
 * A marking menu entry that, once focused, hides the marking menu, opens a ScopeMenu for the
 * gesture path, and forwards later input events to it. It is made inactive unless the token has at
 * least two alternative scopes, the path has no gesture class, and its scope outline exists and is
 * visible.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.event.PInputEvent;

import inria.paperoles.customization.GestureManipulationCommand;
import inria.paperoles.ui.menus.JMarkingMenuOption;

public class ScopeRefinementOption extends MarkingMenuOption {

    ScopeMenu menu;

    public ScopeRefinementOption(JMarkingMenuOption visualLabel, GestureManipulationCommand option, Object argument, double x, double y) {
        super(visualLabel, option, argument, x, y);
        if (option.getGesturePath().getToken().getAlternativeScopes().size() < 2
                || option.getGesturePath().getGestureClass() != null
                || option.getGesturePath().scope == null
                || !option.getGesturePath().scope.getVisible()) {
            setInactive();
        }

    }

    @Override
    public void gainFocus() {
        // Inactive entries do nothing, so no scope menu is built for them.
        if (!active) {
            return;
        }
        if (label != null) {
            label.gainFocus();
        }
        
        ((MarkingMenu) getParent()).hide();
        GesturePath gpath = option.getGesturePath();
        menu = new ScopeMenu(gpath);
        gpath.getCanvas().addScopeMenu(gpath, menu);
    }

    @Override
    public void handleEvent(PInputEvent event) {
        // Relies on gainFocus having created menu on an active entry first.
        menu.handleEvent(event);
    }
}

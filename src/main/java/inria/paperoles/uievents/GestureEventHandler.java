/*
 * A Piccolo input handler for the gesture canvas that tracks three pieces of shared state.
 * activePath is the path under the pointer, clickedPath is the path under a left press, and menu
 * is a marking menu open during a right or Alt drag. A left press on a handle reveals that path's
 * token or operation until release. A right or Alt press over the active path opens a five-command
 * menu, and drags are fed to it. Release deletes the menu, runs the chosen command and restores
 * the hover highlight.
 */
package inria.paperoles.uievents;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import inria.paperoles.customization.ClassifyAsCommand;
import inria.paperoles.customization.CommandArgumentSet;
import inria.paperoles.customization.GestureDefinitionCommand;
import inria.paperoles.customization.GestureManipulationCommand;
import inria.paperoles.customization.GestureRemovalCommand;
import inria.paperoles.customization.SendToOutputCommand;
import inria.paperoles.customization.UnclassifyCommand;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.grammar.ArrowConnector;
import inria.paperoles.grammar.ConnectorToken;
import inria.paperoles.ui.GestureHandle;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesCanvas;
import inria.paperoles.ui.InteractionSurface;
import inria.paperoles.ui.MarkingMenu;

import java.awt.geom.Point2D;
import java.util.Vector;

public class GestureEventHandler extends PBasicInputEventHandler {
  GesturePath activePath;
  MarkingMenu menu;
  GesturesCanvas canvas;
  InteractionSurface interactionSurface;

  public GestureEventHandler(GesturesCanvas gesturesCanvas) {
    canvas = gesturesCanvas;
  }

  public void setInteractionSurface(InteractionSurface interactionSurface) {
    this.interactionSurface = interactionSurface;
  }

  public void mouseEntered(PInputEvent event) {
    PNode picked = event.getPickedNode();
    if (picked instanceof GestureHandle) {
      // A handle's grandparent is its GesturePath, and hover and clicks act on the container
      // token's path.
      GesturePath path = (GesturePath) event.getPickedNode().getParent().getParent();
      if (path.isDisabled())
        return;
      activePath = path.getToken().getContainerToken().getGesturePath(canvas);
      // Connector tokens other than arrows are not hover targets.
      if (activePath.getToken() instanceof ConnectorToken && !(activePath.getToken() instanceof ArrowConnector)) {
        activePath = null;
        return;
      }
      GesturePath rootPath = path.getToken().getRoot().getGesturePath(canvas);
      // Highlighting is skipped while a menu is open, and mouseReleased redoes it afterwards.
      if (menu == null) {
        rootPath.setFocus();
        if (activePath != rootPath)
          activePath.setFocused(false);
      }
    }
  }

  public void mouseMoved(PInputEvent event) {
  }

  public void mouseDragged(PInputEvent event) {
    // Drags matter only while a menu is open, to track the pointer's mark.
    if (menu != null)
      menu.handleEvent(event);
  }

  public void mouseExited(PInputEvent event) {
    PNode picked = event.getPickedNode();
    if (picked instanceof GestureHandle) {
      GesturePath path = (GesturePath) event.getPickedNode().getParent().getParent();
      path = path.getToken().getContainerToken().getGesturePath(canvas);
      // Exit clears state only for the path that set it. While a menu is open, the highlight is
      // left in place.
      if (activePath == path && !activePath.isDisabled()) {
        if (menu == null) {
          GesturePath rootPath = activePath.getToken().getRoot().getGesturePath(canvas);
          rootPath.setNormal();
        }
        activePath = null;
      }
    }
  }

  public void mouseClicked(PInputEvent event) {
  }

  private void handleOperation() {
    // Needs clickedPath set by mousePressed. An unclassified path shows its token, and a
    // classified one shows its operation.
    GeneralizedGestureClass gclass = clickedPath.getGestureClass();
    if (gclass == null) {
      clickedPath.revealToken();
    } else {
      clickedPath.revealOperation();
    }
  }

  GesturePath clickedPath = null;

  public void mousePressed(PInputEvent event) {
    // A left press with Alt held falls to the menu branch. A middle press without Alt does
    // nothing.
    if (event.isLeftMouseButton() && !event.isAltDown()) {
      PNode picked = event.getPickedNode();
      if (picked instanceof GestureHandle) {
        GesturePath path = (GesturePath) event.getPickedNode().getParent().getParent();
        if (path.isDisabled())
          return;
        clickedPath = path.getToken().getContainerToken().getGesturePath(canvas);
        handleOperation();
      }
    } else if (activePath != null && !activePath.isDisabled()) {
      if (event.isRightMouseButton() || event.isAltDown()) {

        Vector<CommandArgumentSet> options = new Vector<CommandArgumentSet>();

        CommandArgumentSet option1 = new CommandArgumentSet(new GestureDefinitionCommand(activePath), null);
        // Only reclassification carries a preset argument, the path's alternative results. The
        // other commands get null and use the release point instead.
        CommandArgumentSet option2 = new CommandArgumentSet(new ClassifyAsCommand(activePath), activePath.getAlternativeResults());
        CommandArgumentSet option3 = new CommandArgumentSet(new UnclassifyCommand(activePath), null);
        CommandArgumentSet option4 = new CommandArgumentSet(new GestureRemovalCommand(activePath), null);
        CommandArgumentSet option6 = new CommandArgumentSet(new SendToOutputCommand(activePath, interactionSurface), null);

        options.add(option1);
        options.add(option2);
        options.add(option3);
        options.add(option4);
        options.add(option6);

        menu = new MarkingMenu(interactionSurface, interactionSurface.getMousePosition(), event.getPosition(), activePath, options, canvas.getViewScale());

        canvas.addChild(menu);

      }
    }

  }

  public void mouseReleased(PInputEvent event) {
    if (menu == null) {
      // clickedPath is cleared on every release without a menu, so a later right release cannot
      // hide a stale operation.
      if (event.isLeftMouseButton() && clickedPath != null) {
        clickedPath.hideOperation();
      }
      clickedPath = null;
    } else {
      // Selection and argument must be read before delete, and menu is set to null so hovering
      // works again.
      GestureManipulationCommand option = menu.getSelectedOption();
      Object argument = menu.getOptionArgument();
      menu.delete();
      menu = null;
      // Scaled into view coordinates: position (100, 40) at scale 2 becomes (200, 80).
      double x = event.getPosition().getX() * canvas.getViewScale();
      double y = event.getPosition().getY() * canvas.getViewScale();
      if (option != null)
        option.activate(argument != null ? argument : new Point2D.Double(x, y));

      GesturePath path = (GesturePath) event.getPickedNode().getParent().getParent();
      // The node under the release may differ from the menu's path, so its tree is reset to
      // normal.
      if (path != activePath) {
        path.getToken().getRoot().getGesturePath(canvas).setNormal();
      }
      if (activePath != null) {
        GesturePath rootPath = activePath.getToken().getRoot().getGesturePath(canvas);
        rootPath.setFocus();
        if (activePath != rootPath)
          activePath.setFocused(false);
      }

    }
  }
}

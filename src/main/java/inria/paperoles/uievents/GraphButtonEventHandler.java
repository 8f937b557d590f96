package inria.paperoles.uievents;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import inria.paperoles.ui.GraphButton;

/**
 * Forwards pointer events to the picked node, which must be a GraphButton. On release it passes
 * whether the pointer is still inside the button's bounds, so letting go outside can count as a
 * cancelled press.
 */
public class GraphButtonEventHandler extends PBasicInputEventHandler {
  public GraphButtonEventHandler() {
    super();
  }

  public void mouseEntered(PInputEvent event) {
    GraphButton button = (GraphButton) event.getPickedNode();
    button.entered();
  }

  public void mouseExited(PInputEvent event) {
    GraphButton button = (GraphButton) event.getPickedNode();
    button.exited();
  }

  public void mousePressed(PInputEvent event) {
    GraphButton button = (GraphButton) event.getPickedNode();
    button.pressed();
  }

  public void mouseReleased(PInputEvent event) {
    GraphButton button = (GraphButton) event.getPickedNode();
    button.released(button.getBounds().contains(event.getPosition()));
  }
}

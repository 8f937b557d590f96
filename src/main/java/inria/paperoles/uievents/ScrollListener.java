/*
 * A Swing change listener that keeps a panel reference. Its callback is empty, so scroll changes
 * are ignored.
 */
package inria.paperoles.uievents;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScrollListener implements ChangeListener {

  JPanel panel;

  public ScrollListener(JPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
  }

}

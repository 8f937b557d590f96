/*
 * A popup marking menu drawn as a Swing component: option labels are added around a center point,
 * and their combined extent is accumulated as they are added. Callers add all options, then call
 * the no-argument setBounds to size the menu. enableMenu and hide act on every child, so every
 * child must be a JMarkingMenuOption.
 */
package inria.paperoles.ui.menus;

import inria.paperoles.ui.InteractionSurface;

import java.awt.geom.Point2D;

import javax.swing.JComponent;

public class JMarkingMenu extends JComponent {

  /**
   * Extent of all options added so far. It starts at zero, so the box always includes the origin.
   */
  int x = 0;
  int y = 0;
  int x2 = 0;
  int y2 = 0;

  int center_x;
  int center_y;

  int nesting;

  public JMarkingMenu(Point2D center, int nesting) {
    // Stored as one minus the argument: 0 is kept as 1, and 1 as 0.
    this.nesting = 1 - nesting;
    center_x = (int) center.getX();
    center_y = (int) center.getY();
  }

  public int getNesting() {
    return nesting;
  }

  public void addOption(JMarkingMenuOption option) {
    add(option);
    // Each option is placed at the center plus its offset, at its preferred size.
    option.setBounds((int) (center_x + option.getRelativePosition().getX()), (int) (center_y + option.getRelativePosition().getY()), (int) option
        .getPreferredSize().getWidth(), (int) option.getPreferredSize().getHeight());
    x = (int) Math.min(x, option.getBounds().getX());
    y = (int) Math.min(y, option.getBounds().getY());
    x2 = (int) Math.max(x2, option.getBounds().getX() + option.getBounds().getWidth());
    y2 = (int) Math.max(y2, option.getBounds().getY() + option.getBounds().getHeight());

  }

  /**
   * Must follow the last addOption, since it only copies the accumulated box.
   */
  public void setBounds() {
    setBounds(x, y, x2 - x, y2 - y);
  }

  public void remove() {
    // The cast requires the menu to sit directly inside an InteractionSurface.
    InteractionSurface parent = (InteractionSurface)getParent();
    parent.remove(this);
    parent.repaint();
  }

  public void enableMenu(boolean b) {
    for (int i = 0; i < getComponentCount(); i++) {
      JMarkingMenuOption option = (JMarkingMenuOption) getComponent(i);
      option.enableOption(b);
    }
  }

  /**
   * The option holding focus stays visible but greyed, so the chosen entry remains on screen.
   */
  public void hide() {
    for (int i = 0; i < getComponentCount(); i++) {
      JMarkingMenuOption option = (JMarkingMenuOption) getComponent(i);
      if (!option.hasFocus()) {
        option.setVisible(false);
      } else
        option.enableOption(false);
    }

  }
}

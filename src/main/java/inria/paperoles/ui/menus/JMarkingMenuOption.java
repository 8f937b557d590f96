/*
 * One labelled entry of a marking menu, optionally with an icon above its text, with a
 * black-on-white look. The given x and y are taken as the option's center and turned into a
 * top-left offset that the menu adds to its own center. Focus and enabled state only change colors
 * and the focus flag, and once locked, further focus and enable calls are ignored.
 */
package inria.paperoles.ui.menus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

public class JMarkingMenuOption extends JLabel {

  Point2D position;

  public JMarkingMenuOption(String label, double x, double y) {
    super(label);
    // Pads the natural size by 6 pixels wide and 4 high so the border does not crowd the text.
    setPreferredSize(new Dimension(getPreferredSize().width + 6, getPreferredSize().height + 4));
    setHorizontalAlignment(JLabel.CENTER);
    // Uses the padded size, with integer halves: a 46x20 option at (100, 50) gets offset (77, 40).
    position = new Point2D.Double(x - getPreferredSize().width / 2, y - getPreferredSize().height / 2);
    setOpaque(true);
    setBackground(Color.white);
    setForeground(Color.black);
    setBorder(BorderFactory.createLineBorder(Color.black));
  }

  public JMarkingMenuOption(String label, Icon icon, double x, double y) {
    super(label, icon, JLabel.CENTER);
    setVerticalTextPosition(JLabel.BOTTOM);
    setHorizontalTextPosition(JLabel.CENTER);

    setPreferredSize(new Dimension(getPreferredSize().width + 6, getPreferredSize().height + 4));
    position = new Point2D.Double(x - getPreferredSize().width / 2, y - getPreferredSize().height / 2);
    setOpaque(true);
    setBackground(Color.white);
    setForeground(Color.black);
    setBorder(BorderFactory.createLineBorder(Color.gray));
  }

  public Point2D getRelativePosition() {
    return position;
  }

  boolean focus = false;

  /**
   * Overrides Component.hasFocus to report this flag set by gainFocus and loseFocus, not keyboard
   * focus.
   */
  public boolean hasFocus() {
    return focus;
  }

  public void loseFocus() {
    if (locked)
      return;
    setBackground(Color.white);
    focus = false;
  }

  public void gainFocus() {
    if (locked)
      return;
    setBackground(new Color(220, 220, 200));
    focus = true;
  }

  boolean locked = false;

  public void lock() {
    // Disables before setting the flag, because enableOption returns early once locked.
    enableOption(false);
    locked = true;
  }

  public void enableOption(boolean b) {
    if (locked)
      return;
    if (b) {
      setForeground(Color.black);
      setBorder(BorderFactory.createLineBorder(Color.black));
    } else {
      setForeground(Color.gray);
      setBorder(BorderFactory.createLineBorder(Color.gray));
    }
  }
}

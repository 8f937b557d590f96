/*
 * Rectangular Piccolo path whose outline colour shows its state: RGB 80,80,150 normally, red when
 * selected and 220,150,100 when focused. Clearing either selection or focus restores the normal
 * colour, even while the other state is still set. Each setSkeleton call adds one more line child.
 */
package inria.paperoles.docmodel;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class Symbol extends PPath {

  static final Color STROKE_COLOR       = new Color(80, 80, 150);
  static final Color FOCUS_STROKE_COLOR = new Color(220, 150, 100);

  public Symbol() {
    super();
  }

  public Symbol(int x, int y, int width, int height) {
    super();
    setStrokePaint(STROKE_COLOR);
    setPathToRectangle(x, y, width, height);
  }

  public Point2D getCenter() {
    return new Point2D.Double(getBounds().getCenterX(), getBounds().getCenterY());
  }

  public void setSkeleton(Line2D skeleton) {
    addChild(new PPath(skeleton));
  }

  public void setSelected(boolean selected) {
    if (selected)
      setStrokePaint(Color.red);
    else
      setStrokePaint(STROKE_COLOR);
  }

  public void setFocus(boolean focus) {
    if (focus)
      setStrokePaint(FOCUS_STROKE_COLOR);
    else
      setStrokePaint(STROKE_COLOR);
  }

}

package inria.paperoles.ui;

import java.awt.geom.Point2D;

/**
 * Contract for a submenu that follows drag positions and can be activated.
 */
public interface Submenu {
  public void dragged(Point2D position);
  
  public void activate();
}

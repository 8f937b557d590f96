/*
 * Two-stroke gesture with the tail at index 0, the head at index 1, and a head point set
 * separately. Its start and end tests ask whether another stroke's bounds touch a square around
 * the tail's first point or around the head point.
 */
package inria.paperoles.gestures;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ArrowStroke extends ComplexInkStroke{

  Point2D headPoint ;
  
  public ArrowStroke(SingleInkStroke tail, SingleInkStroke head) {
    super(tail);
    addStroke(head);
  }
  
  public void setHeadPoint(Point2D p) {
    headPoint = p;
  }
  
  public Point2D getHeadPoint() {
    return headPoint;
  }
  
  public SingleInkStroke getTail() {
    return strokes.elementAt(0);
  }
  
  public SingleInkStroke getHead() {
    return strokes.elementAt(1);
  }

  @Override
  public boolean startsFrom(GeneralInkStroke stroke) {
    // The arrow's own tail or head never counts as touching it; the check compares references.
    if (stroke == getTail() || stroke == getHead())
      return false;
    // A 6x6 square centred on the tail start: a start at (100, 50) spans x 97 to 103 and y 47 to
    // 53. startsAbout uses 16x16 there, while endsTo uses 6x6 and endsAbout 20x20 around the head
    // point.
    Rectangle2D circleBounds = new Rectangle2D.Double(getTail().getStart().getX() - 3.0, getTail().getStart().getY()
        - 3.0, 6.0, 6.0);
    if (stroke.getBounds().intersects(circleBounds))
      return true;
    return false;
  }

  @Override
  public boolean endsTo(GeneralInkStroke stroke) {
    if (stroke == getTail() || stroke == getHead())
      return false;
    // headPoint must be set through setHeadPoint first, or this throws NullPointerException.
    Rectangle2D circleBounds = new Rectangle2D.Double(headPoint.getX() - 3.0, headPoint.getY()
        - 3.0, 6.0, 6.0);
    if (stroke.getBounds().intersects(circleBounds))
      return true;
    return false;
  }
  
  @Override
 public boolean startsAbout(GeneralInkStroke stroke) {
    if (stroke == getTail() || stroke == getHead())
      return false;
    Rectangle2D circleBounds = new Rectangle2D.Double(getTail().getStart().getX() - 8.0, getTail().getStart().getY()
        - 8.0, 16.0, 16.0);
    if (stroke.getBounds().intersects(circleBounds))
      return true;
    return false;
  }
  
  @Override
  public boolean endsAbout(GeneralInkStroke stroke) {
    if (stroke == getTail() || stroke == getHead())
      return false;
    Rectangle2D circleBounds = new Rectangle2D.Double(headPoint.getX() - 10.0, headPoint.getY()
        - 10.0, 20.0, 20.0);
    if (stroke.getBounds().intersects(circleBounds))
      return true;
    return false;
  }

}

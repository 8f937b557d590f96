/*
 * Piccolo path node drawn as a rectangle with its stroke paint set to null; setBoundaries replaces
 * the rectangle with a new position and size.
 */
package inria.paperoles.docmodel;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Color;

public class DocPart extends PPath {
  static final Color STROKE_PAINT = null;

  public DocPart(int x, int y, int width, int height) {
    super();
    setStrokePaint(STROKE_PAINT);
    setPathToRectangle(x, y, width, height);
  }

  public DocPart() {
    super();
    setStrokePaint(STROKE_PAINT);
  }

  public void setBoundaries(int x, int y, int width, int height) {
    setPathToRectangle(x, y, width, height);
  }

}

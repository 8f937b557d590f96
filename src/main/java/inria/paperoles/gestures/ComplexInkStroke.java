/*
 * Groups several SingleInkStrokes into one stroke and appends every component's samples to the
 * inherited sample list, so the combined samples follow the order in which strokes were added.
 * Geometric queries combine the components: bounds and shapes are unions, and intersection, start,
 * end and shape tests succeed when any component does. Each transform builds a new
 * ComplexInkStroke from transformed components, without carrying over the token.
 */
package inria.paperoles.gestures;

import edu.umd.cs.piccolo.util.PBounds;

import inria.paperoles.grammar.Token;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.scoremodel.VoiceLine;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import papertoolkit.pen.PenSample;

public class ComplexInkStroke extends GeneralInkStroke {

  /**
   * getStrokes returns this same vector, so adding through it changes the components without
   * adding their samples.
   */
  Vector<SingleInkStroke> strokes = new Vector<SingleInkStroke>();

  public ComplexInkStroke() {}

  public ComplexInkStroke(SingleInkStroke stroke) {
    // The superclass is built from the first component's samples, so the group starts with exactly
    // those samples.
    super(stroke.getSamples());
    strokes.add(stroke);
  }

  public void addStroke(SingleInkStroke stroke) {
    strokes.add(stroke);
    for (PenSample sample : stroke.getSamples()) {
      addSample(sample);
    }
  }

  @Override
  public void setToken(Token token) {
    // Each component gets the same token, so any one of them maps back to this group's token.
    this.associatedToken = token;
    for (SingleInkStroke stroke: strokes) {
      stroke.setToken(token);
    }
  }
  
  public void addStroke(GeneralInkStroke stroke) {
    // Anything that is not a SingleInkStroke is cast to ComplexInkStroke and its components are
    // copied in one by one rather than nested; any other GeneralInkStroke subtype throws
    // ClassCastException.
    if (!(stroke instanceof SingleInkStroke)) {
      for (SingleInkStroke singleStroke : ((ComplexInkStroke) stroke).strokes) {
        strokes.add(singleStroke);
        for (PenSample sample : singleStroke.getSamples()) {
          addSample(sample);
        }
      }
    }
    else {
      addStroke((SingleInkStroke)stroke);
    }
  }

  @Override
  public Vector<SingleInkStroke> getStrokes() {
    return strokes;
  }

  @Override
  public Vector<Shape> getShapes() {
    Vector<Shape> shapes = new Vector<Shape>();
    for (SingleInkStroke stroke : strokes) {
      shapes.add(stroke.getShape());
    }
    return shapes;
  }

  public Vector<Shape> getSmoothShapes() {
    Vector<Shape> shapes = new Vector<Shape>();
    for (SingleInkStroke stroke : strokes) {
      shapes.add(stroke.getSmoothShape());
    }
    return shapes;

  }

  @Override
  public Rectangle2D getBounds() {
    // Starts as null so the first component's bounds are copied instead of unioned with an empty
    // rectangle at the origin; with no components the result is null.
    Rectangle2D bounds = null;
    for (SingleInkStroke stroke : strokes) {
      if (bounds == null) {
        bounds = new Rectangle2D.Double();
        bounds.setRect(stroke.getBounds());
      } else {
        bounds.add(stroke.getBounds());
      }
    }
    return bounds;
  }

  @Override
  public Shape getShape() {
    Area shape = new Area();
    for (SingleInkStroke stroke : strokes) {
      shape.add(new Area(stroke.getShape()));
    }
    return shape;
  }

  @Override
  public Shape getSmoothShape() {
    Area shape = new Area();
    for (SingleInkStroke stroke : strokes) {
      shape.add(new Area(stroke.getSmoothShape()));
    }
    return shape;
  }

  @Override
  public boolean intersects(PBounds bounds) {
    for (SingleInkStroke stroke : strokes) {
      if (stroke.getShape().intersects(bounds))
        return true;
    }
    return false;
  }

  @Override
  public SingleStrokeAnalysisResult getAnalysisResult() {
    return null;
  }

  @Override
  public GeneralInkStroke getMirroredStroke(int axis) {
    ComplexInkStroke inkStroke = new ComplexInkStroke();
    for (SingleInkStroke stroke : this.strokes) {
      // The cast selects the SingleInkStroke overload of addStroke, so each transformed component
      // adds its samples to the new group.
      inkStroke.addStroke((SingleInkStroke) stroke.getMirroredStroke(axis));
    }
    return inkStroke;
  }

  @Override
  public GeneralInkStroke getScaledStroke(double scalex, double scaley) {
    ComplexInkStroke inkStroke = new ComplexInkStroke();
    for (SingleInkStroke stroke : this.strokes) {
      inkStroke.addStroke((SingleInkStroke) stroke.getScaledStroke(scalex, scaley));
    }
    return inkStroke;
  }

  @Override
  public GeneralInkStroke getRotatedStroke(double radians) {
    ComplexInkStroke inkStroke = new ComplexInkStroke();
    for (SingleInkStroke stroke : this.strokes) {
      inkStroke.addStroke((SingleInkStroke) stroke.getRotatedStroke(radians));
    }
    return inkStroke;
  }

  @Override
  public GeneralInkStroke getTimeInversedStroke() {
    ComplexInkStroke inkStroke = new ComplexInkStroke();
    for (SingleInkStroke stroke : this.strokes) {
      inkStroke.addStroke((SingleInkStroke) stroke.getTimeInversedStroke());
    }
    return inkStroke;
  }

  @Override
  public GeneralInkStroke getWithCutEnds(int num1, int num2) {
    // Each component is trimmed separately with the same two counts, not the combined sample
    // sequence.
    ComplexInkStroke inkStroke = new ComplexInkStroke();
    for (SingleInkStroke stroke : this.strokes) {
      inkStroke.addStroke((SingleInkStroke) stroke.getWithCutEnds(num1, num2));
    }
    return inkStroke;
  }

  @Override
  public GeneralInkStroke getRandomStroke() {
    return null;
  }

  @Override
  public boolean intersects(Line2D line) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.intersects(line))
        return true;
    }
    return false;
  }

  @Override
  public boolean endsTo(GeneralInkStroke endstroke) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.endsTo(endstroke))
        return true;
    }
    return false;
  }

  @Override
  public boolean startsFrom(GeneralInkStroke startstroke) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.startsFrom(startstroke))
        return true;
    }
    return false;
  }

  @Override
  public boolean inShape(Shape shape) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.inShape(shape))
        return true;
    }
    return false;
  }

  @Override
  public int getPigTailIndex() {
    // The value comes from the last component alone, so it refers to that component's samples; an
    // empty group throws NoSuchElementException.
    return strokes.lastElement().getPigTailIndex();
  }

  @Override
  public boolean endsAbout(GeneralInkStroke endstroke) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.endsAbout(endstroke))
        return true;
    }
    return false;
  }

  @Override
  public boolean startsAbout(GeneralInkStroke startstroke) {
    for (SingleInkStroke stroke : this.strokes) {
      if (stroke.startsAbout(startstroke))
        return true;
    }
    return false;
  }

  @Override
  public ScorePart getNote(VoiceLine vline) {
    return null;
  }

  @Override
  public ScorePart[] getNotes(VoiceLine vline) {
    return null;
  }

  @Override
  public double distanceFrom(GeneralInkStroke generalInkStroke) {
    double dist;
    // 5000 is a ceiling: distances 12 and 7 give 7, while an empty group or distances all at least
    // 5000 give 5000.
    double minDist=5000;
    for (SingleInkStroke stroke : this.strokes) {
      dist = stroke.distanceFrom(generalInkStroke);
      if(dist<minDist)
        minDist=dist;
    }
    return minDist;
  }

}

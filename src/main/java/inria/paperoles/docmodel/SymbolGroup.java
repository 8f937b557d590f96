/*
 * Contract for a group of Symbols organised by Constraints, exposing its bounds, members, central
 * line and the parent group for a constraint.
 */
package inria.paperoles.docmodel;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

public interface SymbolGroup {

  public void addSubgroup(Constraint c);

  public void addSymbol(Constraint c);

  public Rectangle2D getBounds();

  public Collection<Symbol> getSymbols();

  public Line2D getCentralSkeleton();

  /**
   * Returns the parent SymbolGroup for the given constraint.
   */
  public SymbolGroup getParentGroup(Constraint c);
  
}

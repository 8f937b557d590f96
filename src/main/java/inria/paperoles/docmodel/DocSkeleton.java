/*
 * Piccolo node holding two child layers, one for DocPart rectangles and one for Symbol nodes, so
 * parts and symbols are managed apart. addDocPart pushes each new part behind earlier ones within
 * its layer. select returns a new list of the symbols whose bounds centre lies inside the shape,
 * or every symbol when the shape is null. The symbol layer must hold only Symbol children for its
 * casts to work.
 */
package inria.paperoles.docmodel;

import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Shape;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DocSkeleton extends PPath {

  PPath skeleton = new PPath();

  PPath symbols = new PPath();

  public DocSkeleton() {
    super();
    addChild(skeleton);
    addChild(symbols);
  }

  public void addSymbol(Symbol symbol) {
    symbols.addChild(symbol);
  }

  public void removeSymbol(Symbol symbol) {
    symbols.removeChild(symbol);
  }

  public void addDocPart(DocPart part) {
    skeleton.addChild(part);
    part.moveToBack();
  }

  public SymbolGroup selectGroup(Collection<Constraint> constraints) {
    return null;
  }

  public Collection<DocPart> getSkeletonParts() {
    return new Vector<DocPart>(skeleton.getChildrenReference());
  }

  public Collection<Symbol> select(Shape shape) {
    Vector<Symbol> selectedSymbols = new Vector();
    Iterator<Symbol> iterator = symbols.getChildrenIterator();
    Symbol symbol = null;
    while (iterator.hasNext()) {
      symbol = iterator.next();
      if (shape == null)
        selectedSymbols.add(symbol);
      else {
        if (shape.contains(symbol.getCenter())) {
          selectedSymbols.add(symbol);
        }
      }
    }
    return selectedSymbols;
  }

}

/*
 * Base for page backgrounds: a Piccolo path whose subclasses must supply width and height, which
 * ScoreViewer uses to size itself and its graphs bar.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

@SuppressWarnings("serial")
public abstract class SheetImage extends PPath {

    @Override
    public abstract double getWidth();

    @Override
    public abstract double getHeight();
}

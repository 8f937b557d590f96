/*
 * Declares an empty Piccolo path type with no behaviour of its own.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.nodes.PPath;

public class DrawingCanvas extends PPath {
}

// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.pen.ink;

/** A collection of strokes; PaperOles only names the type. */
public class Ink {
}

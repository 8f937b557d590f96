// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.units;

/** A length unit; PaperOles only names the type. */
public class Units {
}

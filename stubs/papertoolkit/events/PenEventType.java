// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.events;

public enum PenEventType {
	DOWN, UP, SAMPLE
}

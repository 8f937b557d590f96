// Stand-in for PaperToolkit (Stanford digital-pen toolkit), which no registry serves: only the members PaperOles calls.
package papertoolkit.events;

/** Receives pen events. */
public abstract class EventHandler {
	public abstract void handleEvent(PenEvent event);
}

package inria.paperoles.data;

import java.util.SortedSet;
import java.util.TreeSet;

import papertoolkit.events.EventHandler;
import papertoolkit.events.ExtendedPenEvent;

/**
 * Collects extendedPenEvents in sorted order and forwards them to the event handler on submit.
 * 
 */
public class EventSorter {
  SortedSet<ExtendedPenEvent> events;
  EventHandler                eventHandler;

  public EventSorter(EventHandler eventHandler) {
    this.eventHandler = eventHandler;
    // The TreeSet orders events by ExtendedPenEvent's natural ordering. An event that compares
    // equal to one already held is dropped.
    events = new TreeSet<ExtendedPenEvent>();
  }

  public void handleEvent(ExtendedPenEvent extendedPenEvent) {
    events.add(extendedPenEvent);
  }

  public void submit() {
    for (ExtendedPenEvent event : events) {
      eventHandler.handleEvent(event);
    }
    // The set is cleared after forwarding so the sorter can collect a fresh batch.
    events.clear();
  }
}

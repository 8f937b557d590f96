/*
 * Wraps an InkEventHandler built for a multi-page viewer and exposes it as a generic pen event
 * handler.
 */
package inria.paperoles.gestures;

import inria.paperoles.ui.MultiplePageViewer;

import papertoolkit.events.EventHandler;

public class GestureReader {
	EventHandler ehandler;

	public GestureReader(MultiplePageViewer scoreViewer) {
		ehandler = new InkEventHandler(scoreViewer);
	}

	public EventHandler getEventHandler() {
		return ehandler;
	}
}

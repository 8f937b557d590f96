/*
 * Builds an InkStroke from the pen samples between pen-down and pen-up, and on pen-up offers the
 * finished stroke to each page viewer. A viewer receives the stroke only when it has at least
 * three samples and the viewer matches the running page counter. currentPage and pageCounter
 * persist across strokes until reset is called.
 */
package inria.paperoles.gestures;

import inria.paperoles.ui.MultiplePageViewer;
import inria.paperoles.ui.PaperTemplate;
import inria.paperoles.ui.ScoreViewer;
import inria.paperoles.ui.TabletTemplate;

import papertoolkit.events.EventHandler;
import papertoolkit.events.ExtendedPenEvent;
import papertoolkit.events.PenEvent;
import papertoolkit.pen.ink.InkStroke;
import papertoolkit.util.DebugUtils;

public class InkEventHandler extends EventHandler {

	MultiplePageViewer mviewer;
	private PenEvent lastEvent;
	private InkStroke mostRecentStroke;
	private boolean penDownHappened = false;
	
	/**
	 * Get the most recent stroke that was created
	 * @return the most recent stroke that was created
	 */
	public InkStroke getStroke() {
		return mostRecentStroke;
	}
	
	/**
	 * These hold the last page number seen and a counter that rises on each higher page and drops
	 * to 1 on a lower one. Starting at -1 makes the first stroke count as 1, so pages 4, 7, 7, 2
	 * give counters 1, 2, 2, 1.
	 */
	int currentPage = -1;
	int pageCounter = 0;
	
	/**
	 * The constructor
	 * @param scoreViewer the viewer that this event handler is
	 * associated with
	 * and will be sending strokes to
	 */
	public InkEventHandler(MultiplePageViewer scoreViewer) {
		mviewer = scoreViewer;
	}

	
	public void reset(){
		currentPage = -1;
		pageCounter = 0;
	}
	
	private void arrivedAtViewer(ScoreViewer viewer, PenEvent lastSample, InkStroke stroke){
		if (stroke.getSamples().size() >= 3) {
			PaperTemplate template = null;
			// The cast requires an ExtendedPenEvent. Only the first viewer's call for a stroke can
			// move the counter, since later calls see the same page.
			int pnum = ((ExtendedPenEvent)lastSample).getPageNum();
					
			if(pnum > currentPage) {
				pageCounter ++;
				currentPage = pnum;
			} 
			if(pnum < currentPage) {
				pageCounter = 1;
				currentPage = pnum;
			}
			
			if(viewer.matches(pageCounter)) {
				if (lastSample.getPenID().equals("tablet")) {
					template = new TabletTemplate(viewer.isVertical());
					
				} else{
					template = viewer.getPaperTemplate();
				}
				
				// Accepting and recording each get their own SingleInkStroke built from the same
				// samples.
				viewer.acceptStroke(new SingleInkStroke(stroke, viewer.getSheetSize(),
						viewer.isVertical(), template), true);
				viewer.recordStroke(new SingleInkStroke(stroke, viewer.getSheetSize(),
						viewer.isVertical(), template), true);
			}
		}
	}
	public void strokeArrived(PenEvent lastSample, InkStroke stroke) {
		for (ScoreViewer viewer: mviewer.getPageViewers()){
			arrivedAtViewer(viewer, lastSample, stroke);
		}
	}

	public void handleEvent(PenEvent event) {
		if (event == null || event.getOriginalSample() == null) {
			DebugUtils.println("Event Object is NULL");
			return;
		}
		if(event.isTypePenDown()){
			mostRecentStroke = new InkStroke();
			penDownHappened = true;
		}
		else if (event.isTypePenUp()){
			if(penDownHappened){
				// The pen-up sample is added only if it moved from the previous event. Otherwise
				// lastEvent stays the earlier event, and its page number is the one used. A pen-up
				// with no pen-down before it is ignored.
				if(event.getOriginalSample().getX() != lastEvent.getOriginalSample().getX() || event.getOriginalSample().getY() != lastEvent.getOriginalSample().getY()){
					mostRecentStroke.addSample(event.getOriginalSample());
					lastEvent = event;
				}
				strokeArrived(lastEvent, mostRecentStroke);
				penDownHappened = false;
			}
			return;
		} else{
			// A sample arriving before any pen-down starts a stroke on its own.
			if (mostRecentStroke == null){
				DebugUtils.println("Most Recent Stroke was null...... assume this was a pendown");
				penDownHappened = true;
				mostRecentStroke = new InkStroke();
			}
		}
		mostRecentStroke.addSample(event.getOriginalSample());
		
		lastEvent = event;
	}

public String toString() {
return this.getClass() + "";
}
}

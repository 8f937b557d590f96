/*
 * Turns mouse drags on a score viewer into recorded strokes. A press starts a stroke and begins
 * drawing, each drag draws and records a point, and a release keeps the stroke if it has points.
 * end writes all kept strokes to an XML file under pendata, then registers the file with the data
 * list window and dispatches it there.
 */
package inria.paperoles.tabletsupport.event;

import edu.umd.cs.piccolo.event.PBasicInputEventHandler;
import edu.umd.cs.piccolo.event.PInputEvent;

import inria.paperoles.tabletsupport.DrawnStroke;
import inria.paperoles.tabletsupport.DrawnStrokes;
import inria.paperoles.ui.DataListWindow;
import inria.paperoles.ui.ScoreViewer;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class DrawingListener extends PBasicInputEventHandler {
	DrawnStrokes strokes;
	DataListWindow dataFilesWindow;
	boolean isPortrait = false;
	public DrawingListener(DataListWindow dataFilesWindow, boolean isPortrait)
	{
		strokes = new DrawnStrokes();
		this.dataFilesWindow = dataFilesWindow;
		this.isPortrait = isPortrait;
	}
	private DrawnStroke stroke;

	public void mousePressed(PInputEvent event) {
		ScoreViewer sviewer = (ScoreViewer)event.getComponent();
		sviewer.initDraw(event.getPosition());
		stroke = new DrawnStroke();
	}
	public void mouseReleased(PInputEvent event) {
		// A press with no drag leaves an empty stroke, which is dropped here. This relies on
		// mousePressed having created stroke.
		if(!stroke.isEmpty())
			strokes.addStroke(stroke);
	}
	public void mouseDragged(PInputEvent event) {
		ScoreViewer sviewer = (ScoreViewer)event.getComponent();
		float width;
		width = Math.round(sviewer.getWidth() / sviewer.getScale());
		sviewer.draw(event.getPosition());
		// In landscape, points are rotated into portrait coordinates: with a viewer 800 wide at
		// scale 2, width is 400, so position (100, 50) is stored as (50, 300).
		if(isPortrait)
			stroke.addPoint((float)event.getPosition().getX(), (float)event.getPosition().getY());
		else
			stroke.addPoint((float)event.getPosition().getY(), width - (float)event.getPosition().getX());
	}
	public void end() {
		if (!strokes.isEmpty()) {
			String fname = strokes.getFileName();
			String fullname = "pendata/" + fname;
			try {
				FileWriter out = new FileWriter(fullname);
				out.write(strokes.toString());
				out.close();
				dataFilesWindow.registerTabletFile(fname);
				dataFilesWindow.dispatchData(fullname);
			}
			catch (IOException e) {
				JOptionPane.showMessageDialog(dataFilesWindow, "Cannot save the strokes in " + fullname);
			}
		}
	}
}

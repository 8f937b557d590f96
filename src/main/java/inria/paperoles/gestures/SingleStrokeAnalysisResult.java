package inria.paperoles.gestures;

import inria.paperoles.scoremodel.GraphVoiceLine;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScoreVerticalPointer;
import inria.paperoles.scoremodel.VoiceLine;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * What StrokeAnalyzer found about one stroke: its class (1 closed selector, 2 other), its
 * direction, and the voice lines and staffs around it (or the graph staff holding it).
 */
public class SingleStrokeAnalysisResult {

	SingleInkStroke stroke;
	short strokeClass;
	double angle;
	GraphVoiceLine graphline;
	Vector<VoiceLine> intersected;
	VoiceLine closeLine, overLine, underLine;

	public SingleStrokeAnalysisResult(SingleInkStroke stroke) {
		this.stroke = stroke;
	}

	public SingleInkStroke getStroke() {
		return stroke;
	}

	public void setClass(short strokeClass) {
		this.strokeClass = strokeClass;
	}

	public short getStrokeClass() {
		return strokeClass;
	}

	/** The direction the stroke looks to, in degrees (GeneralInkStroke.getDirection). */
	public void setAngle(double angle) {
		this.angle = angle;
	}

	public boolean isLeft() {
		return Math.abs(angle) > 90;
	}

	public void setGraphStaff(GraphVoiceLine graphline) {
		this.graphline = graphline;
	}

	public GraphVoiceLine getGraphline() {
		return graphline;
	}

	public void setIntersected(Vector<VoiceLine> intersected) {
		this.intersected = intersected;
	}

	public Vector<VoiceLine> getIntersectedVoiceLines() {
		return intersected;
	}

	public boolean intersects() {
		return intersected != null && !intersected.isEmpty();
	}

	public void setCloseLine(VoiceLine line) {
		closeLine = line;
	}

	public void setOverLine(VoiceLine line) {
		overLine = line;
	}

	public void setUnderLine(VoiceLine line) {
		underLine = line;
	}

	public VoiceLine getClosestVoiceLine() {
		return closeLine;
	}

	public VoiceLine getOverVoiceLine() {
		return overLine;
	}

	public VoiceLine getUnderVoiceLine() {
		return underLine;
	}

	/** The staff of the closest voice line, or the one of the graph staff holding the stroke. */
	public PolyStaff getClosestPolyStaff() {
		if (closeLine != null)
			return closeLine.getPolyStaff();
		return graphline == null ? null : graphline.getPolyStaff();
	}

	public PolyStaff getOverPolyStaff() {
		return overLine == null ? null : overLine.getPolyStaff();
	}

	public PolyStaff getUnderPolyStaff() {
		return underLine == null ? null : underLine.getPolyStaff();
	}

	/** The voice lines of the closest staff, top to bottom (empty when there is none). */
	public Vector<VoiceLine> getCloseVoiceLines() {
		PolyStaff staff = getClosestPolyStaff();
		Vector<VoiceLine> lines = new Vector<VoiceLine>();
		if (staff != null)
			lines.addAll(staff.getVoiceLines());
		Collections.sort(lines, new Comparator<VoiceLine>() {
			public int compare(VoiceLine l1, VoiceLine l2) {
				return Double.compare(l1.getMinY(), l2.getMinY());
			}
		});
		return lines;
	}

	public ScoreVerticalPointer getVerticalStartPointer(PolyStaff staff) {
		return new ScoreVerticalPointer(staff, stroke.getBounds().getMinX());
	}

	public ScoreVerticalPointer getVerticalEndPointer(PolyStaff staff) {
		return new ScoreVerticalPointer(staff, stroke.getBounds().getMaxX());
	}
}

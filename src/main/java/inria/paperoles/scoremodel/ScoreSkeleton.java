/*
 * Models one page of a score as a DocSkeleton that also tracks its PolyStaff parts, an optional
 * annotation and notation InteractionBox, and the GesturesCanvas it is drawn on. The page stores
 * no position of its own: getIndex, getPrevious, getNext and compareWith all look it up in the
 * MultiplePageSkeleton given to the constructor. Parts come in through addDocPart, and staves kept
 * from there feed createScoreSegments and the start and end pointers.
 */
package inria.paperoles.scoremodel;

import inria.paperoles.docmodel.DocSkeleton;
import inria.paperoles.docmodel.Symbol;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.scoping.ExtendedShape;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.Vector;

public class ScoreSkeleton  extends DocSkeleton{

	/**
	 * Kept in the order addDocPart received them; getFirstPolyStaff, getStartPointer and
	 * getEndPointer read the first element, so they throw NoSuchElementException while no staff
	 * has been added.
	 */
	Vector<PolyStaff> polyStaffs;
	
	MultiplePageSkeleton multiskeleton ;
	GesturesCanvas canvas;
	boolean isGraphPage = false;
	InteractionBox annotationBox;
	InteractionBox notationBox;
	
	public ScoreSkeleton(MultiplePageSkeleton docSkeleton) {
		this(docSkeleton, false);
	}
	
	public ScoreSkeleton(MultiplePageSkeleton docSkeleton, boolean isGraphPage){
		polyStaffs = new Vector<PolyStaff>();
		this.multiskeleton = docSkeleton;
		this.isGraphPage = isGraphPage;
	}

	public void addSymbol(Note add) {
		super.addSymbol(add);
	}
	
	public boolean isGraphPage(){
		return this.isGraphPage;
	}
	
	/**
	 * Every part goes to the base skeleton; only PolyStaff instances are also added to the local
	 * list, so an InteractionBox added here is known only to the base.
	 */
	public void addDocPart(ScorePart part){
		super.addDocPart(part);
		if (part instanceof PolyStaff)
			polyStaffs.add((PolyStaff)part);
		
	}
	
	public PolyStaff getFirstPolyStaff() {
		return polyStaffs.firstElement();
	}

	public PolyStaff getLastPolyStaff(){
		return polyStaffs.lastElement();
	}

	/**
	 * For the first page getIndex is 0, which becomes -1 here and gives null.
	 */
	public ScoreSkeleton getPrevious() {
		int i = getIndex();
		i--;
		if (i < 0) return null;
		return multiskeleton.get(i);
	}

	/**
	 * Null on the last page: with three pages, index 2 becomes 3, which equals size.
	 */
	public ScoreSkeleton getNext() {
		int i = getIndex();
		i++;
		if (i == multiskeleton.size()) return null;
		return multiskeleton.get(i);
	}

	public int getIndex() {
		return multiskeleton.indexOf(this);
	}

	/**
	 * Returns exactly -1, 0 or 1 from container positions, e.g. pages at 0 and 2 give -1.
	 */
	public int compareWith(ScoreSkeleton skeleton) {
		int id1 = getIndex();
		int id2 = skeleton.getIndex();
		if (id1 < id2)
			return -1;
		else if (id1 == id2) return 0;
		else return 1;
	}

	/**
	 * Builds one new Segment per voice line and measure of each staff, so a staff with 2 voice
	 * lines and 4 measures yields 8; each Segment constructor registers itself with its measure
	 * and voice line, so calling this again appends more segments to every VoiceLine.
	 */
	public Vector<Segment> createScoreSegments() {
		Vector<Segment> segments = new Vector<Segment>();
		for (PolyStaff polyStaff : polyStaffs)
			for (VoiceLine voiceLine : polyStaff.voiceLines)
				for (Measure measure : polyStaff.measures)
					segments.add(new Segment(measure, voiceLine));
		return segments;
	}

	public Vector<PolyStaff> getPolyStaffs() {
		return polyStaffs;
	}

	public String toString() {
		return "skeleton "+multiskeleton.indexOf(this);
	}

	private Vector<Segment> findIntersectedSegments(Shape shape) {
		Vector<Segment> segments = new Vector<Segment>();
		for (PolyStaff polyStaff:polyStaffs)
			for (VoiceLine vline : polyStaff.voiceLines)
				for (Segment segment : vline.getSegments())
					if (shape.intersects(segment.getBounds()))
						segments.add(segment);
		return segments;
	}

	private VoiceLine findClosestVoiceLine(Line2D line) {
		double mindist = 50000;
		VoiceLine closestStaff = null;
		double dist;
		for (PolyStaff polyStaff:polyStaffs)
			for (VoiceLine vline : polyStaff.voiceLines)
				if ( (dist = line.ptLineDist(vline.getCenter())) < mindist) {
					mindist =dist;
					closestStaff = vline;
				}
		return closestStaff;
	}

	/**
	 * Left edge of the page, placed on the first staff's measures; getEndPointer uses the left
	 * edge plus the width.
	 */
	public ScoreVerticalPointer getStartPointer() {
		return new ScoreVerticalPointer(polyStaffs.firstElement(), getX());
	}

	public ScoreVerticalPointer getEndPointer() {
		return new ScoreVerticalPointer(polyStaffs.firstElement(), getX()+getWidth());
	}

	/**
	 * The ExtendedShape first resolves to its shape for this page, then the base selection runs on
	 * it.
	 */
	public Collection<Symbol> select(ExtendedShape shape) {
		return super.select(shape.get(this));
	}

	public void setCanvas(GesturesCanvas gesturesCanvas) {
		this.canvas = gesturesCanvas;
	}

	public GesturesCanvas getCanvas() {
		return this.canvas;
	}

	public void addAnnotationBox(InteractionBox interactionBox) {
		addDocPart(interactionBox);
		annotationBox = interactionBox;
	}
	
	public void addNotationBox(InteractionBox interactionBox) {
		addDocPart(interactionBox);
		notationBox = interactionBox;
	}

	
	/**
	 * False when no annotation box was set; otherwise the stroke's own isInside test on the box
	 * bounds decides.
	 */
	public boolean inAnnotationBox(SingleInkStroke stroke){
		if (annotationBox != null && stroke.isInside(annotationBox.getBounds()))
				return true;
		return false;
	}
	
	public boolean inNotationBox(SingleInkStroke stroke){
		if (notationBox != null && stroke.isInside(notationBox.getBounds()))
			return true;
		return false;
	}

	/**
	 * Walks what the base select returns for a null shape and, for each WrittenSymbol only, lets
	 * it detach itself from the score model before removing it from this page.
	 */
	public void clean(){
		for(Symbol symbol : super.select(null)){
			if(symbol instanceof WrittenSymbol){
				((WrittenSymbol)symbol).removeFromModel();
				this.removeSymbol(symbol);
			}
		}
	}

}

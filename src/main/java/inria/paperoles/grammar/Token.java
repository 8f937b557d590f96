/*
 * Represents one pen stroke as a grammar token that links ink on gesture canvases to parts of a
 * printed score. A token holds its stroke, the canvases and per-canvas gesture paths it appears
 * on, an optional parent token, connections to other tokens and a list of candidate scope types.
 * detectScope turns those types into Scope objects through getScope, which reads the stroke's
 * analysis result against the canvas's score skeleton. The first scope becomes active and the rest
 * become alternatives. The geometry helpers map sample coordinates onto staff time and amplitude
 * values, which getOSCBundle packs into one OSC message chosen by the token's gesture-class
 * operation.
 */
package inria.paperoles.grammar;

import de.sciss.net.OSCBundle;
import de.sciss.net.OSCMessage;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;
import inria.paperoles.scoping.ScopeInstance;
import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.scoremodel.ScorePart;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.scoremodel.VoiceLine;
import inria.paperoles.ui.GesturePath;
import inria.paperoles.ui.GesturesCanvas;
import inria.paperoles.ui.GlobalParameters;
import inria.paperoles.ui.OutputWindow;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Vector;

import papertoolkit.pen.PenSample;

public class Token  {

    public static final int WAVE_LINE = 1;

	/**
	 * The single ink stroke behind this token; getFirstStroke and getLastStroke both return it,
	 * and most geometry methods read it directly.
	 */
	GeneralInkStroke stroke;
	/**
	 * Currently selected scope; change it only through setActiveScope so that printed scopes get
	 * their active flag switched.
	 */
	Scope activescope;
	AlternativeScopes scopes;
	


	/**
	 * removed is set by setRemove; isAlone starts true and nothing in this class changes it.
	 */
	boolean removed=false,isAlone=true;
	SymbolTable stable=null;
	/**
	 * gcanvases holds the canvases the token has a stroke on, and gcanvas is the one it was
	 * created on; the constructor adds gcanvas to the set only when it is non-null.
	 */
	Set<GesturesCanvas> gcanvases;
	GesturesCanvas gcanvas;

	Token parent=null;
	int[] types; // the types of the scopes this token can have
	
	Connections connections;
	
	/**
	 * Registers the token back on its stroke so the stroke can reach it; connections is still null
	 * at this point, so a fresh Connections owned by this token is always created.
	 */
	public Token(GeneralInkStroke st_, GesturesCanvas gcanvas_){

		gcanvases=new HashSet<GesturesCanvas>();
		gcanvas=gcanvas_;
		
		if (gcanvas_!=null)
			gcanvases.add(gcanvas_);
		stroke=st_;
		if (st_!=null)
			st_.setToken(this);
		
		
		scopes=new AlternativeScopes();
		types=null;
		
		if (connections==null)
			connections=new Connections(this);
		

	}

	
	
	/**
	 * Returns null only when no Connections object exists, which the constructor prevents.
	 */
	public Collection<Token> getLinkedTokens(){
		if (connections==null)
			return null;
		
		return connections.getConnectedTokens();
	}
	
	public void addConnection(Connection connection){
		connections.addConnection(connection);
	}
	
	public void removeConnection(Connection connection){
		if (connections!=null)
			connections.removeConnection(connection);
	}
	


	public void setParent(Token parent){
		this.parent=parent;
	}
	public Token getParent(){
		return parent;
	}

	/**
	 * Drops the parent link so the token becomes its own root.
	 */
	public void flatten(){
		this.parent=null;
	}
	/**
	 * Follows parent links recursively and returns the topmost token.
	 */
	public Token getRoot(){
		if (parent==null)
			return this;
		else
			return parent.getRoot();
	}

	/**
	 * One gesture path per canvas, created lazily; adding a second path for the same canvas
	 * replaces the first.
	 */
	Hashtable<GesturesCanvas, GesturePath> gestures;

	/**
	 * Throws ClassCastException if the path's parent component is not a GesturesCanvas.
	 */
	public void addGesture(GesturePath gp_){ // uses gp_.getParent() to find the canvas where the gesture belongs
		addGesture((GesturesCanvas) gp_.getParent(), gp_);
	}

	public void addGesture(GesturesCanvas gc_, GesturePath gp_){
		if (gestures==null)
			gestures=new Hashtable<GesturesCanvas, GesturePath>();

		gestures.put(gc_,gp_);
	}

	public GesturePath getGesturePath(GesturesCanvas gc_){
		if (gestures==null){
			return null;
		}
		return gestures.get(gc_);
	}

	/**
	 * Returns a new set holding every path except gp_, so callers may change it; with no paths it
	 * returns an empty set.
	 */
	public Collection<GesturePath> getOtherPaths(GesturePath gp_){
		if (gestures==null || gestures.isEmpty()){
			return new HashSet<GesturePath>();
		}
		HashSet<GesturePath> otherGestures=new HashSet<GesturePath>(gestures.values());
		otherGestures.remove(gp_);
		return otherGestures;
	}
	
	/**
	 * When paths exist this returns the table's live values view, so later addGesture calls show
	 * through it; otherwise it returns a new empty set.
	 */
	public Collection<GesturePath> getAllPaths(){
		
		if (gestures==null || gestures.isEmpty()){
			return new HashSet<GesturePath>();
		}
		return gestures.values();
	}

	public boolean isPairWith(Token other){
		return false;
	}

	public Collection<GesturesCanvas> getCanvases(){

		return gcanvases;
	}
	public GesturesCanvas getCanvas(){

		return gcanvas;
	}
	public boolean hasStrokeIn(GesturesCanvas gc){
		return gcanvases.contains(gc);	
	}
	/**
	 * True only when an active scope exists and reports itself in that canvas; a stroke on the
	 * canvas is not enough (see hasStrokeIn).
	 */
	public boolean hasSkopeIn(GesturesCanvas gc){
		if (activescope==null)
			return false;
		return activescope.inGesturesCanvas(gc);	
	}
	public GeneralInkStroke getLastStroke(){
		return stroke;
	}
	public GeneralInkStroke getFirstStroke(){
		return stroke;
	}

	/**
	 * Returns early when the scope is unchanged, so a PrintedScope is not switched off and
	 * straight back on. Otherwise the old printed scope is deactivated before the new one is
	 * activated. Null is allowed on both sides and just clears the scope.
	 */
	public void setActiveScope(Scope sco_){
		if (activescope==sco_)
			return;
		if (activescope instanceof PrintedScope && activescope!=null)
			((PrintedScope)activescope).setActive(false);
		if (sco_ instanceof PrintedScope && sco_!=null)
			((PrintedScope)sco_).setActive(true);
		activescope=sco_;
	}

	/**
	 * Null scopes, as getScope returns when nothing fits, are dropped rather than stored as
	 * alternatives.
	 */
	public void addScope(Scope sco_, int recognitionType){
		if (sco_!=null)
			scopes.addScope(sco_, recognitionType);
	}
	public Scope getScope(){
		return activescope;
	}
	public AlternativeScopes getAlternativeScopes(){
		return scopes;
	}





	public void setSymbolTable(SymbolTable st){
		stable=st;
	}

	/**
	 * Undoes registration by leaving the symbol table, clearing and deactivating the active scope,
	 * and leaving a ComplexGesture parent. The parent link itself is kept.
	 */
	public void removeFromSymbols(){
		if (stable!=null)
			stable.removeToken(this);
		setActiveScope(null);
		
		if (getParent()!=null && getParent() instanceof ComplexGesture){
			((ComplexGesture)getParent()).removeToken(this);
		}
		
	}
	
	/**
	 * Returns the fraction of stroke samples that lie inside sh, from 0 to 1; for example, 8 of 10
	 * samples inside gives 0.8. Without a stroke it returns 0.
	 */
	public double isContainedIn(Shape sh) {
		if (stroke==null)
			return 0;
		int counter_yes=0;
		Collection<PenSample> samples= stroke.getSamples();
		for (PenSample sample:samples){
			if (sh.contains(sample.getX(),sample.getY()))
				counter_yes=counter_yes+1;
		}
		return ((float)counter_yes)/stroke.getSamples().size();
	}


	public void setRemove(){
		removed=true;
	}

	public void setFree(boolean isAlone_){
	}

	public boolean removed(){
		return removed;
	}
	public boolean isLeaf(){
		return true;
	}

	public boolean isAlone(){
		return isAlone;
	}
	public Collection<Token> getSubTokens(){
		return null;
	}


	public double getMinX(){
		return stroke.getMinX();
	}
	public double getMaxY(){
		return stroke.getMaxY();
	}
	
	/**
	 * Needs types set beforehand; with none it returns false and changes nothing. types[0] alone
	 * decides the active scope and the return value: if it yields null the token has no active
	 * scope, even when later types succeed as alternatives.
	 */
	public boolean detectScope(){
		
		if (types==null)
			return false;
		// the first scope is the active one
		Scope scope=getScope(types[0]);
		setActiveScope(scope);
		addScope(scope, types[0]);
		// add all others to scope alternatives
		for (int i=1;i<types.length;i++){
			Scope scope_=getScope(types[i]);
			addScope(scope_, types[i]);
		}
		
		if (activescope!=null)
			return true;
		return false;
	}

    /**
     * Returns the {@link ScorePart} where this token is pointing at.
     */
	Vector<ScorePart> getPoints(){
		return null;
	}

	/**
	 * Builds a scope of the requested kind from the first stroke's analysis result and the
	 * canvas's page skeleton. Most kinds return null when the analysis finds no staff or voice
	 * line in that direction, or no notes under the stroke. Unknown type numbers also give null.
	 */
	public Scope getScope(int type){
		GeneralInkStroke stroke = this.getFirstStroke();
		SingleStrokeAnalysisResult result =  stroke.getAnalysisResult();
		ScoreSkeleton scoreSkeleton = gcanvas.getPageSkeleton();
		ScopeInstance scope;

		switch (type){
		// The MULTISTAFF kinds cover the whole polystaff over or under the stroke, from its
		// vertical start pointer to its end pointer, resolved against the skeleton.
		case Scope.MULTISTAFF_UNDER: {
			PolyStaff pstaff = result.getUnderPolyStaff();
			if (pstaff!=null) {
				scope = new ScopeInstance(result.getVerticalStartPointer(pstaff), result.getVerticalEndPointer(pstaff));
				return new PrintedScope(gcanvas, pstaff, scope.getScope().get(scoreSkeleton), type);
			}
			return null;
		}
		
		
		case Scope.MULTISTAFF_OVER: {
			PolyStaff pstaff = result.getOverPolyStaff();
			if (pstaff!=null) {
				scope = new ScopeInstance(result.getVerticalStartPointer(pstaff), result.getVerticalEndPointer(pstaff));
				return new PrintedScope(gcanvas, pstaff, scope.getScope().get(scoreSkeleton), type);
			}
			return null;
		}
		
		case Scope.STAFF_CLOSEST:{
			PolyStaff pstaff = result.getClosestPolyStaff();
			// This kind also passes the nearby voice lines into the ScopeInstance.
			scope = new ScopeInstance(result.getVerticalStartPointer(pstaff),result.getVerticalEndPointer(pstaff),result.getCloseVoiceLines());
			return new PrintedScope(gcanvas, pstaff, scope.getScope().get(scoreSkeleton),type);
		}
		
		// The STAFF kinds limit the instance to one voice line, but the PrintedScope is still
		// attached to that line's polystaff.
		case Scope.STAFF_UNDER:{
			VoiceLine voiceLine=result.getUnderVoiceLine(); 
			if (voiceLine!=null) {
				scope = new ScopeInstance(voiceLine,result.getVerticalStartPointer(voiceLine.getPolyStaff()),result.getVerticalEndPointer(voiceLine.getPolyStaff()));
				return new PrintedScope(gcanvas, voiceLine.getPolyStaff(), scope.getScope().get(scoreSkeleton),type);
			}
			return null;
		}

		case Scope.STAFF_OVER:{
			VoiceLine voiceLine=result.getOverVoiceLine(); 
			if (voiceLine!=null) {
				scope = new ScopeInstance(voiceLine,result.getVerticalStartPointer(voiceLine.getPolyStaff()),result.getVerticalEndPointer(voiceLine.getPolyStaff()));
				return new PrintedScope(gcanvas, voiceLine.getPolyStaff(), scope.getScope().get(scoreSkeleton),type);
			}
			return null;
		}
		
		
		// The note-based kinds differ only in which voice line they pick (over, under or closest).
		// Each returns a ChordsScope of the stroke's notes on that line, or null when there are
		// none.
		case Scope.NOTES_UP:{
			VoiceLine voiceLine= result.getOverVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		case Scope.NOTES_UNDER: {
			VoiceLine voiceLine= result.getUnderVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		case Scope.CENTER_UP:{
			VoiceLine voiceLine= result.getOverVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		case Scope.CENTER_UNDER:{
			VoiceLine voiceLine= result.getUnderVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		case Scope.CENTER_CLOSEST: {
			VoiceLine voiceLine= result.getClosestVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		case Scope.NOTES_CLOSEST:{
			VoiceLine voiceLine= result.getClosestVoiceLine(); 
			if (voiceLine!=null) {
				ScorePart[] notes = stroke.getNotes(voiceLine);
				if (notes == null || notes.length==0)
					return null;
				return new ChordsScope(gcanvas,voiceLine.getPolyStaff(),notes,type);
			}
			return null;
		}
		// Uses the points from getPoints, which returns null in this class, and stores the
		// stroke's shape on the pointer.
		case Scope.CURVE_POINTS: {
			Vector<ScorePart> points = getPoints();
			ScorePointer sp=new ScorePointer(points);
			sp.shape=this.stroke.getShape();
			return sp;
		}
		// The stroke outline itself is the region; if no symbols fall inside it, there is no
		// scope.
		case Scope.INSIDE: {
			PolyStaff pstaff = result.getClosestPolyStaff();
			PrintedScope ps= new PrintedScope(gcanvas, pstaff, stroke.getShape(),type);
			if (ps.getSymbols().isEmpty())
				return null;
			return ps;
		}
			
		default:
			return null;

		}
	}


	/**
	 * A negative distance makes any two tokens count as close. Otherwise it compares the top-left
	 * corners of the two bounding boxes with a strict squared test: corners (0,0) and (3,4) are 5
	 * apart, so dist 5 gives false and dist 6 gives true.
	 */
	public boolean closeTo(Token str, int dist){

		if (dist<0){
			return  true;
		}
		Rectangle2D rec1=str.stroke.getBounds();
		Rectangle2D rec2=this.stroke.getBounds();

		Point2D point1=new Point2D.Double(rec1.getX(),rec1.getY());
		Point2D point2=new Point2D.Double(rec2.getX(),rec2.getY());

		if (point1.distanceSq(point2)<Math.pow(dist, 2))
			return true;
		return false;
	}


	public boolean intersects(Line2D l_){
		return getFirstStroke().intersects(l_);
	}
	/**
	 * Looks for the token this stroke starts on among tokens on the same canvas (compared by
	 * reference), skipping itself. The whole list is scanned with startsFrom, and only if nothing
	 * matches is it scanned again with startsAbout. So a startsFrom match anywhere wins over an
	 * earlier startsAbout match.
	 */
	public Token getStartConnection(Collection<Token> strokes_){


		Iterator<Token> iter=strokes_.iterator();

		while (iter.hasNext()) {
			Token current=iter.next();

			if (current==this)
				continue;
			if (gcanvas!=current.gcanvas)
				continue;
			if (stroke.startsFrom(current.stroke))
				return current;
		}
		iter=strokes_.iterator();

		while (iter.hasNext()) {
			Token current=iter.next();

			if (current==this)
				continue;
			if (gcanvas!=current.gcanvas)
				continue;
			if (stroke.startsAbout(current.stroke))
				return current;
		}

		return null;
	}



	/**
	 * Same two-pass search as getStartConnection, using endsTo and then endsAbout, except that
	 * previous is never returned. This lets a stroke joining two tokens find the one at its other
	 * end.
	 */
	public Token getEndConnection(Collection<Token> strokes_,Token previous){


		Iterator<Token> iter=strokes_.iterator();

		while (iter.hasNext()) {
			Token current=iter.next();
			if (current==this)
				continue;
			if (gcanvas!=current.gcanvas)
				continue;
			if (stroke.endsTo(current.stroke)){
				if (current==previous)
					continue;
				return current;
			}
		}
		iter=strokes_.iterator();

		while (iter.hasNext()) {
			Token current=iter.next();

			if (current==this)
				continue;
			if (gcanvas!=current.gcanvas)
				continue;
			if (stroke.endsAbout(current.stroke)){
				if (current==previous)
					continue;
				return current;
			}
		}


		return null;
	}
	
	
	public Token getIntersectedToken(Collection<Token> strokes_){
		return null;
	}
	
	/**
	 * When the other token has no stroke, the check runs the other way round. Otherwise it returns
	 * this if this stroke lies in the other stroke's shape, else null, so the result depends on
	 * argument order.
	 */
	public Token intersectsWith(Token token) {
		if (token.stroke==null)
			return token.intersectsWith(this);
		if (stroke.inShape(token.stroke.getShape()))
			return this;
		return null;
	}

	public Token getProximityToken(Collection<Token> strokes_){
		return null;
	}

	/**
	 * Intersecting tokens are 0 apart. Like intersectsWith, it swaps sides when tok has no stroke;
	 * otherwise it measures stroke to stroke.
	 */
	public double distanceFrom(Token tok){
		if (this.intersectsWith(tok)!=null)
			return 0;
		if (tok.stroke==null)
			return tok.distanceFrom(this);
		return stroke.distanceFrom(tok.stroke);

	}

	public String toString(){

		return "Unrecognized stroke";
	}

	/**
	 * A grouping-gesture parent stands in for its member; any other token is its own container.
	 */
	public Token getContainerToken() {
		if (getParent() instanceof GroupingGesture)
			return getParent();
		return this;
	}
	
	/**
	 * Tokens whose gesture paths must be deleted along with this one's; created lazily.
	 */
	Vector<Token> dependantTokens;
	public void addDependantToken(Token token){
		if (dependantTokens==null)
			dependantTokens=new Vector<Token>();
		dependantTokens.add(token);
	}
	/**
	 * Deletes only each dependent's path on this token's creation canvas; the dependent list
	 * itself is kept.
	 */
	public void removeDependantGestures(){
		if (dependantTokens==null)
			return;
		
		Iterator<Token> iter = dependantTokens.iterator();
		while (iter.hasNext()){
			Token next=iter.next();
			if (next.getGesturePath(gcanvas)!=null)
				next.getGesturePath(gcanvas).delete();	
		}
	}

	public boolean isRecognizable(){
		return true;
	}

	GeneralizedGestureClass gclass=null;

	public void setGestureClass(GeneralizedGestureClass gestureClass) {
		gclass=gestureClass;
	
	}

	/**
	 * The operation name comes from the definition attached to the recognized gesture class; null
	 * when either one is unset.
	 */
	public String getOperation(){
		
		if (gclass!=null && gclass.getDefinition()!=null)
			return gclass.getDefinition().getOperation();
		else
			return null;
	}

	String parameter=null;
	public void setParameter(String type) {
		parameter=type;
	}
	public String getParameter(){
		return parameter;
	}

	/**
	 * Stays -1 until a recognition type is set.
	 */
	int recognizedType=-1;
	public void setRecognizedType(int recognizedType_) {
		recognizedType=recognizedType_;
	}
	public int getRecognizedType(){
		return recognizedType;
	}
	/**
	 * True as soon as one sample falls inside rec; the line between samples is not tested.
	 */
	public boolean intersects(Rectangle2D rec) {
		Iterator<PenSample> iter = stroke.getSamples().iterator();
		while (iter.hasNext()){
			PenSample samp=iter.next();
			if (rec.contains(samp.getX(),samp.getY()))
				return true;	
		}
		return false;
	}

	/**
	 * Orders by polystaff ID, then by the left edge of the stroke bounds on the same staff. A
	 * missing staff on t puts this first; a missing staff on this puts it last. Both tokens need
	 * an active scope. Equal positions give -1, so it never returns 0.
	 */
	public int compareScorePositionWith(Token t) {
		PolyStaff p1 = this.activescope.pstaff;
		PolyStaff p2 = t.activescope.pstaff;
		if (p2==null)
			return -1;
		if (p1==null)
			return 1;
		if (p1.getID()==p2.getID()) {
			if (this.stroke.getBounds().getMinX()<=t.stroke.getBounds().getMinX())
				return -1;
			else
				return 1;
		}
		if (p1.getID()<p2.getID()) 
			return -1;
		else
			return 1;
	}

    /**
     * Drops consecutive duplicate samples and resamples the rest down to at most 40 points.
     */
    protected static Object[] filterPoints(List<PenSample> list)
    {
        // Each sample is compared with the one just before it in the input, so only runs of
        // identical points collapse; a point revisited later is kept.
        PenSample currentSample = null;
        Vector<PenSample> newlist = new Vector<PenSample>();
        for (PenSample sample : list)
        {
            if (currentSample == null)
            {
                newlist.addElement(sample);
            }
            else
            {
                if (!(sample.getX() == currentSample.getX() && sample.getY() == currentSample.getY()))
                    newlist.addElement(sample);
            }
            currentSample = sample;
        }
        Object[] fsamples;
        if (newlist.size() <= GlobalParameters.MAX_OSC_SIZE)
        {
            fsamples = newlist.toArray();
        }
        else
        {
            // Picks evenly spaced indices. With 100 distinct samples and a limit of 40, the step
            // is 2.5 and the indices are 0, 3, 5, 8 and so on up to round(97.5) = 98, which stays
            // below the list size.
            double sampleStep = (double) newlist.size() / (double) GlobalParameters.MAX_OSC_SIZE;
            fsamples = new Object[GlobalParameters.MAX_OSC_SIZE];
            for (int i = 0; i < GlobalParameters.MAX_OSC_SIZE; i++)
            {
                fsamples[i] = newlist.elementAt((int) Math.round(sampleStep * i));
            }
        }

        return fsamples;
    }

    /**
     * Maps y linearly and inverted: the staff top (minY) gives 10100 and the bottom (minY +
     * height) gives 10100 - 8200 = 1900. y is not clamped, so points off the staff go beyond that
     * range.
     */
    protected static int getAmplitude(double y, PolyStaff staff)
    {
        return (int) Math.round(10100 - (y - staff.getMinY()) * 8200 / staff.getHeight());
    }

    /**
     * x is clamped to the staff, then each staff ID takes one STAFF_LENGTH block, counting IDs
     * from 1. For example, staff 2 with x halfway across gives STAFF_LENGTH + STAFF_LENGTH / 2.
     */
    protected static int getTime(double x, PolyStaff staff)
    {
        if (x < staff.getMinX())
            x = staff.getMinX();
        else if (x > staff.getMaxX())
            x = staff.getMaxX();

        return (staff.getID() - 1) * GlobalParameters.STAFF_LENGTH +
                (int) Math.round((x - staff.getMinX()) * GlobalParameters.STAFF_LENGTH / staff.getWidth());
    }

    /**
     * Builds "(( t1 t2 ... ) ( a1 a2 ... ))" from the filtered samples, times first and then
     * amplitudes in the same order. A stroke from the staff's top-left corner to its bottom-left
     * corner gives "(( 0 0 ) ( 10100 1900 ))".
     */
    public String getCurvePoints()
    {
        SingleStrokeAnalysisResult result = stroke.getAnalysisResult();
        PolyStaff staff = result.getClosestPolyStaff(); // only the closest staff is taken into account
        Object[] samples = filterPoints(stroke.getSamples());
        String s = "";
        s += "( ";
        for (int i = 0; i < samples.length; i++)
        {
            s += getTime(((PenSample) samples[i]).getX(), staff) + " ";
        }
        s += ") ( ";
        for (int i = 0; i < samples.length; i++)
        {
            s += getAmplitude(((PenSample) samples[i]).getY(), staff) + " ";
        }
        s += ")";

        return "(" + s + ")";
    }

    public int getTimePosition()
    {
        SingleStrokeAnalysisResult result = stroke.getAnalysisResult();
        PolyStaff staff = result.getClosestPolyStaff();
        // Large starting value so the first sample replaces it; getTime clamps the result to the
        // staff anyway.
        double x_min = 10000000;
        for (PenSample p : stroke.getSamples())
        {
            if (p.getX() < x_min)
                x_min = p.getX();
        }
        return getTime(x_min, staff);
    }

    public String getXRange()
    {
        SingleStrokeAnalysisResult result = stroke.getAnalysisResult();
        PolyStaff staff = result.getClosestPolyStaff();

        // Same minimum and maximum scan as getTimePosition, with both ends converted by getTime
        // and clamped to the staff.
        double x_min = 10000000;
        double x_max = 0;
        for (PenSample p : stroke.getSamples())
        {
            if (p.getX() < x_min)
                x_min = p.getX();
            if (p.getX() > x_max)
                x_max = p.getX();
        }
        return "(" + getTime(x_min, staff) + " " + getTime(x_max, staff) + ")";
    }

    public String getStartPoint()
    {
        SingleStrokeAnalysisResult result = stroke.getAnalysisResult();
        PolyStaff staff = result.getClosestPolyStaff();
        // Uses the first recorded sample rather than the bounding box; an empty sample list makes
        // get(0) throw.
        PenSample sample = stroke.getSamples().get(0);

        return "(" + getTime(sample.getX(), staff) + " " + getAmplitude(sample.getY(), staff) + ")";
    }

    public String getCentralPoint()
    {
        SingleStrokeAnalysisResult result = stroke.getAnalysisResult();
        PolyStaff staff = result.getClosestPolyStaff();
        // Centre of the bounding box, which need not lie on the stroke itself.
        Rectangle2D bounds = stroke.getBounds();

        return "(" + getTime(bounds.getCenterX(), staff) + " " +
                getAmplitude(bounds.getCenterY(), staff) + ")";
    }

    /**
     * Sends one message whose path is "/" plus the operation name when the token's gesture-class
     * operation is found in ops, and "/generic" otherwise; the first argument is always
     * "multi-seq". Each declared argument adds one string in declaration order, except PARAMETER,
     * which adds one per connected grouping gesture that has a class. The bundle is stamped with
     * the current time in milliseconds.
     */
    public OSCBundle getOSCBundle(OutputWindow ow, SortedMap<String, Operation> ops)
    {
        OSCBundle bundle = new OSCBundle(System.currentTimeMillis());
        Vector<Object> param = new Vector<Object>();
        String oscpath;
        String operName = getOperation();

        Operation operation = operName == null ? null : ops.get(operName);

        if (operation != null)
        {
            oscpath = "/" + operation.getName();
            // OSC top-level node corresponding to the correct operation

            param.add("multi-seq");
            // this is hardcoded

            for (OperationArgument arg : operation.getArguments())
            {
                switch (arg.getType())
                {
                    case Operation.POINTS: // Instance curves -> parameter
                        // For a grouping gesture with connections, the first connection's target
                        // supplies the geometry instead of this stroke; which one comes first
                        // depends on how Connections orders them.
                        if (this instanceof GroupingGesture && !connections.isEmpty())
                        {
                            // this token has been recognized as a group (i.e. the application of
                            // bracket gestures to its content), and it has outgoing connections
                            // therefore, it's likely that the connected token is the one to be
                            // grouped, so get its curve points instead
                            Connection connection = connections.first();
                            Token tok = connection.connected;
                            param.add("" + tok.getCurvePoints());
                        }
                        else
                            param.add("" + getCurvePoints());
                        break;
                    case Operation.XRANGE: // X range -> position
                        if (this instanceof GroupingGesture && !connections.isEmpty())
                        {
                            Connection connection = connections.first();
                            Token tok = connection.connected;
                            param.add("" + tok.getXRange());
                        }
                        else
                            param.add("" + getXRange());
                        break;
                    case Operation.START: // starting point -> position
                        if (this instanceof GroupingGesture && !connections.isEmpty())
                        {
                            Connection connection = connections.first();
                            Token tok = connection.connected;
                            param.add("" + tok.getStartPoint());
                        }
                        else
                            param.add("" + getStartPoint());
                        break;
                    case Operation.CENTER: // central point -> position
                        if (this instanceof GroupingGesture && !connections.isEmpty())
                        {
                            Connection connection = connections.first();
                            Token tok = connection.connected;
                            param.add("" + tok.getCentralPoint());
                        }
                        else
                            param.add("" + getCentralPoint());
                        break;
                    case Operation.PARAMETER: // gesture class names of the connected grouping gestures
                        for(Connection connection: connections){
                            Token tok = connection.connected;
                            if(tok instanceof GroupingGesture){
                            
                            // Takes whichever path the connected token's per-canvas table lists
                            // first; for a token on several canvases this may be any of its paths.
                            GesturePath gp = tok.gestures.elements().nextElement();
                            
                            GeneralizedGestureClass gc = gp.getGestureClass();
            
                             if(gc != null)
                                 param.add("" + gc.getName());
                            
                            }
                        }
                        break;
                }
            }
        }
        else
        {
            // Without a matching operation, only the curve points are sent.
            param.add("multi-seq");
            param.add("" + getCurvePoints());
            oscpath = "/generic";
        }
        // Echoes the path and arguments to the output window, when one is given, before the packet
        // is built.
        if (ow != null)
            ow.printMessage(oscpath, param);
        OSCMessage mes = new OSCMessage(oscpath, param.toArray());
        bundle.addPacket(mes);
        return bundle;
    }
    
}

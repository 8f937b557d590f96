package inria.paperoles.ui;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.customization.GestureManipulationCommand;
import inria.paperoles.customization.GestureRecognitionCommand;
import inria.paperoles.customization.ParameterRecognitionCommand;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.StrokeAnalyzer;
import inria.paperoles.grammar.ComplexGesture;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.SymbolTable;
import inria.paperoles.grammar.SyntaxAnalyzer;
import inria.paperoles.grammar.Token;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.uievents.GestureEventHandler;

import java.awt.Point;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import papertoolkit.pen.PenSample;

/**
 * 
 * This class provides the graphical representation of an ink canvas hosting gestures interface. It is based on a Piccolo
 * PPath representation.
 * 
 */
public class GesturesCanvas extends PPath {
		
	GestureEventHandler eventHandler;
	Point viewPosition = new Point(0, 0);
	StrokeAnalyzer strokeAnalyzer;
	SyntaxAnalyzer syntaxAnalyzer;

	ScoreSkeleton pageSkeleton;
    
    /**
     * Compared against each GesturePath's recognition distance; setDistanceThreshold re-evaluates
     * every gesture.
     */
    int reconDistanceThreshold = GlobalParameters.DEFAULT_RECOGNIZER_DISTANCE;


	public GesturesCanvas(ScoreSkeleton skeleton) {

		eventHandler = new GestureEventHandler(this);
		this.pageSkeleton = skeleton;
		skeleton.setCanvas(this);
	}
	
	public ScoreSkeleton getPageSkeleton() {

		return this.pageSkeleton;
	}
	
	public void setAnalysisHandlers(StrokeAnalyzer strokeAnalyzer, SyntaxAnalyzer syntaxAnalyzer) {

		this.strokeAnalyzer = strokeAnalyzer;
		this.syntaxAnalyzer = syntaxAnalyzer;
	}

	public ScoreViewer getViewer() {
		
		return ((ScoreViewer) ((PCamera) getRoot().getChild(0)).getComponent());
	}
	
	/**
	 * Adds a newly drawn stroke to the document.
	 * 
	 * @param stroke
	 */
	public void addNewStroke(SingleInkStroke stroke, boolean realPenData) {
		
		// Real pen data is used as is. Otherwise the samples are mapped in place, so the stroke
		// passed to the syntax analyzer is the transformed one.
		SingleInkStroke transStroke = realPenData ? stroke : transformInkStroke(stroke, getViewScale(), viewPosition); 
		strokeAnalyzer.performAnalysis(transStroke, pageSkeleton);
		
		Token token = syntaxAnalyzer.analyzeNewStroke(stroke, this);
		GesturePath gpath = new GesturePath(this, token);
		addChild(gpath);
		token.addGesture(gpath);
	}

	/**
	 * Replaces the gestures added since the last index with fresh ones built from the symbol table.
	 */
	private void rebuild() {

		// Only children from lastChildrenIndex onward are replaced; earlier ones persist.
		removeLastChildren();
		SymbolTable symbolTable = syntaxAnalyzer.getSymbolTable();
		
		// Create gestures for the tokens present in this canvas and add them to it
		Vector<GesturePath> paths = new Vector<GesturePath>();
		for (Token token : symbolTable.getTokens()) {
			
			// Tokens with neither a stroke nor a scope in this canvas get no path.
			if(!token.hasStrokeIn(this) && !token.hasSkopeIn(this))
				continue;
			
			GesturePath gpath = new GesturePath(this, token);
			addChild(gpath);
			token.addGesture(gpath);

			gpath.addInputEventListener(eventHandler);
			paths.add(gpath);
		}
		
		// Recognize the created gestures
		for (GesturePath gpath : paths) 
			recognizeGesture(gpath);
		
	}
	
	public void cleanSpace() {

		removeAllChildren();
		// Resetting the index makes the next rebuild replace every child.
		lastChildrenIndex = 0;
	}
	
	/**
	 * Proceed with gesture recognition in case changes have affected the gesture classes.
	 */
	public void cleanRecognition() {

		for(int i=0;i<getChildrenCount();i++){
			if (getChild(i) instanceof GesturePath)
				recognizeGesture((GesturePath) getChild(i));
		}
	}

	/**
	 * Processes the given recognized gesture by switching on the relevant operation.
	 * 
	 * @param gpath The gesture to be recognized
	 */
	private void recognizeGesture(GesturePath gpath) {

		GestureManipulationCommand command = null;
		
		// If this gesture is a parameter
		if (gpath.getToken() instanceof GroupingGesture) 
			command = new ParameterRecognitionCommand(gpath);
		else if (gpath.getToken() instanceof ComplexGesture) {
			
			Vector<Token> subtokens = ((ComplexGesture) gpath.getToken()).getSubTokens();
			// Sub-tokens from index 1 on are recognized; the first sub-token and the complex
			// gesture itself get no command here.
			for(int i=1;i<subtokens.size();i++)
				recognizeGesture(subtokens.elementAt(i).getGesturePath(gpath.getCanvas()));
			return;
		} else 
			command = new GestureRecognitionCommand(gpath);
		
		command.activate(null);
	}

	int lastChildrenIndex = 0;
	ScopeMenu smenu;
	
	private void removeLastChildren() {

		Vector<PNode> childrenToRemove = new Vector<PNode>();
		for (int i = lastChildrenIndex; i < getChildrenCount(); i++)
			childrenToRemove.add(getChild(i));
		
		removeChildren(childrenToRemove);
	}

	public void refresh() {
		rebuild();
		// Advancing the index protects the rebuilt gestures from the next rebuild.
		// setInWriting(false) does not advance it, so its gestures get replaced again.
		lastChildrenIndex = getChildrenCount();
	}

	public void setInWriting(boolean inWriting) {
		
		// Gestures added while writing sit above this index and are replaced when writing ends.
		if (inWriting)
			lastChildrenIndex = getChildrenCount();
		else
			rebuild();
	}

	/**
	 * Adjusts the coordinates of a partial ink stroke (created using real pen data from the
	 * initial scale factor and view position) to the current canvas dimensions.
	 * 
	 * @param stroke
	 * @param scale		The current scale factor of the view camera
	 * @param offset	The current canvas' position 
	 * @return the same stroke, with its samples adjusted
	 */
	private SingleInkStroke transformInkStroke (SingleInkStroke stroke, double scale, Point offset) {
		
		Collection<PenSample> samples = stroke.getSamples();
		
		for(PenSample sample: samples) {
			
			// Inverts the view transform: x 300 with offset 100 and scale 2 becomes 200.
			sample.setX((sample.getX() + offset.getX()) / scale);
			sample.setY((sample.getY() + offset.getY()) / scale);
		}
		
		return stroke;
	}
	
	public double getViewScale() {
		
		// The parent must be a PLayer with at least one camera.
		return ((PLayer) getParent()).getCamera(0).getViewScale();
	}

   /**
	 * Sets the current view position
	 */
	public void setViewPosition(Point viewPosition) {
		this.viewPosition = viewPosition;
	}

	float [] convertToFloat(double[] darray) {
		float [] farray = new float[darray.length];
		
		for(int i=0;i<farray.length;i++)
			farray[i] = (float) darray[i];
		
		return farray;
	}

	public void addScopeMenu(GesturePath affectedPath, ScopeMenu scopeMenu) {
		
		addChild(scopeMenu);
		this.smenu = scopeMenu;
		
	}
	
	public SyntaxAnalyzer getSyntaxAnalyzer() {
		
		return this.syntaxAnalyzer;
		
	}

	public void removeScopeMenu() {
		
		// Requires an earlier addScopeMenu; smenu keeps its reference afterwards.
		this.smenu.dismiss();
		this.removeChild(smenu);
	}

	/**
	 * Updates recognition results contingent upon changes in the recognition tolerance
	 * @param value
	 */
	public void setDistanceThreshold(int value) {

		reconDistanceThreshold = value;
		
		// Assumes every child is a GesturePath.
		Iterator childIterator = getChildrenIterator();
		while(childIterator.hasNext())
			((GesturePath) childIterator.next()).applyNewThresDistance();
	}

	/**
	 * Returns a collection of the tokens that have been successfully matched with an operation.
	 * @return collection of matched tokens ordered by their time position
	 */
	public Collection<Token> getMatchedTokens() {
		
		Vector<Token> tokens = new Vector<Token>();
		Iterator childIterator = getChildrenIterator();
		
		while(childIterator.hasNext()){
			Token token = ((GesturePath)childIterator.next()).getToken();
			if(token.getOperation()==null)
				continue;
			tokens.add(token);
		}
		
		// Sorted by ascending time position; Integer.compare cannot overflow as a subtraction
		// could.
		Collections.sort(tokens, new Comparator<Token>() {
			public int compare(Token t1, Token t2) {
				return Integer.compare(t1.getTimePosition(), t2.getTimePosition());
			}
		});
		return tokens;
	}

	public void addToOperations(int timePosition) {
	}

	public void removeFromOperations(Token cgesture) {
	}
}

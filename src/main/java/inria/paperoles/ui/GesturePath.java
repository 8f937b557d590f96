package inria.paperoles.ui;

import edu.umd.cs.piccolo.PCamera;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.grammar.AssociatedComplexGesture;
import inria.paperoles.grammar.BlockToken;
import inria.paperoles.grammar.ChordsScope;
import inria.paperoles.grammar.ConnectedComplexGesture;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.Scope;
import inria.paperoles.grammar.Token;
import inria.paperoles.operations.OperationArgument;
import inria.paperoles.uievents.GestureEventHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * 
 * This class implements gesture's representation in the ink canvas. 
 * 
 */
public class GesturePath extends PPath {
	
	static final Color DEFAULT_PAINT = new Color(180, 240, 100, 60); 	// Background of the felt gesture
	static final Color STROKE_RECOGNIZED = new Color(90, 90, 100); 	// Color of the ink stroke when the gesture is recognized
	static final Color STROKE_RECOGNIZED_PARAMETER = new Color(50, 130, 80); // Color of the ink stroke when the gesture is recognized AS a parameter
	static final Color PAINT_RECOGNIZED = new Color(140, 140, 200, 60); // Background of the orthographic gesture that it is recognized as such
	static final Color PAINT_RECOGNIZED_PARAMETER = new Color(140, 200, 200, 60); // Background of the orthographic gesture that it is recognized as a parameter
	static final Color STROKE_DISABLED = new Color(220, 220, 220); 	// Color of the ink stroke when the gesture is not recognised as such
	static final Color PAINT_DISABLED = null;		// Background of the ink stroke when the gesture is not recognised as such
	static final Color TOOLTIP_COLOR = Color.blue;	// Text color of the information messages
	private static final Color SCOPE_STROKE_COLOR = Color.blue;	// Color of the linked executions scopes
	
	Color inkStrokeColor = GeneralInkStroke.STROKE_COLOR;	// Replaced by the color of the token's first stroke, if any

	PText label;
	PPath body;		// Contains the actual shape of the ink stroke
	PPath scope;	// Graphical representation of recognized gesture scope
	Color paint = DEFAULT_PAINT;
	Color stroke_paint;
	
	Token token;
	boolean disabled = false;

	GeneralizedGestureClass gestureClass;	// Holds the class of the gesture, if recognized, or NULL
	GeneralizedGestureClass toApplyClass;	// Holds the gesture class in a validation state
	
	boolean classified = false; // Set to true when the gesture is accepted as belonging to its class

	GesturesCanvas gcanvas;

	double reconDistance = 0;

	public GesturePath() {
		
	}
	
	
	/**
	 * 
	 * @param gcanvas
	 * @param token
	 */
	public GesturePath(GesturesCanvas gcanvas, Token token) {
		
		// Builds a node tree: body holds child GesturePaths for a composite token, or the ink
		// shapes plus a GestureHandle for a leaf. The scope node is added before body, so body
		// paints on top of it.
		this.token = token;

		body = new PPath();
		this.gcanvas=gcanvas;
		if(token.getFirstStroke()!=null)
			inkStrokeColor = token.getFirstStroke().getColor();
		stroke_paint = inkStrokeColor; 
		
		if (!token.isLeaf()) { // Composite Token
			Collection<Token> tokens = token.getSubTokens();
			for (Token t : tokens) {
				
				// Recursion: each sub-token gets its own path and registers it with this canvas,
				// so fixColor can later walk body's children as GesturePaths.
				GesturePath gpath = new GesturePath(gcanvas, t);
				t.addGesture(gcanvas, gpath);
				
				body.addChild(gpath);
			}
		} else {
			// Terminal token (consisting of a single primitive gesture)
			if(token.getCanvas()==gcanvas){
				// Ink shapes are drawn only when the leaf's stroke belongs to this canvas;
				// otherwise body holds only the handle. Here the first stroke must be non-null.
				for (Shape shape : token.getFirstStroke().getShapes()) {
					PPath path = new PPath(shape);
					path.setStrokePaint(stroke_paint);
					body.addChild(path);
				}
			}
			
			body.addChild(new GestureHandle(token.getFirstStroke()));
		}

		Scope scopeArea = token.getScope();
		// A scope is drawn only if it lies in this canvas and its shape has non-empty bounds;
		// zero-size scopes get no node at all.
		if (scopeArea != null && scopeArea.inGesturesCanvas(gcanvas) && !scopeArea.getShape(gcanvas).getBounds().isEmpty()) {
			
			scope = new PPath(scopeArea.getShape(gcanvas));
			scope.setPaint(paint);
			if(scopeArea instanceof ChordsScope)
				scope.setStrokePaint(SCOPE_STROKE_COLOR);
			else
				scope.setStrokePaint(null);
			addChild(scope);
			// Not pickable, so pointer events go to the gesture body rather than the scope area.
			scope.setPickable(false);
		}
		
		addChild(body);
	}

	
	/**
	 * Returns the Grammar-level representation of this gesture.
	 * 
	 * @return The link to the Token object
	 */
	public Token getToken() {
		return token;
	}
	
	public GesturesCanvas getCanvas() {
		return gcanvas;
	}
	
	/**
	 * Gives visual indication that this path is currently in focus.
	 */
	public void setFocus() {
		// This path takes primary focus; the paths of linked tokens on this canvas get light
		// focus.
		setFocused(false);

		Collection<Token> linked = this.token.getLinkedTokens();
		if (linked == null)
			return;
		
		for (Token token : linked) {
			if (token.getGesturePath(gcanvas) != null)
				token.getGesturePath(gcanvas).setFocused(true);
		}
	}
	
	/**
	 * Changes the appearance of the gesture to show that it is focused.
	 * 
	 * @param lightFocus  = true if the focus is secondary
	 */
	public void setFocused(boolean lightFocus) {
		
		// No effect while disabled or already primarily focused. Light focus never sets hasFocus,
		// so it can repeat and later be upgraded to primary focus.
		if(disabled || hasFocus)
			return;
		
		if(!lightFocus)
			hasFocus = true;
		
		fixColor(lightFocus ? getHalfDarker(paint) : getDarker(paint), lightFocus ? getHalfDarker(stroke_paint) : getDarker(stroke_paint), SCOPE_STROKE_COLOR);
		
		for (GesturePath gpath : token.getOtherPaths(this)) {
			gpath.fixColor(lightFocus ? getHalfDarker(paint) : getDarker(paint), lightFocus ? getHalfDarker(stroke_paint) : getDarker(stroke_paint), SCOPE_STROKE_COLOR);
		}
	}

	private Color getHalfDarker(Color c) {
		if(c==null)
			return null;
		// Red is scaled by 0.9 and green and blue by 0.7; alpha is kept. For example,
		// (180,240,100,60) becomes (162,168,70,60).
		return new Color((int) (0.9 * c.getRed()), (int) (0.7 * c.getGreen()), (int) (0.7 * c.getBlue()), Math.min(255, 1 * c.getAlpha()));
	}

	private Color getDarker(Color c) {
		if(c==null)
			return null;
		// Alpha is raised by 1.2 and capped at 255. For example, (180,240,100,60) becomes
		// (162,120,50,72), and alpha 255 stays 255.
		return new Color((int) (0.9 * c.getRed()), (int) (0.5 * c.getGreen()), (int) (0.5 * c.getBlue()), Math.min(255, (int) (1.2 * c.getAlpha())));
	}
	
	/**
	 * Reverts this gesture to its normal appearance.
	 */
	public void setNormal() {
		unfocus();
		
		Collection<Token> linked = this.token.getLinkedTokens();
		if (linked == null)
			return;
		
		for (Token token : linked) {
			if (token.getGesturePath(gcanvas) != null)
				token.getGesturePath(gcanvas).unfocus();
		}
	}
	
	/**
	 * Restores the stored colors and also clears the disabled flag, so a disabled gesture becomes
	 * focusable again.
	 */
	public void unfocus() {
		hasFocus = false;
		fixColor(paint, stroke_paint, SCOPE_STROKE_COLOR);
		
		for (GesturePath gpath : token.getOtherPaths(this)) {
			gpath.fixColor(paint, stroke_paint, SCOPE_STROKE_COLOR);
		}
		
		this.disabled = false;
	}
	
	PPath tokenLabel = null; // Graphical-Textual Representation of the Abstract Syntax Token (alphabet notation)
	
	/**
	 * Shows a textual representation of gesture's named token.
	 */
	public void revealToken() {
		// The label is centred horizontally on the body, 10 units above its top edge.
		tokenLabel = createLabel(token.toString(), (int) body.getFullBounds().getCenterX(), (int) body.getFullBounds().getY() - 10, Color.blue);
		addChild(tokenLabel);
	}
	
	/**
	 * Hides the textual representation of gesture's terminal token.
	 */
	private void hideToken() {
		if(tokenLabel==null)
			return;
		
		removeChild(tokenLabel);
		tokenLabel = null;
	}

	
	PPath operationLabel = null; // Textual Representation of the Operation
	Color labelsColor = Color.black;
	
	/**
	 * Shows the name of the operation (if this gesture represents an operation). 
	 */
	public void revealOperation() {
		moveToFront();
		
		// Requires a recognized gesture, because gestureClass is dereferenced.
		operationLabel = createLabel(this.gestureClass.getDefinition().getName(), (int) body.getFullBounds().getCenterX(), (int) body.getFullBounds().getY() - 10, TOOLTIP_COLOR);
		addChild(operationLabel);
	}

	private PPath createLabel(String string, int x, int y, Color color) {
		
		PPath box = new PPath();
		
		final PText text = new PText(string);
		text.setFont(new Font("Arial", Font.PLAIN, 11));
		text.setTextPaint(color);

		box.setPaint(Color.white);
		box.setStrokePaint(color);
		box.addChild(text);
		// The box is the text size plus 2 on each side, centred on (x, y). For example, 40x14 text
		// at (100,50) gives the rectangle (78,41,44,18).
		box.setPathToRectangle((int) (x - text.getWidth() / 2.0 - 2.0), (int) (y - text.getHeight() / 2.0 - 2.0), (int) text.getWidth() + 4, (int) text.getHeight() + 4);
		text.setX(box.getBounds().getX() + 2);
		text.setY(box.getBounds().getY() + 2);
		
		return box;
	}

	Vector<PPath> argumentLabels = new Vector<PPath>();
	
	/**
	 * Labels are numbered from 1 ("$1" for index 0), and each one sits 15 units right of the
	 * previous one.
	 */
	void revealOperationComponent(OperationArgument arg, GesturePath gpath) {
		
		// Visually set this operation's component to focus mode
		if (gpath != this)
			setFocused(true);
		
		// Show its name
		argumentLabels.add(createLabel("$" + (arg.getIndex() + 1), (int) body.getFullBounds().getCenterX() + argumentLabels.size() * 15, (int) body.getFullBounds().getCenterY(), TOOLTIP_COLOR));
		addChild(argumentLabels.lastElement());
	}
	
	public void hideOperation() {

		// While a token label is shown, only that label is removed and the operation label stays.
		if (tokenLabel != null) {
			hideToken();
			return;
		}
		
		if (operationLabel == null)
			return;

		removeChild(operationLabel);
		operationLabel = null;
	}

	void hideOperationComponent(GesturePath gpath) {

		// Return this operation component to non-focus state
		if (gpath != this)
			setNormal();
		
		for (PPath argumentLabel : argumentLabels)
			removeChild(argumentLabel);
		
		argumentLabels.removeAllElements();
	}

	/**
	 * Composite bodies must contain only GesturePaths because of the cast. Handles keep their own
	 * colors. Border color applies only to a ChordsScope; other scopes keep their null stroke.
	 */
	private void fixColor(Color paint, Color stroke_paint, Color borders_paint) {

		if (!token.isLeaf()) {
			for (int i = 0; i < body.getChildrenCount(); i++) {
				GesturePath path = (GesturePath) body.getChild(i);
				path.fixColor(paint, stroke_paint, borders_paint);
			}
		} else {
			
			for (int i = 0; i < body.getChildrenCount(); i++) {
				PPath path = (PPath) body.getChild(i);
				if (path instanceof GestureHandle)
					continue;
				path.setStrokePaint(stroke_paint);
			}
		}
		
		if(scope!=null){
			scope.setPaint(paint);
			if(token.getScope() instanceof ChordsScope )
				scope.setStrokePaint(borders_paint);
		}
		
	}
	
	public void setScopeTo(Scope newscope) {
	
		// A scope node exists only if the constructor created one, so a scope cannot appear here
		// later.
		if (newscope == null || scope == null)
			return;
		
		scope.setPathTo(newscope.getShape(gcanvas));
		if(newscope instanceof ChordsScope )
			scope.setStrokePaint(SCOPE_STROKE_COLOR);
		else
			scope.setStrokePaint(null);
			
	}

	
	public PPath getScope() {
		return scope;
	}

	public void setLabel() {

	}

	public boolean intersects(Rectangle2D localBounds) {
		
		// A null rectangle counts as intersecting everything.
		if (localBounds == null)
			return true;
		
		return getBoundsReference().intersects(localBounds);
	}
	
	public void updateScope() {
	
	}
	
	boolean hasFocus = false;

	public boolean hasFocus() {
		
		return this.hasFocus;
	}

	public void prepareScopeToChange(boolean toChange) {

	}
	

	public void addInputEventListener(GestureEventHandler eventHandler) {
		super.addInputEventListener(eventHandler);
	}
	
	/**
	 * Constructs an image with a thumbnail version of the gesture's ink stroke.
	 * 
	 * @param max_w	: image's allowed width 
	 * @param max_h	: image's allowed height
	 * @return an ImageIcon object
	 */
	public ImageIcon getTumbnail(int max_w, int max_h, boolean parameter) {

		PPath path = new PPath();
		AffineTransform transf = new AffineTransform();
		
		if (token instanceof BlockToken) {

			Shape s1 = ((BlockToken) token).getLeft().getFirstStroke().getShape();
			// The left stroke is scaled so that three of its widths fit max_w: the stroke at 0 and
			// its copy at twice its width. It is never enlarged (cap 1.0). For example, 50x40 in
			// 120x60 gives min(0.8, 1.5) = 0.8.
			double scale1 = max_w / (3 * s1.getBounds().getWidth());
			double scale2 = max_h / s1.getBounds().getHeight();
			scale1 = Math.min(1.0, Math.min(scale1, scale2));
			transf.scale(scale1, scale1);
			s1 = transf.createTransformedShape(s1);
			
			transf = new AffineTransform();
			// The second bracket is the scaled first one rotated half a turn, then placed by
			// setBounds.
			transf.rotate(Math.PI);
			Shape s2 = transf.createTransformedShape(s1);		

			PPath p = new PPath(s1);
			p.setBounds(0, 0, s1.getBounds().getWidth(), s1.getBounds().getHeight());
			path.addChild(p);
			p.setStrokePaint(STROKE_RECOGNIZED);
			
			p = new PPath(s2);
			p.setBounds(2 * s1.getBounds().getWidth(), 0, s2.getBounds().getWidth(), s2.getBounds().getHeight());
			p.setStrokePaint(STROKE_RECOGNIZED);
			path.addChild(p);
			
			return new ImageIcon(path.toImage());
		}
		
		GeneralInkStroke stroke;
		
		if (token instanceof GroupingGesture)
			stroke = ((GroupingGesture) token).getMixedStroke();
		else
			stroke = token.getFirstStroke();
		
		Shape shape = stroke.getShape();
		
		double scale1 = max_w	/ shape.getBounds().getWidth();
		double scale2 = max_h / shape.getBounds().getHeight();
	
		// Unlike block tokens, this allows up to 10% enlargement. For example, 200x100 in 100x100
		// gives 0.5.
		scale1 = Math.min(1.1, Math.min(scale1, scale2));
		transf.scale(scale1, scale1);
		
		for (Shape s : stroke.getShapes()) {
			
			s = transf.createTransformedShape(s);
			PPath p = new PPath(s);
			
			if (parameter)
				p.setStrokePaint(STROKE_RECOGNIZED_PARAMETER);
			else
				p.setStrokePaint(STROKE_RECOGNIZED);
				
			path.addChild(p);
		}
		
		return new ImageIcon(path.toImage());
	}

	public void delete() {
		
		// The stroke is removed from the viewer before the path is detached, because the viewer is
		// reached through this node's root.
		if (token.getFirstStroke() != null)
			((ScoreViewer) ((PCamera) getRoot().getChild(0)).getComponent()).removeStroke(token.getFirstStroke());
		
		removeFromParent();
		token.removeFromSymbols();
		token.removeDependantGestures();
		
		gcanvas.getSyntaxAnalyzer().removeToken(token);
		
		for (GesturePath gpath : token.getOtherPaths(this)) {
			gpath.removeFromParent();
		}
	}
	
	/**
	 * Visually informs the user about the classification decision
	 * based on the current threshold value.
	 * 
	 */
	public void applyNewThresDistance() {
		
		if(toApplyClass == null)
			return;
		
		// The class flips only when the threshold crosses the stored distance, and a distance
		// equal to the threshold counts as classified. With a threshold of 10, distance 10 is
		// classified and 11 is not.
		if(classified && reconDistance>gcanvas.reconDistanceThreshold || !classified && reconDistance<=gcanvas.reconDistanceThreshold){
			classified = !classified;
			refreshClass();
		}
	}
	
	public boolean updateClass() {

		// Returns false when gestureClass already agrees with the classified flag.
		if (gestureClass != null && classified || gestureClass == null && !classified)
			return false;
		assignClass(false);
		
		return true;
	}
	
	private void refreshClass() {
		
		// When classified, toApplyClass must be non-null. Colors are copied to the token's other
		// paths, then setNormal repaints all of them.
		if(classified){
			
			if(toApplyClass.getDefinition().isParameter()){
				stroke_paint = STROKE_RECOGNIZED_PARAMETER;
				paint = PAINT_RECOGNIZED_PARAMETER;
			}else{
				stroke_paint = STROKE_RECOGNIZED;
				paint = PAINT_RECOGNIZED;
			}
			
			for (GesturePath gpath : token.getOtherPaths(this)) {
				gpath.paint = paint;
				gpath.stroke_paint = stroke_paint;
			}
			
		}else{
			paint = DEFAULT_PAINT;
			stroke_paint = inkStrokeColor;
			for (GesturePath gpath : token.getOtherPaths(this)) {
				gpath.paint = DEFAULT_PAINT;
				gpath.stroke_paint = inkStrokeColor;
			}
		}
		
		setNormal();
	}
		
	public void assignToGestureClass(GeneralizedGestureClass gestureClass, double dist, boolean newClass) {
		
		// The candidate class and distance are kept even when rejected, so a later threshold
		// change can still accept them.
		this.toApplyClass = gestureClass;
		this.reconDistance = dist;
		
		if(gestureClass!=null && !classList.contains(gestureClass))
			classList.add(gestureClass);
		
		// Beyond the recognition threshold the gesture stays unclassified
		if(dist>gcanvas.reconDistanceThreshold)
			gestureClass = null;
		
		if (gestureClass != null)
			classified = true;
		else
			classified = false;

		assignClass(newClass);
		refreshClass();
	}

	private void assignClass(boolean newClass) {
		
		if(classified)
			this.gestureClass = toApplyClass;
		else
			this.gestureClass = null;

		for (GesturePath gpath : token.getOtherPaths(this)) {
			gpath.gestureClass = gestureClass;
		}
			
		// If the gesture has a gesture class, assign it to the token
		if(classified){
			
			token.setGestureClass(gestureClass);
			
			// Also, if the token has option for alternative scopes, choose one
			if (token.getAlternativeScopes().size() > 1) {
				token.setActiveScope(token.getAlternativeScopes().getScope(gestureClass.getDefinition().getType()));
				
				// Update gesture's scope representation
				setScopeTo(token.getScope());
				for (GesturePath gpath : token.getOtherPaths(this)) {
					gpath.setScopeTo(token.getScope());
				}
			}
			
		// Otherwise clear the token's gesture class
		}else
			token.setGestureClass(null);

	}

	public GeneralizedGestureClass getGestureClass() {
		return gestureClass;
	}
	
	/**
	 * Collects and returns the alphabetic symbols that are imposed by user strokes
	 * of a composite gesture.
	 * 
	 * @return	collection of alphabetic symbols or null if this gesture is atomic
	 */
	public Collection<GeneralizedGestureClass> getGestureClasses() {

		Vector<GeneralizedGestureClass> classes = new Vector<GeneralizedGestureClass>();
		// A gesture's own class wins. Connected and associated composites collect from their
		// sub-paths, which must exist on this canvas. Any other unclassified gesture yields null.
		if(gestureClass!=null){
			classes.add(gestureClass);
			return classes;
		}
		
		Collection<Token> tokens = getToken().getSubTokens();
		if(getToken() instanceof ConnectedComplexGesture || getToken() instanceof AssociatedComplexGesture){
			
			for(Token token: tokens){

				Collection<GeneralizedGestureClass> newclasses = token.getGesturePath(gcanvas).getGestureClasses();
				if(newclasses!=null)	
					classes.addAll(newclasses);
			}
		} else
			return null;
		
		
		return classes;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled() {
		
		disabled = true;
		// The flag is always set, but only top-level tokens (with no parent) are greyed out.
		if(token.getParent()!=null)
			return;
		
		fixColor(PAINT_DISABLED, STROKE_DISABLED, null);
	}
	
	List<GeneralizedGestureClass> classList = new Vector<GeneralizedGestureClass>();
	public void addPossibleClasses(List<GeneralizedGestureClass> completeResult) {
		
		// Replaces the list; null becomes an empty list.
		classList = completeResult;
		if(classList==null)
			classList = new Vector<GeneralizedGestureClass>();
			
	}
	
	public List<GeneralizedGestureClass> getAlternativeResults() {
		
		// The assigned class is excluded by identity, not by equality.
		if(gestureClass!=null && classList!=null){
			Vector<GeneralizedGestureClass> tmpList = new Vector<GeneralizedGestureClass>();
			for (GeneralizedGestureClass gclass : classList) {
				if(gclass!=gestureClass)
					tmpList.add(gclass);
			}
			
			return tmpList;
		}
		return classList;
	}
	
}

package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.gestures.SingleStrokeAnalysisResult;
import inria.paperoles.operations.MatchedOperation;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.ui.GesturesCanvas;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The SyntaxAnalyzer object shapes the information brought to it into
 * a symbolTable that expresses the syntax of objects in the page.
 */


public class SyntaxAnalyzer {

    long MAX_LAG = 1700;
    int MAX_DIST = -1;

    MultiplePageSkeleton skeleton; // keeps track of multiple pages;
    // handed in by the caller

    SymbolTable symbolTable;

    /** Matched operations, keyed by Token. */
    Hashtable<Token,MatchedOperation> matchedOperations;

    public SyntaxAnalyzer(MultiplePageSkeleton skeleton) {
	this.skeleton = skeleton;
	symbolTable = new SymbolTable();
	matchedOperations = new Hashtable<Token,MatchedOperation>();
    }

    /** Re-performs syntactic parsing: recognizes tokens, then closed
	selectors, then finds proximity-based associations.
    */
    public void recognizeSyntax() {
	// Order matters: recognizeRoundedScopes only acts on ClosedSelector tokens, which
	// recognizeTokens creates, and findStrongAssociations reads the symbolTable field, so it must
	// run after that field is reassigned.
	symbolTable = recognizeRoundedScopes(recognizeTokens(symbolTable));
	findStrongAssociations();
    }


    /** get the SymbolTable. Simple accessor. */
    public SymbolTable getSymbolTable() {
	return symbolTable;
    }



    /** When a new stroke is drawn, this routine wraps it in a Token
     * and adds that Token to the symbol table.
     * @param stroke The SingleInkStroke object that contains all the relevant information about the stroke in question.
     * @param gcanvas The canvas the stroke was drawn on.
     * @return The Token object produced by this routine.
     */
    public Token analyzeNewStroke(SingleInkStroke stroke, GesturesCanvas gcanvas) {
	Token token = new Token(stroke, gcanvas);

	symbolTable.addToken(token);
	return token;
    }


    /**
     * Shared by recognizeTokens and findStrongAssociations, so it may still hold a token from an
     * earlier pass when recognizeTokens starts.
     */
    Token token = null; // last token handled by recognizeTokens and findStrongAssociations

    /** recognizeToken creates a new Token, depending on the
     * information in the recognition result. A stroke of class 1 is
     * cast into a ClosedSelector; anything else becomes a Horizontal.
     */
    private Token recognizeToken(Token newToken) {

	SingleInkStroke stroke = (SingleInkStroke) newToken.getFirstStroke();
	if (stroke == null) { 
	    // no stroke: nothing to recognize, the token stays as it is
	    return newToken;
	}
	SingleStrokeAnalysisResult result = stroke.getAnalysisResult();

	final GesturesCanvas gcanvas = newToken.getCanvas();
	int strokeClass = result.getStrokeClass();

	// Only class 1 becomes a ClosedSelector; every other class, including unknown ones, falls
	// through to Horizontal.
	switch(strokeClass) {
	case 1: // closed selector
	    return new ClosedSelector(stroke, gcanvas);
	default:
	    // The flag is true only when the analysis result carries a graphline.
	    return new Horizontal(stroke, gcanvas,
							result.getGraphline()!=null);
	}
    }

    private SymbolTable recognizeTokens(SymbolTable symbolTable) {
	SymbolTable table = new SymbolTable(symbolTable);
	Iterator iter = symbolTable.getTokens().iterator();
	while (iter.hasNext()) {
	    Token tok = (Token)iter.next();
	    // Removed tokens are not recognized or added to the new table.
	    if (tok.removed) continue;
	    tok = recognizeToken(tok);
     
	    // The removal check applies to the token handled in the previous iteration, not to tok.
	    if(token!=null) {
		if(token.removed) table.removeToken(token);
	    }

	    token = tok;
	    table.addToken(token);
	}
	return table;
    }

    /** mark a Token as removed, so it will be ignored by other
     * procedures.
       */
    public void removeToken(Token token) {
	// Only marks the token; it stays in the table, and the recognition and association passes skip
	// it.
	token.setRemove();
    }


    /** Just a pass-through to SymbolTable.renew().
     */
    public void renew() {
	symbolTable.renew();
    }




    /** Find proximity-based connections between tokens. Each
     * non-removed token is linked to its proximity token with a
     * LineConnection in both directions, and both are marked as not
     * free.
    */
    private void findStrongAssociations() {
	for(int i=0; i<symbolTable.getTokens().size(); i++) {
	    token = symbolTable.tokens.elementAt(i);
	    Token token2;
	    if (token.removed())  continue;
	    // Links are added in both directions, so each token of the pair lists the other as a
	    // connection.
	    if((token2 = token.getProximityToken(symbolTable.getTokens()))!=null) {
		LineConnection connection = new LineConnection(token, token2);
		token.addConnection(connection);
		connection = new LineConnection(token2, token);
		token2.addConnection(connection);
		token.setFree(false);
		token2.setFree(false);
	    }
	}
    }

    /** If a ClosedSelector selects tokens, create an object-grouping
     * from them. If not, make it default to a Horizontal.
       */
    private SymbolTable recognizeRoundedScopes(SymbolTable symbolTable) {
	SymbolTable table = new SymbolTable(symbolTable);
	Iterator iterator = symbolTable.getTokens().iterator();
	while(iterator.hasNext()) {
	    Token tok = (Token)iterator.next();
	    if (tok.removed())   continue;
	    if (tok instanceof ClosedSelector) {
		GeneralInkStroke stroke = tok.getFirstStroke();
		// Selection runs against the input table, while the group is built into the new table.
		Collection<Token> stokens = symbolTable.select(tok, stroke.getShape());
		if(!stokens.isEmpty()) { // this is a marquee selection
		    // The ClosedSelector itself is not added; the GroupingGesture that wraps it takes its
		    // place.
		    Group group = symbolTable.groupTogether(stokens,table);
		    GroupingGesture complexGesture = new GroupingGesture(tok, group);
		    table.addToken(complexGesture);
		}

		else {	// else treat the trigger as a regular Horizontal
		    // With nothing selected, the selector is replaced by a Horizontal whose graphline flag
		    // is always false.
		    table.addToken(new Horizontal(tok.stroke, tok.gcanvas, false));
		}
	    } else table.addToken(tok);
	}
	return table;
    }

    /** Tell the system to clean itself out.
    */
    public void clean() {
	symbolTable.clean();
	matchedOperations.clear();
    }


}

/*
 * Coordinates the score viewers of a multipage document. It applies zoom, pen layer, mouse
 * coordinate, skeleton and scope display switches to every page. It computes the stacked size of
 * all pages and drives syntax recognition and cleanup across pages. setSkeleton, setAnalyzers and
 * setSyntaxAnalyzer fill separate fields. refresh, activatePenLayer(false) and cleanWrittenStrokes
 * use the field set by setSyntaxAnalyzer, so it must be called first; cleanWrittenStrokes also
 * needs the skeleton.
 */
package inria.paperoles.ui;

import inria.paperoles.gestures.StrokeAnalyzer;
import inria.paperoles.grammar.SyntaxAnalyzer;
import inria.paperoles.grammar.Token;
import inria.paperoles.scoremodel.MultiplePageSkeleton;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Vector;

public class MultiplePageViewer {
    
    Vector<ScoreViewer> scoreViewers = new Vector<ScoreViewer>();
    GestureBrowser gbrowser;
    MultiplePageSkeleton mskeleton;
    StrokeAnalyzer strokeAnalyzer;
    SyntaxAnalyzer syntaxAnalyzer;

    /** Creates a new instance of MultiplePageViewer */
    public MultiplePageViewer(GestureBrowser gbrowser) {
        
        this.gbrowser = gbrowser;
    }

    public GestureBrowser getGestureBrowser() {
        return gbrowser;
    }
    
    public void setSkeleton(MultiplePageSkeleton mskeleton) {
        this.mskeleton = mskeleton;
    }
    
    public void setAnalyzers(StrokeAnalyzer strokeAnalyzer,
            SyntaxAnalyzer syntaxAnalyzer) {
        
        this.strokeAnalyzer = strokeAnalyzer;
        this.syntaxAnalyzer = syntaxAnalyzer;
    }
    
    public StrokeAnalyzer getStrokeAnalyzer() {
        return strokeAnalyzer;
    }

    public SyntaxAnalyzer getSyntaxAnalyzer() {
        return syntaxAnalyzer;
    }

    public MultiplePageSkeleton getSkeleton() {
        return mskeleton;
    }
    
    public int getScoreViewersNum() {
        return scoreViewers.size();
    }

    public void addPageViewer(ScoreViewer pageViewer) {
        scoreViewers.add(pageViewer);
    }

    public Vector<ScoreViewer> getPageViewers() {
        return scoreViewers;
    }

    /**
     * After each page zooms, the parent of the first page is given the new total size. updateUI
     * then makes Swing lay the pages out again.
     */
    public void zoom(boolean b) { 
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.zoom(b);
        
        if(!scoreViewers.isEmpty()) {
            scoreViewers.elementAt(0).getParent().setPreferredSize(getSize());
            scoreViewers.elementAt(0).getRootPane().updateUI();
        }
    }

    public void activatePenLayer(boolean b) {
        
        // Syntax is recognized and the pages refreshed before the pen layers are switched off.
        if(!b) refresh();
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.activatePenLayer(b);
    }

    public void activateMouseCoords(boolean b) {
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.activateMouseCoords(b);
    }

    public void showSkeleton(boolean b) {
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.showSkeleton(b);
    }

    public void showScopes(boolean b) {
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.showScopes(b);
    }

    public ScoreViewer get(int i) {
        return scoreViewers.elementAt(i);
    }

    public int getPageNum() {
        return scoreViewers.size();
    }

    /**
     * Assumes every page has the first page's maximum size. For n pages of maximum height H, the
     * height is n·(H + ScoreContainer.INSET) plus the preferred height of component 0 of the first
     * page's parent.
     */
    public Dimension getSize() {
        
        if(scoreViewers.isEmpty())
            return new Dimension(0, 0);

        Dimension dim = scoreViewers.elementAt(0).getMaximumSize();
        
        return new Dimension((int)dim.getWidth(),
                (int)((dim.getHeight() + ScoreContainer.INSET) * scoreViewers.size())
                + scoreViewers.elementAt(0).getParent().getComponent(0).getPreferredSize().height);
    }
    
    SyntaxAnalyzer analyzer;
    
    public void setSyntaxAnalyzer(SyntaxAnalyzer syntaxAnalyzer) {
        analyzer = syntaxAnalyzer;
    }
    
    public void refresh() {

        // The order matters: syntax is recognized before the pages redraw, and the analyzer is
        // renewed only after every page has refreshed.
        analyzer.recognizeSyntax();      
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.refresh();
        
        analyzer.renew();

    }
    
    /**
     * Removes only the viewer list; the skeleton and analyzers stay set.
     */
    public void clear() {
        scoreViewers.removeAllElements();
    }

    /**
     * Clears strokes on every page, then resets the analyzer and the skeleton.
     */
    public void cleanWrittenStrokes() {
        
        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.clearGestures();
        
        analyzer.clean();
        mskeleton.clean();
    }

    /**
     * Tokens are concatenated in page order, and duplicates across pages are kept.
     */
    public Collection<Token> getMatchedTokens() {
        
        Vector<Token> matched = new Vector<Token> ();
    
        for (ScoreViewer pageViewer: scoreViewers)
            matched.addAll(pageViewer.gesturesCanvas.getMatchedTokens());
                        
        return matched;
    }
    
    public void resetDefinitions() {

        for (ScoreViewer pageViewer: scoreViewers)
            pageViewer.gesturesCanvas.cleanRecognition();

    }
}

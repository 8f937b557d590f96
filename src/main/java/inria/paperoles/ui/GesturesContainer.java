/*
 * Holds the gesture canvases of one gesture browser as a vector and applies each operation to all
 * of them. It collects every child gesture path, pushes a distance threshold to each canvas, and
 * re-runs class updates. Removing a gesture class is passed on to the owning browser.
 */
package inria.paperoles.ui;

import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.grammar.Token;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class GesturesContainer extends Vector <GesturesCanvas> {

    GestureBrowser browser;

    public GesturesContainer(GestureBrowser browser) {

        this.browser = browser;
    }

    public Vector<GesturePath> getGestures() {

        Vector<GesturePath> gpaths = new Vector<GesturePath> ();

        for (GesturesCanvas canvas : this) {
            
            // Each canvas child is cast to GesturePath, so a canvas holding any other node type
            // throws ClassCastException here.
            for (Iterator childIterator = canvas.getChildrenIterator(); childIterator.hasNext(); ) {
                
                gpaths.add((GesturePath)childIterator.next());
            }            
        }

        return gpaths;
    }

    public GestureBrowser getBrowserFrame() {

        return browser;
    }

    public void setDistanceThreshold(int value) {

        for (GesturesCanvas canvas : this) {
            
            canvas.setDistanceThreshold(value);
        }
    }

    /**
     * Returns the tokens of the paths whose class changed, gathered across all canvases.
     */
    public Set<Token> updateClasses() {

        Set<Token> tokens = new HashSet<Token> ();
        
        for (GesturesCanvas canvas : this) {
            
            GesturePath path;

            for (Iterator childIterator = canvas.getChildrenIterator(); childIterator.hasNext(); ) {
                
                // A token is added only when updateClass returns true, and the set keeps one copy
                // of a token that several paths report.
                if ((path = (GesturePath)childIterator.next()).updateClass()) {
                    tokens.add(path.getToken());
                }
            }            
        }

        return tokens;
    }

    public void removeGestureClass(GeneralizedGestureClass ggclass) {
        browser.removeGestureClass(ggclass);
    }
}

/*
 * A token for a selection stroke that refers to another stroke and reports that stroke's token,
 * its container and its root instead of itself; it is never recognizable on its own.
 */
package inria.paperoles.grammar;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.ui.GesturesCanvas;

public class SelectorToken extends Token {
    
    GeneralInkStroke selectedStroke;

    public SelectorToken (GeneralInkStroke stroke, GesturesCanvas gcanvas, GeneralInkStroke selectedStroke){
	super (stroke,gcanvas);
	this.selectedStroke = selectedStroke;
    }

    public Token getContainerToken(){
	Token containerToken = selectedStroke.getToken();
	return containerToken.getContainerToken();
    }

    public Token getSelectedToken(){
	return selectedStroke.getToken();
    }

    /**
     * Falls back to the container token when that token has no root.
     */
    public Token getRootSelectedToken(){
	Token selectedToken = selectedStroke.getToken().getContainerToken();
	if (selectedToken.getRoot()!=null)
	    return selectedToken.getRoot();
	return selectedToken;
    }

    public boolean isRecognizable(){
	return false;
    }
    
    public String toString(){
	return "Selector";
    }
}

/*
 * A shapeless Scope holding only a canvas and a type; index is not kept and the text form is null.
 */
package inria.paperoles.grammar;

import inria.paperoles.ui.GesturesCanvas;

public class SymbolScope extends Scope {

  public SymbolScope(GesturesCanvas canvas, int type, int index){
	super(canvas, type);
    }

  public String toStringRepresentation(){
    return null;
  }
   
}

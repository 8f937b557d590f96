/*
 * Extends iGesture's GestureClass with an optional GestureDefinition and an active flag that
 * starts true. The name-only constructor leaves the definition null; the other takes its name from
 * the definition, so that definition must not be null.
 */
package inria.paperoles.gestures.recognition;

import inria.paperoles.gestures.definition.GestureDefinition;

import org.ximtec.igesture.core.GestureClass;

public class GeneralizedGestureClass extends GestureClass {
	
	GestureDefinition definition;

	public GeneralizedGestureClass(String name) {
		super(name);
		definition=null;
	}

	public GeneralizedGestureClass(GestureDefinition definition) {
		super (definition.getName());
		this.definition=definition;
		
	}
	
	public GestureDefinition getDefinition(){
		return definition;
	}
	
	
	boolean active=true;
	
	public void setActive(boolean b){
		active=b;
	}
		
	public boolean isActive(){
		return active;
	}
	
	
	

}

/*
 * Adds no state or behavior to GestureDefinition. Each of its three constructors passes its
 * arguments unchanged to the matching parent constructor, so the parent's defaults apply; for
 * example, the six-argument form gives a command with no operation and no token type.
 */
package inria.paperoles.gestures.definition;

import inria.paperoles.operations.Operation;

import javax.swing.ImageIcon;

public class SimpleGestureDefinition extends GestureDefinition {

	public SimpleGestureDefinition(String name, String descr,
			ImageIcon thumbnail, ImageIcon smallthumbnail, int type,
			boolean isCircled) {
		super(name, descr, thumbnail, smallthumbnail, type, isCircled);
	}

	public SimpleGestureDefinition(String name, String descr,
			ImageIcon thumbnail, ImageIcon smallthumbnail,
			Operation operation, int type, boolean isCommand, boolean isCircled) {
		super(name, descr, thumbnail, smallthumbnail, operation, type,
				isCommand, isCircled);
	}

	public SimpleGestureDefinition(String name, String descr,
			ImageIcon thumbnail, ImageIcon smallthumbnail,
			Operation operation, int type, boolean isCommand,
			boolean isCircled, Object tokenType) {
		super(name, descr, thumbnail, smallthumbnail, operation, type,
				isCommand, isCircled, tokenType);
	}
	
	

}

/*
 * Describes one gesture for the recognizer and the UI: its name, its description, two icons, an
 * integer type, whether it is circled, whether it is a command or a parameter, and the operation
 * it triggers. The operation is kept only as its name string, so the Operation object itself is
 * not held.
 */
package inria.paperoles.gestures.definition;

import inria.paperoles.operations.Operation;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.ximtec.igesture.core.DefaultDataObject;

public class GestureDefinition extends DefaultDataObject
{


	ImageIcon thumbnail;

	Icon smallthumbnail;
	
	String name;
	
	private int type;
	
	String operation;
	
	/**
	 * Defaults to true, so a definition counts as a command unless a constructor passes false;
	 * isParameter returns the negation of this flag.
	 */
	boolean isCommand=true;
	boolean isCircled=false;
	
	
	String descr;
	
	/**
	 * Only the nine-argument constructor sets this; it stays null otherwise.
	 */
	Object tokenType;

	/**
	 * This form leaves the operation null and isCommand true.
	 */
	public GestureDefinition(String name,String descr, ImageIcon thumbnail,ImageIcon smallthumbnail ,
			int type,boolean isCircled) {
		super();
		this.thumbnail = thumbnail;
		this.name = name;
		this.smallthumbnail = smallthumbnail;
		this.type = type;
		this.isCircled=isCircled;
		this.descr=descr;
	}

	public GestureDefinition(String name,String descr, ImageIcon thumbnail,ImageIcon smallthumbnail , Operation operation,
			int type,boolean isCommand,boolean isCircled) {
		super();
		// A null operation leaves the operation name null.
		if (operation!=null)
			this.operation = operation.getName();
		this.thumbnail = thumbnail;
		this.name = name;
		this.smallthumbnail = smallthumbnail;
		this.type = type;
		this.isCommand=isCommand;
		this.isCircled=isCircled;
		this.descr=descr;

	}
	
	
	public GestureDefinition(String name,String descr, ImageIcon thumbnail,ImageIcon smallthumbnail , Operation operation,
			int type,boolean isCommand,boolean isCircled,Object tokenType)
	{
		// Delegates all shared fields to the eight-argument constructor, then adds the token type.
		this(name,descr,thumbnail,smallthumbnail,operation,type,isCommand,isCircled);
		this.tokenType=tokenType;
	}
	
	
	
	public Object getTokenType() {
		return tokenType;
	}
	
	

	public boolean isCircled() {
		return isCircled;
	}

	/**
	 * Passing null clears the operation name; otherwise only the operation's name is stored.
	 */
	public void setOperation(Operation operation){
		if (operation==null)
			this.operation=null;
		else this.operation=operation.getName();
	}
	
	public void setOperationName(String operName){
		this.operation=operName;
	}
	
	
	public String getOperation(){
		return operation;
	}
	
	
	public ImageIcon getImage() {
		return thumbnail;
	}
	
	public Icon getIcon() {
		return smallthumbnail;
	}


	public String getName() {
		return name;
	}
	
	

	public String getDescription() {
		return descr;
	}
	
	public void setDescription(String descr){
		this.descr=descr;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}
	public boolean isParameter() {
		return !isCommand;
	}


	
	
}

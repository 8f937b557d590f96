/*
 * Describes a region of the score on one gestures canvas, tagged with one of the integer type
 * codes below, which grammar tokens hand out as their scopes. A scope holds an optional shape, its
 * canvas and a poly-staff, and subclasses supply the text form. Scopes order themselves by the
 * area of their shape's bounding box, largest first, so a sorted collection lists the widest scope
 * first.
 */
package inria.paperoles.grammar;

import inria.paperoles.scoremodel.PolyStaff;
import inria.paperoles.ui.GesturesCanvas;

import java.awt.Rectangle;
import java.awt.Shape;

public abstract class Scope implements Comparable {
    final public static int NONE = 0;
    final public static int MULTISTAFF_UNDER = 1;
    final public static int MULTISTAFF_OVER = 2;
    final public static int STAFF_CLOSEST = 3;
    final public static int STAFF_UNDER = 4;
    final public static int STAFF_OVER = 5;
    final public static int OVERLAPPING_MEASURE = 6;
    final public static int OVERLAPPING_STAFF = 7;
    final public static int INSIDE = 8;
    final public static int START = 9;
    final public static int END = 10;
    final public static int LEFT = 11;
    final public static int RIGHT = 12;
    final public static int NOTE_LEFT = 13;
    final public static int NOTE_RIGHT = 14;
    final public static int SYMBOLS_INSIDE = 15;
    final public static int POINTER = 16;
    final public static int NOTES_UNDER = 17;
    final public static int NOTES_UP = 18;
    final public static int CENTER_UP = 19;
    final public static int CENTER_UNDER = 20;
    final public static int CENTER_CLOSEST = 21;
    final public static int NOTES_CLOSEST = 22;
    final public static int CURVE_POINTS = 23;
    
    Shape shape;
    GesturesCanvas canvas;
    /**
     * One of the constants above; the constructor that takes only a shape leaves it at 0 (NONE).
     */
    int type;
    PolyStaff pstaff;
    
    /**
     * Leaves shape null, so a subclass must set it before getArea or compareTo is used.
     */
    public Scope(GesturesCanvas canvas, int type){
	this.canvas=canvas;
	this.type=type;
    }

    public Scope(GesturesCanvas canvas, Shape shape)
    {
	this.shape = shape;
	this.canvas = canvas;
    }
    public Scope(GesturesCanvas canvas, Shape shape, int type)
    {
	this.shape = shape;
	this.canvas = canvas;
	this.type = type;
    }
    
    public PolyStaff getPolyStaff(){
	return pstaff;
    }
    
    public int getType()
    {
	return type;
    }
    
    public Shape getShape()
    {
	return shape;
    }
    
    /**
     * Returns the shape only for the very canvas object this scope was built with, compared by
     * reference; any other canvas gives null.
     */
    public Shape getShape(GesturesCanvas canvas)
    {
	if (canvas == this.canvas)
	    return shape;
	return null;
    }
    
    public boolean inGesturesCanvas(GesturesCanvas gcanvas)
    { 
	if (canvas == gcanvas)
	    return true;
	return false;
    }

    public abstract String toStringRepresentation();
    
    /**
     * Codes without a case of their own fall to the default and read "Score Area":
     * OVERLAPPING_MEASURE through SYMBOLS_INSIDE (6 to 15) and any unknown value. For example,
     * INSIDE (8) gives "Score Area".
     */
    public static String getTypeName(int type){
	switch(type){
	case NONE: 
	    return "None";
	case MULTISTAFF_UNDER: 
	    return "Staffs under";
	case MULTISTAFF_OVER: 
	    return "Staffs over";
	case STAFF_CLOSEST:
	    return "Closest staff";
	case STAFF_UNDER:
	    return "Staff under stroke";
	case STAFF_OVER:
	    return "Staff over stroke";
	case POINTER:
	    return "Pointer";
	case NOTES_UNDER:	    
	    return "Edges under";
	case NOTES_UP:
	    return "Edges over";
	case CENTER_UP:
	    return "Chord over";
	case CENTER_UNDER:
	    return "Chord under";
	case NOTES_CLOSEST:
	    return "Closest Edges";
	case CENTER_CLOSEST:
	    return "Closest chord";
	case CURVE_POINTS:
	    return "Curve Points";
	default: 
	    return "Score Area";
	}
    }

    /**
     * Larger area sorts first, so areas 100 and 50 give -1 for the first. Equal areas on unequal
     * objects are split by identity hash, so a TreeSet keeps both. The argument must be a Scope or
     * the cast throws.
     */
    public int compareTo(Object s){
	if(equals(s))
	    return 0;
	if(getArea()>((Scope)s).getArea())
	    return -1;
	if(getArea()<((Scope)s).getArea())
	    return 1;
	return System.identityHashCode(this)<System.identityHashCode(s) ? -1 : 1;
    }

    /**
     * Uses the integer bounding box, so a 10 by 5 box gives 50 whatever the shape's real outline.
     */
    public double getArea(){
	Rectangle rect = shape.getBounds();
	return rect.getWidth()*rect.getHeight();
    }

    public String toString()
    {
       return getTypeName(type);
    }

}

/*
 * Short code constants for stroke token kinds, numbered 0 to 8 so that each kind has its own
 * value.
 */
package inria.paperoles.gestures;

public class StrokeTokens {

	public static final short CLOSED_IN=0;
	public static final short CLOSED_OUT=1;
	public static final short HORIZONTAL=2;
	public static final short ARROW=3;
	public static final short VERTICAL_LEFT=4;
	public static final short VERTICAL_RIGHT=5;
	public static final short VERTICAL=6;
	public static final short SMALL_SYMBOL=7;
	public static final short TEXT=8;
}

/*
 * Gathers the constants the package shares: display sizes and offsets, a list selection color,
 * recognizer distance bounds, folder and file names, page length and stroke amplitude defaults,
 * pen mode switches, and recognition sizes. Most are primitive or String compile-time constants,
 * which javac copies into the classes that read them, so changing one needs those classes rebuilt.
 * Only isTest and STAFF_LENGTH are non-final, so any code can change them at run time.
 */
package inria.paperoles.ui;

import java.awt.Color;

public class GlobalParameters {

//	global display
  
	static final int DICTIONARY_ITEM_WIDTH = 60;
	static final int DICTIONARY_ITEM_HEIGHT = 60;
	static final int FRAME_OFFSET_X = 15;
	static final int FRAME_OFFSET_Y = 20;
	public static final int OFFSET_X = 0;
	public static final int OFFSET_Y = 0;
	protected static final int MENU_ITEM_WIDTH = 30;
	protected static final int MENU_ITEM_HEIGHT = 30;
	public static final double MARKER_MAX_SIZE = 35;
	public static final Color LIST_SELECTION_COLOR = new Color(233, 228, 243);
	/**
	 * The default recognizer distance of 550 lies inside the range whose top is the 5000 below.
	 */
	public static final int DEFAULT_RECOGNIZER_DISTANCE = 550;
	public static final int MAX_RECOGNIZER_DISTANCE = 5000;

	// constants
	
	public static final String ICONS_FOLDER = "icons/";
	public static final String DATA_FOLDER = "pendata/";
	
	// =========================================================
	// file defaults
	// =========================================================
	
    public static boolean isTest = false;

	// default length of page
	public static int STAFF_LENGTH = 10000;
	
	// default amplitude range for strokes
	public static final int MIN_AMPLITUDE = 1900;
	/**
	 * With 1900 and 10100 as bounds, the default amplitude range is 8200 units wide.
	 */
	public static final int MAX_AMPLITUDE = 10100;

	// document formats definition file
	public static final String DOC_FORMATS_FILE = "doc-formats.txt";
	// initial symbols definition file
	public static final String DEFINITIONS_FILE = "init-definitions.def";
	
	// =========================================================
	// stroke and pen
	// =========================================================
	
	public final static int TIME_OUT =  0;
	
	public static final boolean DUAL_MODE = true;
	
	// entry pen mode
	public static final boolean IS_IN_NOTATION_MODE = false;
	
	// =========================================================
	// recognition
	// =========================================================
	public static final double POINT_SIZE = 8;
	public static final double MIN_PARAMETER_DISTANCE = 12;
	public static final int MAX_OSC_SIZE = 40;

	
	// ================================================
	// configuration file
	// ================================================
	
	public static final String CONFIG_FILE = "config.txt";

}

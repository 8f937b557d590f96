/*
 * Builds the main Swing window for recognizing pen gestures drawn on music score pages, and
 * dispatches its menu and toolbar actions. openScorePages parses a text description found beside a
 * PDF, then decodes each page and rotates it if needed. It builds one ScoreViewer per page and
 * connects every viewer's gesture canvas to a shared pair of stroke and syntax analyzers, the
 * interaction surface and the distance slider. Gesture classes and parameter classes live in two
 * recognition managers, which are created, reset, trained and reloaded together with the gesture
 * dictionary and the operations list. Definitions go to and from disk as XStream XML strings
 * inside a Java object stream, and matched operations are submitted through an OpenMusic client.
 */
package inria.paperoles.ui;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.thoughtworks.xstream.XStream;

import inria.paperoles.gestures.GestureReader;
import inria.paperoles.gestures.StrokeAnalyzer;
import inria.paperoles.gestures.definition.SimpleGestureDefinition;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.gestures.recognition.ParameterRecognitionManager;
import inria.paperoles.gestures.recognition.RecognitionManager;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.SyntaxAnalyzer;
import inria.paperoles.io.ScoreDescriptionParser;
import inria.paperoles.openmusic.OpenMusicClient;
import inria.paperoles.scoremodel.MultiplePageSkeleton;
import inria.paperoles.scoremodel.ScoreSkeleton;
import inria.paperoles.tabletsupport.event.DrawingListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;

import papertoolkit.events.EventHandler;
import papertoolkit.pen.ink.InkStroke;

/**
 * The frame is also the ActionListener for every toolbar button and for most menu items, and
 * actionPerformed dispatches on the action command string.
 */
public class GestureBrowser extends JFrame implements ActionListener {
    
    // for testing

    static final String sheetFile = "sheets/score-1.pdf";
    static final String skeletonFile = "descr/score-1.txt";
    /**
     * Starting directory of the Open File chooser; it is a relative path, so it resolves against
     * the process working directory.
     */
    static final String defaultDir = "./scores";

    // action commands
    private static final String TABLET = "tablet";
    /**
     * Each toolbar button also uses its command string as the base name of its icon files, so
     * renaming a command also needs matching ".gif" and "-down.gif" images.
     */
    private static final String ZOOM_IN = "zoomin";
    private static final String ZOOM_OUT = "zoomout";
    private static final String PENLAYER = "pen";
    private static final String COORDS = "coordinates";
    private static final String SKELETON = "skeleton";
    private static final String SCOPES = "scopes";
    private static final String REFRESH = "refresh";
    private static final String COMMIT = "om";
    private static final String OPEN_FILE = "fileopen";
    private static final String SAVE_PDF = "filesave";
    private static final String IMPORT = "import";
    private static final String EXPORT = "export";
    private static final String SAVE = "save";
    private static final String LOAD = "load";
    private static final String CLEAN = "clean";
    private static final String OUTPUT = "output";
    private static final String OM_PORT = "omport";
    private static final String RESET = "reset";
    private static final String STAFF_LENGTH = "stafflength";


    /**
     * link-up components and layout out them correctly, the pdfDecoder is used for decoding PDF pages as images.
     *
     * @param height the height of the window (in pixel)
     * @param width the width of the window (in pixel).
     */
    public GestureBrowser(int width, int height) {
        super("Gesture Browser");
        // The decoder is kept for the lifetime of the frame, and each openScorePages call opens a
        // new PDF with it.
        pdfDecoder = new PdfDecoder();
        // The menu bar is built before anything else because addTemplates sets
        // currentPaperTemplate, which later orientation and offset checks read.
        addMenuBar();
        reconManager = new RecognitionManager();
        preconManager = new ParameterRecognitionManager();
        // gcontainer must exist before addButtons runs, because addButtons passes it to the
        // RubineController slider.
        gcontainer = new GesturesContainer(this);

        // The page viewer is wrapped first by a ScoreContainer at the requested pixel size, then
        // by the InteractionSurface that receives pointer input.
        viewer = new MultiplePageViewer(this);

        // The width and height passed to the constructor size only this container; the frame's
        // final size comes from pack below.
        ScoreContainer scoreContainer = new ScoreContainer(viewer, width, height);
        interactionSurface = new InteractionSurface(scoreContainer, this);
        toolBar = new JToolBar("Tools");
        toolBar.setOrientation(JToolBar.VERTICAL);
        toolBar.setMargin(new Insets(1, 1, 1, 1));
        toolBar.setFloatable(false);

        // addButtons also creates the slider, so openScorePages may only run after this call.
        addButtons(toolBar);

        // Tools go on the leading edge and the score in the centre; the function and dictionary
        // bars are stacked vertically on the trailing edge.
        add(toolBar, BorderLayout.BEFORE_LINE_BEGINS);
        add(interactionSurface, BorderLayout.CENTER);

        dictionaryBar = new GestureDictionaryBar(this);
        dictionaryBar.setFloatable(false);

        functionsBar = new FunctionsBar(this);
        functionsBar.setFloatable(false);

        JPanel toolbarsPanel = new JPanel();
        toolbarsPanel.setLayout(new BoxLayout(toolbarsPanel, BoxLayout.Y_AXIS));
        toolbarsPanel.add(functionsBar);
        toolbarsPanel.add(dictionaryBar);

        dictionaryBar.setAlignmentX(0);
        functionsBar.setAlignmentX(0);

        add(toolbarsPanel, BorderLayout.AFTER_LINE_ENDS);

        setLocation(GlobalParameters.FRAME_OFFSET_X, GlobalParameters.FRAME_OFFSET_Y);
        
        // The data list window is placed at the frame offsets plus the requested size; with the
        // 900 by 700 used by main, it sits 900 pixels right of and 700 pixels below the frame
        // origin.
        dataFilesBar = new DataListWindow(this, GlobalParameters.FRAME_OFFSET_X+width, GlobalParameters.FRAME_OFFSET_Y+height);

        // The output window is created here, but it is only shown when the output button is
        // pressed.
        outwindow = new OutputWindow(this, 500, 10);

        setBackground(Color.white);
        // pack sizes the frame from its children's preferred sizes before it is shown.
        pack();
        setVisible(true);

        // Moving the window is handled as a resize, so the interaction surface recalculates its
        // size after either event.
        addComponentListener(new ComponentListener() {

            @Override
            public void componentResized(ComponentEvent e) {
                interactionSurface.updateSize();
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            	componentResized(e);
            }

            @Override
            public void componentShown(ComponentEvent e) {
            }
        });

        try {
        	// The system look and feel is set after the frame is already shown, so it applies to
        	// components whose UI is created later, such as file choosers and dialogs; any failure
        	// is only printed.
        	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

   }

    /**
     * Opens a PDF file and reads the graphical objects dictionary from the given description file.
     * Then maps the graphical objects to PDF coordinates.
     *
     * <p>Score pages and objects are then inserted to the viewer.
     * The UI components are updated to support the interaction on the score.</p>
     *
     * @param descrfile description file (text format, see test file as example)
     * @param pdfFile  score file (PDF format)
     */
    public void openScorePages(File descrfile, File pdfFile) {

    	// The whole score is parsed before the current pages are touched.
    	ScoreDescriptionParser reader = new ScoreDescriptionParser(descrfile);
    	BufferedImage pageImage = null;
    	MultiplePageSkeleton skeleton;
    	Vector<ScoreViewer> graphViewers = new Vector<ScoreViewer>();
    	try {
    		// The template offsets shift every parsed object; with no template selected, both
    		// offsets are 0. On any parse failure the method returns at once, so the score already
    		// loaded stays in place.
    		skeleton = reader.build(
    				currentPaperTemplate == null ? 0 : currentPaperTemplate.getOffsetX(),
    				currentPaperTemplate == null ? 0 : currentPaperTemplate.getOffsetY());
    		sourceID = skeleton.getSource(); // identify the source file
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}

    	// From here the old pages are dropped, and one new pair of analyzers is shared by the
    	// viewer, the slider and every page canvas built below.
    	viewer.clear();
    	StrokeAnalyzer strokeAnalyzer = new StrokeAnalyzer();
        syntaxAnalyzer = new SyntaxAnalyzer(skeleton);
        viewer.setSyntaxAnalyzer(syntaxAnalyzer);
        slider.setSyntaxAnalyzer(syntaxAnalyzer);
        viewer.setSkeleton(skeleton);
        viewer.setAnalyzers(strokeAnalyzer, syntaxAnalyzer);
        
       
        /* sources starting with "millimetr" get a single viewer
         * built from the first page skeleton, without decoding the PDF.
         */

        if (!sourceID.startsWith("millimetr")) { 
        	try {
        		pdfDecoder.openPdfFile(pdfFile.getPath());
 
        		for (int i = 0; i < skeleton.size(); i++) {
        			ScoreSkeleton pageSkeleton = skeleton.elementAt(i);
        			if (!pageSkeleton.isGraphPage()) {
        				// In test mode no page is decoded, and pageImage keeps its previous value,
        				// which is null for the first page.
        				if (!GlobalParameters.isTest) {
        					// PDF page numbers start at 1 and only advance for non-graph skeleton
        					// pages, because the number is the count of viewers already added plus
        					// one. For skeleton pages [score, graph, score], PDF pages 1 and 2 are
        					// decoded.
        					pageImage = pdfDecoder.getPageAsImage(viewer.getScoreViewersNum() + 1);
        				}
        				// Landscape templates rotate the decoded image clockwise; saveScoreTo
        				// applies the counterclockwise turn when printing.
        				if (!isVerticallyOriented()) {
        					pageImage = rotate90(pageImage, true);
        				}
        				ScoreViewer scoreViewer = new ScoreViewer(this, viewer.getScoreViewersNum() + 1, pageImage, pageSkeleton, isVerticallyOriented(), currentPaperTemplate);
        				scoreViewer.gesturesCanvas.setAnalysisHandlers(strokeAnalyzer, syntaxAnalyzer);
        				viewer.addPageViewer(scoreViewer);
        			} else {
        				// we have a separator page
        				ScoreViewer scoreViewer = new ScoreViewer(this, 1, null, pageSkeleton, isVerticallyOriented(), currentPaperTemplate);
        				scoreViewer.gesturesCanvas.setAnalysisHandlers(strokeAnalyzer, syntaxAnalyzer);
        				// Graph pages get no image and the page number 1, and they are not added
        				// to the viewer directly; they are collected here and attached to each
        				// score page afterwards.
        				graphViewers.add(scoreViewer);
        			}
        		}
        	} catch (PdfException e) {
        		e.printStackTrace();
        		// The failure is reported, but the setup below still runs with whatever viewers
        		// were added.
        		JOptionPane.showMessageDialog(this, "Unable to open " + pdfFile.getName());
        	}
            
        	// then add separators, if any
        	for (int i = 0; i < viewer.getScoreViewersNum(); i++) {
        		// Every page viewer receives every graph viewer in skeleton order, followed by one
        		// separator. With two score pages and one graph page, the same graph viewer is
        		// attached to both score pages.
        		ScoreViewer scoreViewer = viewer.getPageViewers().elementAt(i);
        		for (ScoreViewer graphViewer : graphViewers)
        			scoreViewer.addGraphViewer(graphViewer);
        		scoreViewer.addGraphViewerSeparator();
        	}

        } else {
        	// pageImage is still null here, because only the PDF branch assigns it, and only the
        	// first page skeleton is used.
        	ScoreViewer scoreViewer = new ScoreViewer(this, 1, pageImage, skeleton.elementAt(0), isVerticallyOriented(), currentPaperTemplate);
        	scoreViewer.gesturesCanvas.setAnalysisHandlers(strokeAnalyzer, syntaxAnalyzer);
        	viewer.addPageViewer(scoreViewer);
        }

        /* add all gestures canvas to a common container and
         * connect their event handlers to the interaction surface. */
        for (ScoreViewer sviewer : viewer.getPageViewers()) {
        	// Each page canvas joins the shared container, forwards its events to the interaction
        	// surface and starts with the slider's current distance threshold.
        	gcontainer.add(sviewer.gesturesCanvas);
        	sviewer.gesturesCanvas.eventHandler.setInteractionSurface(interactionSurface);
        	sviewer.gesturesCanvas.setDistanceThreshold(slider.getValue());
        }

        // add analyzers
        gestureReader = new GestureReader(viewer);

        // Enables every toolbar component, including the slider, plus the Print and Erase menu
        // items, which stay disabled until a score is loaded.
        activateButtons(true);
        interactionSurface.update();
        validate();
        saveAsPDF.setEnabled(true);
        resetItem.setEnabled(true);
        dataFilesBar.update();
    }

    /**
     * @return the handler listen for stroke and gesture recognition events
     */

    public EventHandler getEventHandler() {
        // gestureReader is assigned only in openScorePages, so this may only be called after a
        // score has been opened.
        return gestureReader.getEventHandler();
    }

    /**
     * Rotates a page image by 90 degrees.
     *
     * @param bi the buffered image representing a score page
     * @param clockwise true if rotation is clockwise
     * @return the rotated buffered image
     */
    private BufferedImage rotate90(BufferedImage bi, boolean clockwise) {
        // Copies the image pixel by pixel into a new image with width and height swapped.
        int width = bi.getWidth();
        int height = bi.getHeight();

        // The result keeps the source image type, so the pixel format does not change.
        BufferedImage biFlip = new BufferedImage(height, width, bi.getType());

        // Clockwise maps source (i, j) to (height-1-j, i): for a 3 by 2 image, source (0, 0) lands
        // at (1, 0), the top-right corner of the 2 by 3 result. Counterclockwise maps (i, j) to
        // (j, width-1-i), which is the exact inverse, so openScorePages and saveScoreTo cancel
        // each other out.
        for (int i = 0; i < width; i++)
            for (int j = 0; j < height; j++)
            	if (clockwise)
            		biFlip.setRGB(height - 1 - j, i, bi.getRGB(i, j));
            	else
            		biFlip.setRGB(j, width - 1 - i, bi.getRGB(i, j));

        return biFlip;
    }

    public RecognitionManager getRecognitionManager() {
        return reconManager;
    }

    public ParameterRecognitionManager getParameterRecognitionManager() {
        return preconManager;
    }

    /**
     * @return the list of operation templates, i.e., parameterized functions.
     * These templates can be instantiated by specifying de  parameters and embedded-gestures,
     * hence can be activated using a gesture.
     */

    public OperationsList getOperationsList() {
        return functionsBar.getOperationList();
    }

    /**
     * @return the list of gesture signs
     */

    public GestureList getGestureList() {
        return dictionaryBar.getGestureList();
    }

    /**
     * @return a compound gesture canvas used for exposing the logic of operations
     */

    public GesturesContainer getGesturesContainer() {
        return gcontainer;
    }

    private void activateButtons(boolean activate) {
        // Walks every toolbar child, so separators and the slider are toggled along with the
        // buttons.
        Component[] components = toolBar.getComponents();

        for (int i = 0; i < components.length; i++)
            components[i].setEnabled(activate);
    }

    /**
     * Refreshes the viewer and re-applies the visibility of scopes.
     */
    public void refresh() {
        // After the refresh, scope visibility is reapplied from the scopesVisible flag, which
        // starts as false.
        viewer.refresh();
        viewer.showScopes(scopesVisible);
    }


    /**************************
     * Swing management
     *************************** 
     */

    protected void addButtons(JToolBar toolBar) {
        // The zoom, tablet and commit buttons and the slider all start disabled, so the output
        // button is the only control usable before a score is opened.
        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.Y_AXIS));

        JButton button = null;

        // zoom in button
        button = createButton(GestureBrowser.ZOOM_IN, GestureBrowser.ZOOM_IN, "Zoom in the score", "Zoom In");
        toolBar.add(button);
        button.setAlignmentX(0.5F);
        toolBar.addSeparator();
        button.setEnabled(false);

        // zoom out button
        button = createButton(GestureBrowser.ZOOM_OUT, GestureBrowser.ZOOM_OUT, "Zoom out the score", "Zoom Out");
        toolBar.add(button);
        button.setEnabled(false);
        button.setAlignmentX(0.5F);
        toolBar.addSeparator();


        // output window button
        button = createButton(GestureBrowser.OUTPUT, GestureBrowser.OUTPUT, "Show output window", "output");
        button.setSelected(false);
        toolBar.add(button);
        button.setAlignmentX(0.5F);
        button.setEnabled(true);
        toolBar.addSeparator();


        // tablet/mouse drawing mode
        button = createButton(GestureBrowser.TABLET, GestureBrowser.TABLET, "Draw with tablet/mouse", "tablet");
        // The button's selected flag stores whether tablet drawing is on, and actionPerformed
        // flips it on each click.
        button.setSelected(false);
        toolBar.add(button);
        button.setAlignmentX(0.5F);
        button.setEnabled(false);
        toolBar.addSeparator();

        
        // commit operations to Open Music
        button = createButton(GestureBrowser.COMMIT, GestureBrowser.COMMIT, "Send OSC to OM", "commit");
        button.setFont(new Font("Arial", Font.ITALIC, 10));
        button.setSelected(false);
        toolBar.add(button);
        button.setAlignmentX(0.5F);
        button.setEnabled(false);
        toolBar.addSeparator();
        
        // add rubine modifier controller
        slider = new RubineController(gcontainer, GlobalParameters.DEFAULT_RECOGNIZER_DISTANCE);
        toolBar.add(slider);
        slider.setAlignmentX(0.5F);
        slider.setEnabled(false);


    }

    protected JButton createButton(String iconName, String actionCommand, String toolTipText, String altText) {
        String imgLocation = null;
        String simgLocation = null;
        // For "zoomin" the paths are ICONS_FOLDER + "zoomin.gif" for the normal state and
        // ICONS_FOLDER + "zoomin-down.gif" for the pressed and selected states.
        if (iconName != null) {
            imgLocation = GlobalParameters.ICONS_FOLDER + iconName + ".gif";
            simgLocation = GlobalParameters.ICONS_FOLDER + iconName + "-down" + ".gif";
        }

        JButton button = new JButton();

        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);
        button.addActionListener(this);
        button.setBorder(BorderFactory.createLineBorder(Color.gray, 1));

        if (iconName != null) {
            button.setIcon(new ImageIcon(imgLocation, altText));
            button.setPressedIcon(new ImageIcon(simgLocation, altText));
            button.setSelectedIcon(new ImageIcon(simgLocation, altText));
        }
        else {
            // Without an icon name, the tooltip text also serves as the visible label.
            button.setText(toolTipText);
        }

        return button;
    }

    // create menu bar

    JMenuItem exitItem, openItem, saveAsPDF;
    /**
     * These items are kept as fields so that openScorePages can enable Print and Erase once a
     * score is loaded.
     */
    JMenuItem importItem, exportItem, resetItem;

    JMenu docTemplates;
    /**
     * Set only by addTemplates; the last branch of actionPerformed looks command strings up in it.
     */
    PaperTemplates paperTemplates;

    void addMenuBar() {
        // Create the menu bar.
        JMenuBar menuBar = new JMenuBar();

        // Build the file menu.
        JMenu fileMenu = new JMenu("File");

        exitItem = new JMenuItem("Quit");
        exitItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Quit ends the JVM directly, without exporting definitions or strokes.
                        System.exit(0);
                    }
                });

        openItem = new JMenuItem("Open File...");
        openItem.addActionListener(this);
        openItem.setActionCommand(GestureBrowser.OPEN_FILE);

        saveAsPDF = new JMenuItem("Print To PDF...");
        saveAsPDF.addActionListener(this);
        saveAsPDF.setActionCommand(GestureBrowser.SAVE_PDF);

        importItem = new JMenuItem("Import Definitions...");
        importItem.addActionListener(this);
        importItem.setActionCommand(GestureBrowser.IMPORT);

        exportItem = new JMenuItem("Export Definitions...");
        exportItem.addActionListener(this);
        exportItem.setActionCommand(GestureBrowser.EXPORT);


        resetItem = new JMenuItem("Erase All");
        resetItem.addActionListener(this);
        resetItem.setActionCommand(GestureBrowser.RESET);

        fileMenu.add(openItem);
        fileMenu.add(resetItem);
        // Erase and Print stay disabled until openScorePages enables them.
        resetItem.setEnabled(false);

        fileMenu.add(saveAsPDF);
        saveAsPDF.setEnabled(false);

        fileMenu.addSeparator();

        fileMenu.add(importItem);
        fileMenu.add(exportItem);

        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        menuBar.add(fileMenu);


        // Build the preferences menu.
        JMenu format = new JMenu("Preferences");

        JMenuItem omPort = new JMenuItem("Configure OM Connection...");
        omPort.addActionListener(this);
        omPort.setActionCommand(GestureBrowser.OM_PORT);

        format.add(omPort);

        JMenuItem staffLength = new JMenuItem("Set Staff Duration...");
        staffLength.addActionListener(this);
        staffLength.setActionCommand(GestureBrowser.STAFF_LENGTH);

        format.add(staffLength);

        docTemplates = new JMenu("Score templates");

        // If the templates file cannot be read, the exception is swallowed and the Score templates
        // menu is still added. currentPaperTemplate then stays null, which means portrait
        // orientation and zero offsets.
        try {
			addTemplates(docTemplates);
		} catch (IOException e1) {
			
		}

        format.add(docTemplates);

        menuBar.add(format);

        setJMenuBar(menuBar);
    }

    private void addTemplates(JMenu docTemplates) throws IOException {
		// After trimming, each line that is not blank and does not start with '#' becomes one
		// template and one checkbox item labelled with the template id.
		BufferedReader input = new BufferedReader(new FileReader(new File(GlobalParameters.DOC_FORMATS_FILE)));
		
		paperTemplates = new PaperTemplates();
		
		try {
			for (String line; (line = input.readLine()) != null;) {
				if (line.trim().startsWith("#")) 
					continue;
				if (line.trim().isEmpty())
					continue;
				PaperTemplate ptemplate = paperTemplates.addTemplate(line);
				JCheckBoxMenuItem item = new JCheckBoxMenuItem(ptemplate.id);
				docTemplates.add(item);
				item.addActionListener(this);
				item.setActionCommand(item.getName());
				// Only templates flagged as default start checked.
				if (ptemplate.isDefault()) {
					item.setState(true);
				}
			}
		} finally {
			// The reader is closed in finally, so a bad line that throws still releases the file.
			input.close();
		}
		
		// The current template is chosen only after every line has been read.
		currentPaperTemplate = paperTemplates.getDefaultTemplate();
	}


    /************************
     * Events management
     ***********************
     */

    boolean scopesVisible = false;

    public void actionPerformed(ActionEvent e) {

        // The command is compared against the constants in order; a command that matches none of
        // them falls through to the paper-template lookup at the end.
        String cmd = e.getActionCommand();

        if (GestureBrowser.ZOOM_IN.equals(cmd)) {
            viewer.zoom(true);

       	} else if (GestureBrowser.ZOOM_OUT.equals(cmd)) {
       		viewer.zoom(false);

       	} else if (GestureBrowser.REFRESH.equals(cmd)) {
            resetDefinitions();

        } else if (GestureBrowser.RESET.equals(cmd)) {
            eraseAll();

     	} else if (GestureBrowser.COMMIT.equals(cmd)) {
    		commit();

        } else if (GestureBrowser.TABLET.equals(cmd)) {
            // The button's selected flag holds the current tablet state. The inverse is applied
            // and then stored, so each click toggles drawing on or off.
            boolean selected = ((JButton) e.getSource()).isSelected();
            enableTablet(!selected);
            ((JButton) e.getSource()).setSelected(!selected);

        } else if (GestureBrowser.OM_PORT.equals(cmd)) {
        	// Prompts again until the input parses as an integer: "abc" reopens the dialog, while
        	// "7000" sets the port. Cancel returns null and leaves the port unchanged.
        	boolean invalid = true;
        	while (invalid) {
	        	String port = JOptionPane.showInputDialog("Port of OpenMusic OSC Server", OpenMusicClient.PORT);
	        	if (port == null)
	        		return;
	        	try {
	        		OpenMusicClient.PORT = Integer.parseInt(port);
	        		invalid = false;
	        	} catch (NumberFormatException nfe) {
	        		invalid = true;
	        	}
         	}
        	return;

        } else if (GestureBrowser.STAFF_LENGTH.equals(cmd)) {
        	boolean invalid = true;
        	while (invalid) {
        		// The staff duration in milliseconds uses the same loop, and any parsed integer is
        		// stored, including zero or a negative value.
        		String length = JOptionPane.showInputDialog("Length of a staff (in milliseconds)", GlobalParameters.STAFF_LENGTH);
        		if (length == null)
        			return;
        		try {
        			GlobalParameters.STAFF_LENGTH = Integer.parseInt(length);
        			invalid = false;
        		} catch (NumberFormatException nfe) {
        			invalid = true;
        		}
        	}
        	return;


        } else if (GestureBrowser.OUTPUT.equals(cmd)) {
            // This command only shows the output window; it never hides it.
            if (!outwindow.isVisible())
                outwindow.setVisible(true);

        } else if (GestureBrowser.OPEN_FILE.equals(cmd)) {
        	JFileChooser fc = new JFileChooser();
        	fc.setCurrentDirectory(new File(defaultDir));
        	fc.setFileFilter(
        			new javax.swing.filechooser.FileFilter() {

        				public boolean accept(File file) {
        					// Directories are accepted so the user can navigate, along with any
        					// name ending in "pdf" in any letter case.
        					if (!file.getName().toLowerCase().endsWith("pdf") && !file.isDirectory()) {
        						return false;
        					}
        					return true;
        				}

        				public String getDescription() {
        					return "pdf documents";
        				}
        			});

        	int returnVal = fc.showOpenDialog(this);

        	if (returnVal != JFileChooser.APPROVE_OPTION)
        		return;   // they cancelled the operation

        	final File pdffile = fc.getSelectedFile();

        	// The description file sits beside the PDF with its extension replaced, so
        	// scores/score-1.pdf gives scores/score-1.txt.
        	final File descrfile = new File(pdffile.getPath().substring(0, pdffile.getPath().lastIndexOf('.')) + ".txt");

        	// Loading runs on a separate thread while the busy dialog is up. The thread hides the
        	// dialog through invokeLater, so that call happens on the event thread.
        	final BusyDialog dialog = new BusyDialog(this, "please wait...");
        	new Thread() {
        		@Override
        		public void run() {
        			openScorePages(descrfile, pdffile);
        			if (dialog != null)
        				SwingUtilities.invokeLater(new Runnable() {
        					public void run() {
        						dialog.setVisible(false);
        					}
        				});
        		}
        	}.start();
        	// The dialog is shown only after the worker has started; hiding it is always queued on
        	// the event thread.
        	dialog.setVisible(true);


        } else if (GestureBrowser.SAVE_PDF.equals(cmd)) {
        	JFileChooser fc = new JFileChooser();
        	fc.setDialogTitle("Save As PDF");
        	fc.setFileFilter(
        			new javax.swing.filechooser.FileFilter() {

        				public boolean accept(File file) {
        					if (!file.getName().toLowerCase().endsWith("pdf") && !file.isDirectory()) {
        						return false;
        					}
        					return true;
        				}

        				public String getDescription() {
        					return "pdf files";
        				}
        			});

        	int returnVal = fc.showSaveDialog(this);
        	if (returnVal != JFileChooser.APPROVE_OPTION)
        		return;
        	File file = fc.getSelectedFile();

        	// ".pdf" is appended when the chosen name lacks it, so "out" becomes "out.pdf". The
        	// test looks only at the ending, so "outpdf" is kept unchanged.
        	if (!file.getName().toLowerCase().endsWith("pdf")) {
        		file = new File(file.getPath().concat(".pdf"));
        	}

        	final File pdfFile = file;

        	// Saving follows the same worker-thread and busy-dialog pattern as opening a file.
        	final BusyDialog dialog = new BusyDialog(this, "saving...");
        	new Thread() {
        		public void run() {
        			saveScoreTo(pdfFile);
        			if (dialog != null)
        				SwingUtilities.invokeLater(new Runnable() {
        					public void run() {
        						dialog.setVisible(false);
        					}
        				});
        		};
        	}.start();
        	dialog.setVisible(true);

        } else if (GestureBrowser.EXPORT.equals(cmd)) {
        	JFileChooser fc = new JFileChooser();
        	fc.setDialogTitle("Export Gesture Classes and Operations");
        	fc.setFileFilter(
        			new javax.swing.filechooser.FileFilter() {

        				public boolean accept(File file) {
        					if (!file.getName().toLowerCase().endsWith("def") && !file.isDirectory()) {
        						return false;
        					}
        					return true;
        				}

        				public String getDescription() {
        					return "*.def files";
        				}
        			});

        	int returnVal = fc.showSaveDialog(this);
        	if (returnVal != JFileChooser.APPROVE_OPTION)
        		return;
        	File file = fc.getSelectedFile();

        	// ".def" is appended in the same way, so "mine" becomes "mine.def".
        	if (!file.getName().toLowerCase().endsWith("def")) {
        		file = new File(file.getPath().concat(".def"));
        	}

        	// Export runs on the event thread, without a busy dialog.
        	saveDefinitionsTo(file);

        } else if (GestureBrowser.IMPORT.equals(cmd)) {
        	JFileChooser fc = new JFileChooser();
        	fc.setDialogTitle("Import Gesture Classes and Operations");
        	fc.setFileFilter(
        			new javax.swing.filechooser.FileFilter() {

        				public boolean accept(File file) {
        					if (!file.getName().toLowerCase().endsWith("def") && !file.isDirectory()) {
        						return false;
        					}
        					return true;
        				}

        				public String getDescription() {
        					return "*.def files";
        				}
        			});

        	int returnVal = fc.showOpenDialog(this);
        	if (returnVal != JFileChooser.APPROVE_OPTION)
        		return;   // they cancelled the operation

        	importDefinitionsFrom(fc.getSelectedFile(), false);

        } else if (paperTemplates.containsKey(cmd)) {
        	// Selects the template whose key is the command and checks only the menu item with the
        	// same text, so one template shows as checked. The new template is read by the next
        	// openScorePages, saveScoreTo or enableTablet call, while page viewers already built
        	// keep the template they received.
        	currentPaperTemplate = paperTemplates.getTemplate(cmd);
        	for (int i = 0; i < docTemplates.getMenuComponentCount(); i++) {
        		JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) 
        			docTemplates.getMenuComponent(i);
        		if (menuItem.getText().equals(cmd)) 
        			menuItem.setState(true);
        		else
        			menuItem.setState(false);
        	}
        }
    }

    private void eraseAll() {
		// Only the strokes written on the pages are cleared; gesture classes and operations stay
		// as they are.
		viewer.cleanWrittenStrokes();
    }

    private void saveScoreTo(File file) {
        // The page size comes from the first page viewer, so at least one viewer must exist. For
        // landscape templates, width and height are swapped.
        ScoreViewer pageViewer = viewer.getPageViewers().elementAt(0);
        float width,  height;
        if (isVerticallyOriented()) {
        	width = pageViewer.getSheetSize().width;
        	height = pageViewer.getSheetSize().height;
        } else {
        	width = pageViewer.getSheetSize().height;
        	height = pageViewer.getSheetSize().width;
        }
        Document document = new Document(new Rectangle(width, height));
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));

            // The subject is left empty, so the saved PDF carries no subject text.
            document.addSubject("");

            document.open();

            // Each page viewer becomes one PDF page: its layer is rendered to an image, turned
            // back counterclockwise for landscape templates, drawn at the origin of a page-sized
            // template, and then placed before the next page starts.
            for (ScoreViewer pviewer : viewer.getPageViewers()) {
                PdfContentByte cb = writer.getDirectContent();
                PdfTemplate tp = cb.createTemplate(width, height);

                BufferedImage image = (BufferedImage) pviewer.getLayer().toImage();
                Graphics2D g2 = tp.createGraphics(width, height);
                if (!isVerticallyOriented()) {
                	image = rotate90(image, false);
                }
                g2.drawImage(image, 0, 0, null);
                g2.dispose();

                cb.addTemplate(tp, 0, 0);

                document.newPage();
            }
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
            JOptionPane.showMessageDialog(this, "Unable to save " + file.getName());
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
            JOptionPane.showMessageDialog(this, "Unable to save " + file.getName());
        }

        // The document is closed after success and after a caught error alike.
        document.close();
    }


    /**
     * With no template selected, portrait orientation is assumed.
     */
    private boolean isVerticallyOriented() {
    	if (currentPaperTemplate != null)
    		return currentPaperTemplate.isPortrait;
    	else 
    		return true;
	}


    Vector<GeneralizedGestureClass> defaultParameterClasses = null;


    /**
     * Both managers are replaced with new, empty ones, so classes learned earlier no longer take
     * part in recognition; the viewer is then told to reset.
     */
    private void resetDefinitions() {
        getGestureList().loadGestures(null);
        reconManager = new RecognitionManager();
        preconManager = new ParameterRecognitionManager();
        viewer.resetDefinitions();
    }
    
    public void removeGestureClass(GeneralizedGestureClass gestureClass) {
    	// Classes with circled definitions are removed from the parameter manager, and all other
    	// classes from the gesture manager.
    	if (gestureClass.getDefinition().isCircled())
    		preconManager.removeGestureClass(gestureClass);
    	else
    		reconManager.removeGestureClass(gestureClass);
    	viewer.resetDefinitions();
    }

    @SuppressWarnings("unchecked")
	private void importDefinitionsFrom(File file, boolean isDefault) {
    	// This override rejects every class lookup. Strings in an object stream are read without
    	// resolving a class, so the two XML strings pass, while any other serialized object raises
    	// InvalidClassException, which is reported as an import failure.
    	try (ObjectInputStream objectIn = new ObjectInputStream(
    				new BufferedInputStream(new FileInputStream(file))) {
    			@Override
    			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
    				// definition files only hold XML strings
    				throw new InvalidClassException(desc.getName(), "unexpected class in definitions file");
    			}
    		}) {
    		// The read order must match saveDefinitionsTo: operations XML first, then gesture
    		// classes. The XStream setup in createXStream limits which types this XML can create.
    		getOperationsList().loadOperations((Vector) xstream.fromXML((String) objectIn.readObject()));
    		Vector<GeneralizedGestureClass> classes = (Vector<GeneralizedGestureClass>) xstream.fromXML((String) objectIn.readObject());
    		// The same class vector feeds the dictionary and both recognition managers.
    		getGestureList().loadGestures(classes);
    		preconManager.loadClasses(classes);
    		reconManager.loadClasses(classes);
    		objectIn.close();
    		viewer.resetDefinitions();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(this, "Unable to import " + file.getName());
    	} catch (IOException e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(this, "Unable to import " + file.getName());
    	} catch (ClassNotFoundException e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(this, "Unable to import " + file.getName());
    	}
    }

    private void saveDefinitionsTo(File file) {
    	try (ObjectOutputStream objectOut = new ObjectOutputStream(
    				new BufferedOutputStream(new FileOutputStream(file)))) {
    		// Operations are written first and gesture classes second, each as one XML string.
    		// Errors are only printed, so a failed export shows no dialog.
    		objectOut.writeObject(xstream.toXML(getOperationsList().getOperationsVector()));
    		objectOut.writeObject(xstream.toXML(getGestureList().getGestures()));
    		objectOut.close();
    	}  catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
	}

    private void saveStrokesTo(File file) {
    	try {
    		ObjectOutputStream objectOut = new ObjectOutputStream(
    				new BufferedOutputStream(new FileOutputStream(file)));
    		// Holds one inner vector per page viewer with its accepted strokes, in viewer order,
    		// and is written as a single XML string.
    		Vector<Vector<InkStroke>> strokes = new Vector<Vector<InkStroke>>();
    		for (ScoreViewer sviewer : viewer.scoreViewers) {
    			strokes.add(sviewer.getAcceptedStrokes());
    		}
    		objectOut.writeObject(xstream.toXML(strokes));
    		objectOut.close();
    	}  catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
	}


    public void cleanStrokes() {
        viewer.cleanWrittenStrokes();
    }

    public String getSource() {
    	// "_" is the initial value and means no score description has been parsed yet, in which
    	// case null is returned.
    	if (sourceID.equals("_")) 
    		return null;
    	else
    		return sourceID;
    }

    private boolean commit () {
    	OpenMusicClient OMClient = null;
    	try {
    		// The client is built from the operation map and submits the viewer's matched tokens,
    		// reporting to the output window. It is killed both after success and after an I/O
    		// failure, and the result is false only on an IOException.
    		OMClient = new OpenMusicClient(getOperationsList().getOperationsMap());
    		OMClient.submitRecognizedOperations(outwindow, viewer.getMatchedTokens());
    	} catch (IOException e) {
    		e.printStackTrace();
    		JOptionPane.showMessageDialog(this, "Unable to open connection with Open Music");
    		if (OMClient != null)
    			OMClient.kill();
    		return false;
    	}
    	OMClient.kill();
    	return true;
    }

    public SyntaxAnalyzer getSyntaxAnalyzer() {
        return viewer.analyzer;
    }

    public void updateGestureClass(GeneralizedGestureClass gclass, GesturePath gesture) {
        // Gesture classes are trained on the first stroke of the token only.
        reconManager.addInstanceToClass(gesture.token.getFirstStroke(), gclass);
        System.err.println("added gesture");
      }

    public void updateParameterClass(GeneralizedGestureClass gclass, GesturePath gesture) {
    	// Parameter classes are trained on the combined stroke of a grouping gesture, so the token
    	// must be a GroupingGesture or the cast fails.
    	preconManager.addInstanceToClass(((GroupingGesture) gesture.token).getGroup().combineStroke(), gclass);
    	System.err.println("added parameter");
    }

    public GeneralizedGestureClass addGestureClass(GesturePath gesture, SimpleGestureDefinition definition) {
        // A null result means the manager refused the stroke, which the message attributes to a
        // symbol that is too small.
        GeneralizedGestureClass gclass = reconManager.createGestureClass(gesture.token.getFirstStroke(), definition);
        if (gclass == null) {
        	JOptionPane.showMessageDialog(this, "Cannot create class. The symbol may be too tiny.");
        	return null;
        }
        // Parameter definitions are not listed in the gesture dictionary, but the drawn gesture is
        // still bound to the new class at index 0.
        if (!definition.isParameter())
        	getGestureList().addGesture(gclass);
        gesture.assignToGestureClass(gclass, 0, true);
        return gclass;
    }

    public GeneralizedGestureClass addParameterClass(GesturePath gesture, SimpleGestureDefinition definition) {
    	// Same flow as addGestureClass, but through the parameter manager and the combined stroke
    	// of a grouping gesture.
    	GeneralizedGestureClass gclass = preconManager.createGestureClass(((GroupingGesture) gesture.token).getGroup().combineStroke(), definition);
    	if (gclass == null) {
    		JOptionPane.showMessageDialog(this, "Cannot create class. The symbol may be too tiny.");
    		return null;
    	}
    	if (!definition.isParameter())
    		getGestureList().addGesture(gclass);
    	gesture.assignToGestureClass(gclass, 0, true);
    	return gclass;
    }

    /**
     * Non-null only while tablet drawing is on.
     */
    DrawingListener drawingListener = null;
    
    private void enableTablet(boolean selected) {
    	Cursor normalCursor;
    	// The crosshair cursor marks tablet drawing mode, and the default cursor returns when the
    	// mode is off.
    	if (!selected)
    		normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    	else
    		normalCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    	this.setCursor(normalCursor);
    	// Turning the mode on creates a new listener bound to the data list window and the current
    	// orientation; turning it off ends the current listener.
    	if (selected)
    		drawingListener = new DrawingListener(dataFilesBar, isVerticallyOriented());
    	else if (drawingListener != null)
    		drawingListener.end();
    	// Every page viewer is visited in both cases: either the listener is added, or it is
    	// removed and that viewer's drawing surface is cleared.
    	for (ScoreViewer sviewer : viewer.getPageViewers()) {
    		if (selected) {
    			sviewer.addInputEventListener(drawingListener);
    		} else if (drawingListener != null) {
    			sviewer.removeInputEventListener(drawingListener);
    			sviewer.cleanDrawingSurface();
    		}
    	}
    	if (!selected)
    		drawingListener = null;
	}

    /******************
     * Object management
     ******************
     */

    XStream xstream = createXStream();

    /**
     * Instance field initializers run before the constructor body, so xstream is ready before main
     * calls importDefinitionsFrom. The default security setup restricts which types XML may
     * create, and the wildcard patterns add the listed package trees, with "**" also matching
     * subpackages.
     */
    private static XStream createXStream() {
    	XStream xs = new XStream();
    	XStream.setupDefaultSecurity(xs);
    	xs.allowTypesByWildcard(new String[] { "inria.paperoles.**", "papertoolkit.**", "org.ximtec.igesture.**", "org.sigtec.ink.**", "javax.swing.**", "java.awt.**" });
    	return xs;
    }
    
    PdfDecoder pdfDecoder;
    /**
     * Null when no templates file was read; readers then fall back to zero offsets and portrait
     * orientation.
     */
    PaperTemplate currentPaperTemplate; 
    
    MultiplePageViewer viewer; // score page viewers
    
    RubineController slider; // rubine modifier controller
    
    GestureDictionaryBar dictionaryBar; // window showing signs that may be recognized
    RecognitionManager reconManager; // recognition engine
    ParameterRecognitionManager preconManager;
    
    FunctionsBar functionsBar; // window showing score-operation definitions
    
    OutputWindow outwindow; // text window
    
    DataListWindow dataFilesBar; // list of data

    SyntaxAnalyzer syntaxAnalyzer;
    GesturesContainer gcontainer;
    InteractionSurface interactionSurface;

    JToolBar toolBar;

    /**
     * Stays "_" until a score description has been parsed, and getSource maps that value to null.
     */
    String sourceID = "_";
    
    /**
     * Replaced on each openScorePages call, and bound to the viewer that holds the newly opened
     * pages.
     */
    GestureReader gestureReader;

    public static void main(String[] args) {
        // Creates the data folder, opens an empty 900 by 700 window and, if the definitions file
        // exists, loads it before any score is opened.
        new File(GlobalParameters.DATA_FOLDER).mkdirs();
        GestureBrowser browser = new GestureBrowser(900, 700);
        File definitions = new File(GlobalParameters.DEFINITIONS_FILE);
        if (definitions.exists())
            browser.importDefinitionsFrom(definitions, true);
    }
   }

/*
 * A Piccolo canvas for one page. Its layer stacks, in draw order, the sheet background (image or
 * graph paper), score skeleton, free-drawing layer, gesture canvas, graphs bar and a coordinate
 * label. Strokes reach the gesture canvas through acceptStroke and a save list through
 * recordStroke. zoom scales the camera, pen regions and component bounds together. enableWriting
 * adds pen overlay surfaces, and activateMouseCoords turns on a coordinate-capture mode where key
 * presses append staff, measure, chord and note lines to a file.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.event.PInputEventListener;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import inria.paperoles.gestures.GeneralInkStroke;
import inria.paperoles.gestures.SingleInkStroke;
import inria.paperoles.grammar.ComplexGesture;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.grammar.Token;
import inria.paperoles.scoremodel.ScoreSkeleton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import papertoolkit.paper.Region;
import papertoolkit.paper.Sheet;
import papertoolkit.pen.ink.InkStroke;

@SuppressWarnings("serial")
public class ScoreViewer extends PCanvas implements PInputEventListener {

    private static final Color OVERLAY_INK_COLOR = Color.blue;
    private static final Color TABLET_COLOR = new Color(120, 30, 120);
    private static final Color OVERLAY_BACK_COLOR = new Color(160, 160, 220, 50);
    /**
     * Each zoom step multiplies or divides the view scale by 1.2, e.g. 1.0 to 1.2 to 1.44.
     */
    private static final double SCALE_STEP = 1.2;

    /**
     * Strokes kept for saving; removeStroke takes them out again by reference.
     */
    Vector<InkStroke> strokesToSave;

    SheetImage sheetIm;

    GesturesCanvas gesturesCanvas;

    PText mouseIndex;
    ScoreSkeleton scoreSkeleton;

    DrawingCanvas drawingCanvas;
    int pageNum;
    GraphsBar graphsBar;
    PaperTemplate ptemplate;

    JFrame parentFrame;

    /**
     * Only created for graph-paper viewers, so addButton must be called only on those;
     * highlightButton checks for null itself.
     */
    Hashtable<ScoreViewer, GraphButton> graphButtons;

    public ScoreViewer(JFrame frame, int pageNum, Image sheetImage, ScoreSkeleton scoreSkeleton, boolean isVertical, PaperTemplate ptemplate) {
        super();
        parentFrame = frame;
        this.ptemplate = ptemplate;
        this.pageNum = pageNum;
        this.scoreSkeleton = scoreSkeleton;


        // The test flag overrides any supplied image with a fixed photo file.
        if (GlobalParameters.isTest) {
            sheetIm = new PDFImage("sheets/photo.jpg");
        } else if (sheetImage != null) {
            sheetIm = new PDFImage(sheetImage);
        } else {
            sheetIm = new GraphPaper();
            graphButtons = new Hashtable<ScoreViewer, GraphButton>();
        }
        gesturesCanvas = new GesturesCanvas(scoreSkeleton);
        drawingCanvas = new DrawingCanvas();
        drawingCanvas.setStrokePaint(TABLET_COLOR);
        mouseIndex = new PText();

        // Layer children draw in insertion order, so later nodes sit on top and the coordinate
        // label, added last, shows above everything.
        getLayer().addChild(sheetIm);
        getLayer().addChild(scoreSkeleton);
        getLayer().addChild(drawingCanvas);
        getLayer().addChild(gesturesCanvas);
        graphsBar = new GraphsBar(this, sheetIm.getWidth(), sheetIm.getHeight());
        getLayer().addChild(graphsBar);
        getLayer().addChild(mouseIndex);
        // The skeleton starts hidden; showSkeleton swaps it with the sheet background.
        scoreSkeleton.setVisible(false);
        mouseIndex.setVisible(false);
        mouseIndex.setPaint(Color.white);
        initiateScale(1f);

        // Without the default zoom and pan handlers, drags and clicks no longer move the camera;
        // the view changes only through zoom, and this canvas receives events via processEvent.
        removeInputEventListener(getZoomEventHandler());
        removeInputEventListener(getPanEventHandler());
        addInputEventListener(this);

        setMaximumSize(getSheetSize());
        setPreferredSize(getSheetSize());
        strokesToSave = new Vector<InkStroke>();
        this.isVertical = isVertical;

    }

    public void addButton(ScoreViewer viewer, GraphButton button) {
        graphButtons.put(viewer, button);
    }

    /**
     * Does nothing for non-graph viewers, for itself, for null, or when no button is registered
     * for that viewer.
     */
    public void highlightButton(ScoreViewer viewer, boolean b) {
        if (graphButtons == null) {
            return;
        }
        if (this == viewer) {
            return;
        }
        if (viewer == null) {
            return;
        }

        GraphButton button = graphButtons.get(viewer);
        if (button != null) {
            button.highlight(b);
        }
    }

    public void addGraphViewer(ScoreViewer graphViewer) {
        graphsBar.addGraph(graphViewer);
    }

    public void addGraphViewerSeparator() {
        graphsBar.addSeparator();
    }

    public boolean isGraphViewer() {
        return sheetIm instanceof GraphPaper;
    }

    @Override
    public GestureBrowser getTopLevelAncestor() {
        // Assumes either the frame or its parent is a GestureBrowser; otherwise the cast throws
        // ClassCastException.
        if (parentFrame instanceof GestureBrowser) {
            return (GestureBrowser) parentFrame;
        } else {
            return (GestureBrowser) parentFrame.getParent();
        }
    }

    /**
     * moveTo starts a new subpath; later draw calls extend it with lineTo.
     */
    public void initDraw(Point2D p) {
        drawingCanvas.moveTo((float) p.getX(), (float) p.getY());
    }

    public void draw(Point2D p) {
        drawingCanvas.lineTo((float) p.getX(), (float) p.getY());
    }

    public JFrame getParentFrame() {
        return parentFrame;
    }

    public Dimension getSheetSize() {
        return new Dimension((int) sheetIm.getWidth(), (int) sheetIm.getHeight());
    }

    void initiateScale(float scale) {
        getLayer().getCamera(0).setViewScale(scale);
    }

    public double getScale() {
        return getLayer().getCamera(0).getViewScale();
    }

    /**
     * For a 600x800 sheet at scale 1.2, bounds become 720x960. The maximum size is reset so box
     * layouts do not grow the canvas past the scaled sheet.
     */
    public void zoom(boolean in) {
        double scale;
        if (in) {
            scale = getLayer().getCamera(0).getViewScale() * SCALE_STEP;
        } else {
            scale = getLayer().getCamera(0).getViewScale() / SCALE_STEP;
        }

        getLayer().getCamera(0).setViewScale(scale);

        // sheet stays null until enableWriting, so before that only the camera and bounds are
        // scaled.
        if (sheet != null) {
            for (Region r : sheet.getRegions()) {
                r.setScale(scale, scale);
            }
        }

        setBounds(getX(), getY(), (int) Math.round(scale * getSheetSize().getWidth()), (int) Math.round(scale * getSheetSize().getHeight()));
        setMaximumSize(new Dimension(getWidth(), getHeight()));
    }
    boolean isPenEnabled = false;
    Sheet sheet;
    DrawingSurface surface;
    BufferedWriter output;
    public static final String DIRPATH = "descr/";
    public static final String FILENAME = "scorexxx";
    /**
     * Last pointer position in layer coordinates, updated by processEvent only while the
     * coordinate label is visible.
     */
    Point2D p_temp;

    public void recordStroke(InkStroke stroke, boolean penEnabled) {
        strokesToSave.add(stroke);
        // The pen flag reflects only the most recently recorded stroke.
        this.isPenEnabled = penEnabled;
    }

    public boolean isPenEnabled() {
        return this.isPenEnabled;
    }

    public void acceptStroke(SingleInkStroke stroke, boolean realPenData) {
        gesturesCanvas.addNewStroke(stroke, realPenData);
        // Clears overlay ink only on the surface created last by enableWriting.
        if (surface != null) {
            surface.cleanAll();
        }
    }

    public Vector<InkStroke> getAcceptedStrokes() {
        return strokesToSave;
    }

    public boolean hasActiveSurface() {
        if (surface == DrawingSurface.getActiveSurface()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Creates one hidden surface per region, each placed at the origin with the given size. The
     * field keeps only the last one, which is the surface that activatePenLayer, acceptStroke and
     * hasActiveSurface use.
     */
    public void enableWriting(Sheet sheet, int width, int height) {
        this.sheet = sheet;
        for (Region r : sheet.getRegions()) {
            surface = new DrawingSurface(r);
            surface.setBackground(OVERLAY_BACK_COLOR);
            surface.setForeground(OVERLAY_INK_COLOR);
            add(surface);

            surface.setBounds(0, 0, width, height);
            surface.setVisible(false);
        }

    }

    public GesturesCanvas getCanvas() {
        return gesturesCanvas;
    }

    public void updateView(Point viewPosition) {
        // The scroll offset goes to the static global scrolling shared by all surfaces, and to the
        // gesture canvas.
        DrawingSurface.setGlobalScrolling(viewPosition.getX(), viewPosition.getY());
        gesturesCanvas.setViewPosition(viewPosition);

    }

    public void activatePenLayer(boolean b) {
        gesturesCanvas.setInWriting(b);
        // Requires enableWriting to have run so that surface is set.
        surface.setVisible(b);
    }

    public void refresh() {
        gesturesCanvas.refresh();
    }

    /**
     * Anchor corner set by pressing 0 and used by keys 1 and 2.
     */
    Point2D p1 = null;
    private boolean isVertical = true;

    public void activateMouseCoords(boolean b) {
        mouseIndex.setVisible(b);
        try {
            // Turning off removes every key listener and closes the capture file; the label is
            // already hidden.
            if (!b) {
                for (KeyListener kl : getKeyListeners()) {
                    removeKeyListener(kl);
                }
                if (output != null) {
                    output.close();
                }
                return;
            }
            // Opens the capture file in append mode, so earlier sessions' lines are kept. On
            // failure a dialog appears and no listener is installed, although the label stays
            // visible.
            output = new BufferedWriter(new FileWriter(DIRPATH + FILENAME, true));
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Cannot write " + DIRPATH + FILENAME);
            return;
        }
        // listener for keyboard presses of 'l', 's', or numbers 0, 1 and 2
        KeyListener listener = new KeyListener() {

            public void keyPressed(KeyEvent e) {
                try {
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_L:
                            output.write("\n");
                            break;
                        case KeyEvent.VK_S:
                            mouseIndex.getX();
                            // Writes the label's current "x y" text, e.g. "(chord 120 340 8 8)"
                            // followed by a matching note line.
                            output.write("(chord " + mouseIndex.getText() + " 8 8)\n");
                            output.write("(note " + mouseIndex.getText() + " 8 8)\n");
                            break;
                        case KeyEvent.VK_0:
                            p1 = p_temp;
                            break;
                        case KeyEvent.VK_1:
                            if (p1 == null) {
                                // Without an anchor, writes a marker with no trailing newline.
                                output.write("...error");
                                break;
                            }
                            // With anchor (100,200) and pointer (400,260), this writes "(staff 100
                            // 200 300 60)". A pointer left of or above the anchor gives negative
                            // sizes.
                            output.write("(staff " + (int) p1.getX() + " " + (int) p1.getY() + " " +
                                    (int) (p_temp.getX() - p1.getX()) + " " + (int) (p_temp.getY() - p1.getY()) + ")\n");
                            break;
                        case KeyEvent.VK_2:
                            if (p1 == null) {
                                output.write("...error");
                                break;
                            }
                            output.write("(measure " + (int) p1.getX() + " " + (int) p1.getY() + " " +
                                    (int) (p_temp.getX() - p1.getX()) + " " + (int) (p_temp.getY() - p1.getY()) + ")\n");
                            break;
                        default:
                            break;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }
        };

        // Drops every existing key listener, including one from an earlier activation, so only one
        // writer stays attached.
        for (KeyListener kl : getKeyListeners()) {
            removeKeyListener(kl);
        }

        addKeyListener(listener);
    }

    public void clearGestures() {
        gesturesCanvas.cleanSpace();
        strokesToSave.clear();
    }

    public PaperTemplate getPaperTemplate() {
        return ptemplate;
    }

    public void processEvent(PInputEvent e, int arg) {
        if (!mouseIndex.getVisible()) {
            return;
        }
        p_temp = e.getPosition();
        // The label shows integer coordinates and is drawn 20 units above the pointer.
        mouseIndex.setText(((int) e.getPosition().getX()) + " " + ((int) e.getPosition().getY()));
        mouseIndex.setX(e.getPosition().getX());
        mouseIndex.setY(e.getPosition().getY() - 20);
    }

    public void showSkeleton(boolean b) {
        scoreSkeleton.setVisible(b);
        sheetIm.setVisible(!b);
    }

    public void showScopes(boolean b) {
        // Walks only the gesture canvas's direct children; nested paths are reached through
        // showScope's recursion.
        Iterator childIterator = gesturesCanvas.getChildrenIterator();
        while (childIterator.hasNext()) {
            showScope((GesturePath) childIterator.next(), b);
        }
    }

    private void showScope(GesturePath gpath, boolean b) {
        // A grouping gesture toggles its grouper's path as well as its own scope outline.
        if (gpath.getToken() instanceof GroupingGesture) {
            showScope(((GroupingGesture) gpath.getToken()).getGrouper().getGesturePath(gesturesCanvas), b);
            PPath scope = gpath.scope;
            if (scope != null) {
                scope.setVisible(b);
            }
        } else if (gpath.getToken() instanceof ComplexGesture) {
            Vector<Token> subtokens = ((ComplexGesture) gpath.getToken()).getSubTokens();
            // For a complex gesture, starts at index 1 so the first sub-token is skipped, and the
            // complex path's own scope is not toggled.
            for (int i = 1; i < subtokens.size(); i++) {
                showScope((subtokens.elementAt(i)).getGesturePath(gesturesCanvas), b);
            }
        } else {
            PPath scope = gpath.scope;
            if (scope != null) {
                scope.setVisible(b);
            }

        }
    }

    public boolean matches(int num) {
        if (num == pageNum) {
            return true;
        }
        return false;
    }

    public void removeStroke(GeneralInkStroke firstStroke) {
        // Removes saved strokes through each single stroke's reference; strokes with no reference
        // are skipped.
        for (SingleInkStroke stroke : firstStroke.getStrokes()) {
            if (stroke.getRef() != null) {
                strokesToSave.remove(stroke.getRef());
            }
        }

    }

    public boolean isVertical() {
        return isVertical;
    }

    public void cleanDrawingSurface() {
        drawingCanvas.reset();
    }
}

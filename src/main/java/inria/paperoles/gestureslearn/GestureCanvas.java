/*
 * Records mouse-drawn gestures: dragging draws line segments and collects timestamped points, and
 * keys act on the collected stroke. C clears the canvas, T shows the stroke after
 * StrokeRecognizer.transformGesture in a new window, and S opens a modal GestureDialog that
 * appends the points to a named file. Each of these three actions replaces the point buffer with a
 * new empty one, so every action works on only what was drawn since the last one.
 */
package inria.paperoles.gestureslearn;

import inria.paperoles.gestures.StrokeRecognizer;
import inria.paperoles.gestures.StrokeRecognizer.Pt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import org.sigtec.ink.Point;

public class GestureCanvas extends Canvas implements MouseMotionListener,
        KeyListener {

    /**
     * Points of the current stroke in drag order, replaced rather than cleared after each clear,
     * visualize or save.
     */
    Vector<Point> points;
    JFrame frame;
    /**
     * Kept up to date by mouseMoved so the first drag segment starts from the cursor's last
     * position; if no move came first, that segment has zero length.
     */
    Point lastMousePos;

    public GestureCanvas(JFrame frame) {
        this.addMouseMotionListener(this);
        this.addKeyListener(this);
        this.frame = frame;
        points = new Vector<Point>();
    }

    public void mouseDragged(MouseEvent e) {
        Point p = new Point(e.getX(), e.getY(), e.getWhen());
        if (lastMousePos == null)
            lastMousePos = p;
        // Drawn directly through getGraphics rather than in paint, so this ink is not redrawn if
        // the canvas repaints.
        this.getGraphics().drawLine((int) lastMousePos.x,
                (int) lastMousePos.y, (int) p.x, (int) p.y);
        lastMousePos = p;
        points.add(p);
    }

    public void mouseMoved(MouseEvent e) {
        lastMousePos = new Point(e.getX(), e.getY(), e.getWhen());
    }

    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_C:
            this.clearCanvas();
            break;
        case KeyEvent.VK_T:
            this.visualizeGesture();
        }
    }

    /**
     * transformGesture fills bounds; each point is drawn as a 2-pixel diagonal tick shifted by the
     * bounds origin, and the canvas is sized to the bounds width and height.
     */
    private void visualizeGesture() {
        ArrayList<Pt> pointlist = new ArrayList<Pt>();
        Iterator<Point> iterator = this.points.iterator();
        while (iterator.hasNext()) {
            Point p = iterator.next();
            pointlist.add(new Pt(p.x, p.y));
        }
        final Rectangle bounds = new Rectangle();
        final ArrayList<Pt> pts = StrokeRecognizer.transformGesture(
                pointlist, bounds);
        final JFrame frame = new JFrame("Shape to be recognized");
        Canvas canvas = new Canvas() {
            public void paint(Graphics g) {
                g.setColor(Color.blue);
                Iterator<Pt> it = pts.iterator();
                while (it.hasNext()) {
                    Pt p = it.next();
                    g.drawLine(p.getX() - bounds.x, p.getY()
                            - bounds.y, p.getX() - bounds.x + 2,
                            p.getY() - bounds.y + 2);
                }
            }
        };
        canvas.setBounds(0, 0, bounds.width, bounds.height);
        frame.getContentPane().add(canvas);
        frame.pack();
        frame.setVisible(true);
        points = new Vector<Point>();
    }

    private void clearCanvas() {
        this.getGraphics().clearRect(0, 0, this.getWidth(), this.getHeight());
        points = new Vector<Point>();
    }

    private void saveGesture() {
        // The dialog is modal, so this call blocks until the name is entered or cancelled, and the
        // buffer is reset only afterwards.
        GestureDialog dialog = new GestureDialog(this.frame, this.points);
        dialog.pack();
        dialog.setVisible(true);
        points = new Vector<Point>();
    }

    @Override
    public void keyReleased(KeyEvent arg0) {
    }

    @Override
    public void keyTyped(KeyEvent arg0) {
        // Saving uses the typed character, lowercased so both s and S work, while C and T use key
        // codes in keyPressed.
        if (Character.toLowerCase(arg0.getKeyChar()) == 's')
            this.saveGesture();
    }

    public static void main(String[] args) {
        // GestureDialog writes into this directory, so it must exist before the first save.
        new File(GestureDialog.DIRPATH).mkdirs();
        JFrame frame = new JFrame("Gesture Recorder");
        GestureCanvas canvas = new GestureCanvas(frame);
        canvas.setPreferredSize(new Dimension(600, 450));
        frame.getContentPane().add(canvas);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
        // The key listener only gets events while the canvas has focus.
        canvas.requestFocus();
    }

}

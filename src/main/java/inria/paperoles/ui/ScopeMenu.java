/*
 * Shows a pick-one menu of the alternative scopes of a gesture's token, highlights the scope under
 * the pointer, and on dismissal applies the highlighted scope to the gesture path and its token.
 * The constructor adds one ScopeOption child per alternative scope and hides the path's current
 * scope outline. handleEvent can run many times, moving focus fill and a blue outline mask to
 * whichever option contains the pointer. activeOption carries the choice until dismiss writes it
 * back and shows the scope outline again.
 */
package inria.paperoles.ui;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.nodes.PPath;

import inria.paperoles.grammar.AlternativeScopes;
import inria.paperoles.grammar.PrintedScope;
import inria.paperoles.grammar.Scope;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ScopeMenu extends PPath {

    static final Color NORMAL_STROKE = Color.red;
    static final Color FOCUS_STROKE = Color.blue;
    /**
     * Alpha 5 of 255 leaves unfocused options almost transparent, while the focus fill at alpha
     * 100 is clearly visible.
     */
    static final Color NORMAL_PAINT = new Color(255, 100, 100, 5);
    static final Color FOCUS_PAINT = new Color(100, 110, 220, 100);
    /**
     * Created lazily by the first showMask call. hideMask is only reached after some option was
     * focused, and focusing calls showMask, so the mask already exists there.
     */
    PPath mask;

    /**
     * The option currently focused, or null when the pointer is over no option.
     */
    ScopeOption activeOption = null;
    GesturePath gpath;

    public ScopeMenu(GesturePath gpath) {
        super();

        AlternativeScopes altscopes = gpath.getToken().getAlternativeScopes();

        for (Scope scope : altscopes.getScopes()) {
            ScopeOption option = new ScopeOption(scope);
            addChild(option);
        }
        gpath.getParent().setPickable(true);
        this.gpath = gpath;
        // Hides the existing scope outline so only the alternatives show; dismiss makes it visible
        // again.
        gpath.scope.setVisible(false);
    }

    /**
     * The mask is added after the options, so it draws above them. It is not pickable, and
     * handleEvent skips it because it is not a ScopeOption.
     */
    public void showMask(Shape shape) {
        if (mask == null) {
            mask = new PPath();
            addChild(mask);
            mask.setStrokePaint(FOCUS_STROKE);
            mask.setStroke(new BasicStroke(2));
            mask.setPickable(false);
        }
        mask.setPathTo(shape);
        if (!mask.getVisible()) {
            mask.setVisible(true);
        }
    }

    public void hideMask() {
        mask.setVisible(false);
    }

    class ScopeOption extends PPath {

        Shape shape;
        Scope scope;

        public ScopeOption(Scope scope) {
            super(scope.getShape());
            this.shape = scope.getShape();
            setFocus(false);
            setStrokePaint(NORMAL_STROKE);
            if (scope instanceof PrintedScope) {
                // Printed scopes get a dashed outline, 5 units on and 5 off; other scopes keep the
                // default stroke.
                setStroke(new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, new float[]{5, 5}, 0));
            }
            this.scope = scope;
        }

        /**
         * Tests the scope's own shape rather than the node's bounding box, so a point inside the
         * box but outside a non-rectangular shape does not count.
         */
        public boolean contains(Point2D p) {
            if (shape.contains(p)) {
                return true;
            }
            return false;
        }

        /**
         * Returns the squared distance to the nearest facing edge of the shape's bounding box, or
         * 0 inside it. For p=(0,0) and bounds x 10..20, y 10..20, the top and left edges both give
         * 200, so the result is 200. Outside the box at least one of the four checks always
         * matches, so the 400000 start value is never returned.
         */
        public double getDistance(Point2D p) {
            Rectangle bounds = shape.getBounds();

            if (bounds.contains(p)) {
                return 0;
            }

            double mindist = 400000, dist;

            Line2D line;
            if (p.getY() <= bounds.getMinY()) {
                line = new Line2D.Double(bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMinY());
                mindist = line.ptSegDistSq(p);
            }
            if (p.getX() >= bounds.getMaxX()) {
                line = new Line2D.Double(bounds.getMaxX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
                if ((dist = line.ptSegDistSq(p)) < mindist) {
                    mindist = dist;
                }
            }
            if (p.getY() >= bounds.getMaxY()) {
                line = new Line2D.Double(bounds.getMaxX(), bounds.getMaxY(), bounds.getMinX(), bounds.getMaxY());
                if ((dist = line.ptSegDistSq(p)) < mindist) {
                    mindist = dist;
                }
            }
            if (p.getX() < bounds.getMinX()) {
                line = new Line2D.Double(bounds.getMinX(), bounds.getMaxY(), bounds.getMinX(), bounds.getMinY());
                if ((dist = line.ptSegDistSq(p)) < mindist) {
                    mindist = dist;
                }
            }
            return mindist;
        }

        public void setFocus(boolean focus) {
            if (focus) {
                setPaint(FOCUS_PAINT);
            } else {
                setPaint(NORMAL_PAINT);
            }
        }
    }

    public void handleEvent(PInputEvent event) {
        ScopeOption closestOption = null;
        // Scans from the last child down, so the last-added option containing the point wins where
        // scopes overlap.
        for (int i = getChildrenCount() - 1; i >= 0; i--) {
            PNode option = getChild(i);
            if (option instanceof ScopeOption && ((ScopeOption) option).contains(event.getPosition())) {
                closestOption = (ScopeOption) option;
                break;
            }
        }

        // An unchanged target needs no repaint, and this early return also keeps hideMask from
        // running before any mask exists.
        if (closestOption == activeOption) {
            return;
        }

        if (activeOption != null) {
            activeOption.setFocus(false);
        }

        activeOption = closestOption;
        if (closestOption != null) {
            closestOption.setFocus(true);
            showMask(activeOption.shape);
        } else {
            hideMask();
        }
    }

    /**
     * With no focused option, the path and token keep their current scope. In every case the path
     * returns to normal and its scope outline reappears.
     */
    public void dismiss() {
        if (activeOption != null) {
            gpath.setScopeTo(activeOption.scope);
            gpath.getToken().setActiveScope(activeOption.scope);

        }
        gpath.setNormal();
        gpath.scope.setVisible(true);
    }
}

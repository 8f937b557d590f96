/*
 * Scrollable column of a MultiplePageViewer's pages, each centred and followed by a 5-pixel gap,
 * under a blank spacer label. The vertical BoxLayout panel sits at NORTH of a BorderLayout
 * wrapper, so it keeps its preferred height at the top instead of stretching to the viewport.
 * update rebuilds the column from the viewer's current pages.
 */
package inria.paperoles.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public class ScoreContainer extends JScrollPane {

    static final int INSET = 5;
    MultiplePageViewer viewer;
    JPanel panel;

    public ScoreContainer(MultiplePageViewer viewer, int width, int height) {

        this.viewer = viewer;

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // A label of blank text acts only as top padding in the column.
        JLabel dummy = new JLabel("       ");
        panel.add(dummy);
        dummy.setAlignmentX(Component.CENTER_ALIGNMENT);

        for (int i = 0; i < viewer.getPageNum(); i++) {
            ScoreViewer pageViewer = viewer.get(i);
            pageViewer.getMaximumSize();
            pageViewer.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(pageViewer);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
        }
        
        panel.setBackground(Color.gray);
        // The column's preferred size comes from the page viewer's own size rather than from the
        // sum of the pages.
        panel.setPreferredSize(viewer.getSize());

        JPanel p = new JPanel();
        p.setBackground(Color.gray);
        p.setLayout(new BorderLayout());
        p.add(panel, BorderLayout.NORTH);

        setViewportView(p);

        setPreferredSize(new Dimension(width, height));

    }

    void update() {
        // Clears and re-adds spacer, pages and gaps in the same order as the constructor; the gray
        // background and wrapper panel are kept.
        panel.removeAll();
        JLabel dummy = new JLabel("       ");
        panel.add(dummy);
        dummy.setAlignmentX(Component.CENTER_ALIGNMENT);

        for (int i = 0; i < viewer.getPageNum(); i++) {
            ScoreViewer pageViewer = viewer.get(i);
            pageViewer.getMaximumSize();
            pageViewer.setAlignmentX(Component.CENTER_ALIGNMENT);
            panel.add(pageViewer);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
        }
        panel.setPreferredSize(viewer.getSize());
    }
}

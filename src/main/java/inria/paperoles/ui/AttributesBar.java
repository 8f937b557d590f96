/*
 * Builds a vertical toolbar that holds a title above a scrolling GestureList over the browser's
 * gcontainer.
 */
package inria.paperoles.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class AttributesBar extends JToolBar {
	public AttributesBar(GestureBrowser browser) {
		super("Parameters");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JLabel title = new JLabel("Parameters");
		title.setAlignmentX(Component.LEFT_ALIGNMENT);
		title.setFont(new Font("Arial", Font.ITALIC, 12));
		title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setOrientation(SwingConstants.VERTICAL);
		GestureList glist = new GestureList(browser.gcontainer);
		JScrollPane scrollPane = new JScrollPane(glist,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(169, 160));
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		// getAttributesList looks for the list at component index 1, so the title must be added
		// before the scroll pane.
		add(title);
		add(scrollPane);
	}
	public GestureList getAttributesList() {
		// Unwraps the scroll pane's viewport to reach the list, so a ClassCastException follows if
		// index 1 holds anything else.
		return (GestureList)((JScrollPane)getComponentAtIndex(1)).getViewport().getView();
	}
	public void clean() {
		// Removes the list's child components, not its model data.
		getAttributesList().removeAll();
	}
}

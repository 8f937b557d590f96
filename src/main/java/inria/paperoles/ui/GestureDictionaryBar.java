/*
 * Vertical tool bar titled "Defined Gestures" that wraps a GestureList over the browser's gesture
 * container in a scroll pane with a vertical bar only. It exposes the list and can empty it.
 */
package inria.paperoles.ui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class GestureDictionaryBar extends JToolBar{

	GestureList glist;
	public GestureDictionaryBar(GestureBrowser browser) {
		super("Gesture Dictionary");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JLabel title = new JLabel("Defined Gestures");
		title.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		title.setFont(new Font("Arial",Font.ITALIC,12));
		title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		
		this.setOrientation(JToolBar.VERTICAL);
		//Create the list and put it in a scroll pane.
		glist = new GestureList(browser.gcontainer);

		JScrollPane scrollPane = new JScrollPane(glist,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Fixed preferred size of 169×160 for the scroll area.
		scrollPane.setPreferredSize(new Dimension(169,160));
		scrollPane.setAlignmentX(JScrollPane.LEFT_ALIGNMENT);
		add(title);
		add(scrollPane);
	}
	
	public GestureList getGestureList() {
		return glist;
	}
	
	/**
	 * Empties only the list model; the gesture container is not touched.
	 */
	public void clean() {
		((DefaultListModel) glist.getModel()).clear();
	}
}

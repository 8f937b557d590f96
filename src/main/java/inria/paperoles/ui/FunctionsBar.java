/*
 * Builds a vertical toolbar with a title row, holding an Operations label and a plus button, above
 * a scrolling list of operations drawn from the browser's gesture container. Pressing the plus
 * button opens an operation definition dialog just below it.
 */
package inria.paperoles.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class FunctionsBar extends JToolBar {
	static final int DEFAULT_HEIGHT = 200;
	static final String PLUS_FILENAME = "plus.png";
	static final String PRESS_PLUS_FILENAME = "plus-pressed.png";
	OperationsList list;
	GestureBrowser frame;
	
	public FunctionsBar(final GestureBrowser browser) {
		super("Functionality");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JLabel title = new JLabel("Operations");
		title.setAlignmentX(Component.LEFT_ALIGNMENT);
		title.setFont(new Font("Arial", Font.ITALIC, 12));
		title.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 6));
		setOrientation(VERTICAL);
		list = new OperationsList(browser.gcontainer);
		JScrollPane scrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(169, 150));
		// The icon images are loaded from the icons folder, and the pressed image replaces the
		// plus while the button is held down.
		JButton addButton = new JButton(new ImageIcon(GlobalParameters.ICONS_FOLDER + PLUS_FILENAME));
		addButton.setPressedIcon(new ImageIcon(GlobalParameters.ICONS_FOLDER + PRESS_PLUS_FILENAME));
		addButton.setBorderPainted(false);
		addButton.setToolTipText("Define new operation");
		JPanel titleBar = new JPanel();
		titleBar.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		titleBar.setLayout(new BorderLayout());
		titleBar.add(title, BorderLayout.BEFORE_LINE_BEGINS);
		titleBar.add(addButton, BorderLayout.AFTER_LINE_ENDS);
		
		add(titleBar);
		// Capping the title row at its preferred size keeps the vertical BoxLayout from stretching
		// it, so extra height goes to the list.
		titleBar.setMaximumSize(titleBar.getPreferredSize());
		add(scrollPane);
		// Both children need the same X alignment, or BoxLayout offsets them from each other.
		titleBar.setAlignmentX(Component.LEFT_ALIGNMENT);
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		frame = browser;
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton) e.getSource();
				// The dialog's top left corner sits 2 pixels left of the button and directly under
				// its bottom edge; a button at (100, 50) with height 20 opens it at (98, 70).
				OperationDefinitionDialog dialog = new OperationDefinitionDialog(frame, (int)(button.getLocationOnScreen().getX()-2), (int)(button.getLocationOnScreen().getY()+button.getHeight()));
				dialog.setVisible(true);
			}
		});
	}
	
	OperationsList getOperationList() {
		return list;
	}
	
}

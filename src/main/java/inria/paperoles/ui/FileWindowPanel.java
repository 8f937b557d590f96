/*
 * Builds a white strip of four text labels that act as buttons for a DataListWindow: show, link,
 * unlink and refresh. Each label darkens while pressed and, on release, restores its colour and
 * calls the matching window method. The first three start disabled and ignore the mouse until
 * enabled, while refresh always responds.
 */
package inria.paperoles.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FileWindowPanel extends JPanel {
	
	/**
	 * Package-visible so DataListWindow can hand these labels out through its getters.
	 */
	JLabel showlabel = new JLabel("[show]");
	JLabel assignlabel;
	JLabel unassignlabel;
	JLabel refreshlabel;
	
	/**
	 * Dark blue is shown while a label is held down; DEFAULT_COLOR is the normal link blue.
	 */
	final static Color PRESSED_COLOR = new Color(0, 0, 100);
	final static Color DEFAULT_COLOR = new Color(0, 0, 255);

	public FileWindowPanel(final DataListWindow parent) {
		
		showlabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				// Disabled labels ignore both press and release, so no colour change or action
				// happens.
				if (!showlabel.isEnabled()) return;
				showlabel.setForeground(PRESSED_COLOR);
			}
			// The action runs on release, which Swing delivers to the pressed label even if the
			// pointer has moved off it.
			public void mouseReleased(final MouseEvent e) {
				if (!showlabel.isEnabled()) return;
				showlabel.setForeground(DEFAULT_COLOR);
				parent.showSelection();
			}
		});
		
		assignlabel = new JLabel("[link]");
		assignlabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				if (!assignlabel.isEnabled()) return;
				assignlabel.setForeground(PRESSED_COLOR);
			}
			public void mouseReleased(final MouseEvent e) {
				if (!assignlabel.isEnabled()) return;
				assignlabel.setForeground(DEFAULT_COLOR);
				parent.assignSelection();
			}
		});
		
		unassignlabel = new JLabel("[unlink]");
		unassignlabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				if (!unassignlabel.isEnabled()) return;
				unassignlabel.setForeground(PRESSED_COLOR);
			}
			public void mouseReleased(final MouseEvent e) {
				if (!unassignlabel.isEnabled()) return;
				unassignlabel.setForeground(DEFAULT_COLOR);
				parent.unassignSelection();
			}
		});
		
		refreshlabel = new JLabel("[refresh]");
		refreshlabel.addMouseListener(new MouseAdapter() {
			// Unlike the other labels, refresh has no enabled check.
			public void mousePressed(final MouseEvent e) {
				refreshlabel.setForeground(PRESSED_COLOR);
			}
			public void mouseReleased(final MouseEvent e) {
				refreshlabel.setForeground(DEFAULT_COLOR);
				parent.refreshData();
			}
		});
		
		showlabel.setFont(new Font("Arial", Font.PLAIN, 11));
		assignlabel.setFont(new Font("Arial", Font.PLAIN, 11));
		unassignlabel.setFont(new Font("Arial", Font.PLAIN, 11));
		refreshlabel.setFont(new Font("Arial", Font.PLAIN, 11));
		
		unassignlabel.setForeground(DEFAULT_COLOR);
		assignlabel.setForeground(DEFAULT_COLOR);
		showlabel.setForeground(DEFAULT_COLOR);
		refreshlabel.setForeground(DEFAULT_COLOR);
		
		setBackground(Color.white);
				
		add(showlabel);
		add(assignlabel);
		add(unassignlabel);
		add(refreshlabel);
		
		showlabel.setEnabled(false);
		assignlabel.setEnabled(false);
		unassignlabel.setEnabled(false);
		showlabel.setToolTipText("Show pen data on score");
		assignlabel.setToolTipText("Link data with score");
		unassignlabel.setToolTipText("Unlink data from score");
		refreshlabel.setToolTipText("Refesh data");
	}
}

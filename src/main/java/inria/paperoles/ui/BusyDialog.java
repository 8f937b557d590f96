/*
 * Shows a message in a modal, undecorated 200 by 50 dialog centred on the owner frame.
 */
package inria.paperoles.ui;

import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class BusyDialog extends Dialog{
	public BusyDialog(JFrame owner, String message)
	{
		super(owner, "", true);
		JLabel label = new JLabel(message);
		add(label, 0);
		label.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
		setResizable(false);
		setUndecorated(true);
		// Subtracting half the size, 100 and 25, from the owner's centre puts the dialog's centre
		// on it.
		setBounds((int)(owner.getBounds().getCenterX() - 100),(int)(owner.getBounds().getCenterY() - 25), 200, 50);
	}
}

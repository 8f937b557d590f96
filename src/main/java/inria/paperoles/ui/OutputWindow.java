package inria.paperoles.ui;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The output window: prints the OSC messages sent to OpenMusic, one line a message.
 * Hidden at first; the toolbar's output button shows it.
 */
@SuppressWarnings("serial")
public class OutputWindow extends JDialog {

	JTextArea text;

	public OutputWindow(GestureBrowser parent, int x, int y) {
		super(parent, "Output");
		text = new JTextArea(20, 50);
		text.setEditable(false);
		add(new JScrollPane(text));
		setLocation(x, y);
		pack();
	}

	public void printMessage(String oscPath, Vector<Object> args) {
		StringBuilder line = new StringBuilder(oscPath);
		for (Object arg : args)
			line.append(' ').append(arg);
		text.append(line.append('\n').toString());
		text.setCaretPosition(text.getDocument().getLength());
	}
}

package inria.paperoles.gestureslearn;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.sigtec.ink.Point;

/**
 * Modal dialog asking for a class name, then appending the recorded points to DIRPATH/<lower-case
 * name>.gst.
 */
class GestureDialog extends JDialog implements ActionListener,
        PropertyChangeListener {
    private String typedText = null;
    private JTextField textField;
    private String magicWord;
    private JOptionPane optionPane;
    private String btnString1 = "Enter";
    private String btnString2 = "Cancel";
    /**
     * Must match RecognitionManager.DIRPATH, which loads these files at start-up.
     */
    public static final String DIRPATH = "gestures/";
    private Vector<Point> points;

    /** Returns null if the dialog was cancelled or the gesture could not be saved; else returns the typed string. */
    public String getValidatedText() {
        return typedText;
    }

    /** Creates the reusable dialog. */
    public GestureDialog(Frame aFrame, Vector<Point> newPoints) {
        super(aFrame, true);

        points = newPoints;
        setTitle("Gesture Recording");

        textField = new JTextField(10);

        // Create an array of the text and components to be displayed.
        String msgString = "Type the name (class) of the gesture.";
        Object[] array = { msgString, textField };

        // Create an array specifying the number of dialog buttons
        // and their text.
        Object[] options = { btnString1, btnString2 };

        // Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
                JOptionPane.YES_NO_OPTION, null, options, options[0]);

        // Make this dialog display it.
        setContentPane(optionPane);

        // Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                // Instead of directly closing the window,
                // we're going to change the JOptionPane's
                // value property.
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });

        // Ensure the text field always gets the first focus.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent ce) {
                textField.requestFocusInWindow();
            }
        });

        // Register an event handler that reacts to option pane state
        // changes.
        textField.addActionListener(this);
        optionPane.addPropertyChangeListener(this);
    }

    /** This method handles the text field's action (Enter key). */
    public void actionPerformed(ActionEvent e) {
        // Pressing Enter in the text field acts like the Enter button.
        optionPane.setValue(btnString1);
    }

    /** This method reacts to state changes in the option pane. */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();

        // Reacts only while shown and only to the pane's own value changes. This skips the reset
        // done below once hidden.
        if (isVisible() && (e.getSource() == optionPane)
                && ("value".equals(prop) || "inputValue".equals(prop))) {
            Object value = optionPane.getValue();

            if (value == JOptionPane.UNINITIALIZED_VALUE) {
                // ignore reset
                return;
            }

            // Reset the JOptionPane's value.
            // If you don't do this, then if the user
            // presses the same button next time, no
            // property change event will be fired.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            if (btnString1.equals(value)) {
                typedText = textField.getText();
                try {
                    // Names are lower-cased, so "Circle" and "circle" share one file.
                    registerGesture(typedText.toLowerCase() + ".gst");
                } catch (IOException e1) {
                    e1.printStackTrace();
                    typedText = null;
                    JOptionPane.showMessageDialog(this, "Cannot save the gesture: " + e1.getMessage());
                }
                clearAndHide();
            } else { // user closed dialog or clicked cancel
                // Both Cancel and the window's close button arrive here, since closing sets
                // CLOSED_OPTION.
                typedText = null;
                clearAndHide();
            }
        }
    }




	private void registerGesture(String filename) throws IOException {
		BufferedWriter output;
		// Append mode: each save of the same name adds one more sample to that class file.
		output = new BufferedWriter(new FileWriter(DIRPATH + filename, true));
		Iterator<Point> it = points.iterator();
		while (it.hasNext()) {
			Point point = it.next();
			// Coordinates are truncated to int, e.g. (12.7, 34.2) at 5000 ms becomes "12,34,5000",
			// the format the loader parses.
			output.write((int) point.x + "," + (int) point.y
					+ "," + point.getTimestamp() + "\n");
		}
		// The ";" line ends the sample. With no points only this line is written, which the loader
		// reads as a sample with an empty trace.
		output.write(";\n");
		output.close();
	}

    /** This method clears the dialog and hides it. */
    public void clearAndHide() {
        textField.setText(null);
        setVisible(false);
    }
}

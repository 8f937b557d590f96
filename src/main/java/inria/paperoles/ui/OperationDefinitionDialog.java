/*
 * Modal dialog for defining an operation from a name and a list of argument rows. The OK button
 * starts disabled and is enabled once the trimmed name is non-blank, checked after each key
 * release. Add Argument appends a row both to rows and to the panel. OK builds the Operation with
 * one argument per row in row order, hands it to the browser's operations list, and closes; Cancel
 * closes without changes.
 */
package inria.paperoles.ui;

import inria.paperoles.operations.Operation;
import inria.paperoles.operations.OperationArgument;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog that defines a new operation: its name (sent to OpenMusic as the OSC
 * address "/name") and its arguments, each with a name, a type and whether it repeats.
 */
@SuppressWarnings("serial")
public class OperationDefinitionDialog extends JDialog {

	// in the order of the types Operation.POINTS .. Operation.PARAMETER
	static final String[] TYPES = { "points", "x-range", "start", "center", "parameter" };

	GestureBrowser browser;
	JTextField name = new JTextField(12);
	JPanel argumentsPanel = new JPanel();
	/**
	 * Row order gives both the argument order passed to Operation and the $ number shown on each
	 * row.
	 */
	Vector<ArgumentRow> rows = new Vector<ArgumentRow>();
	JButton okButton = new JButton("OK");

	public OperationDefinitionDialog(GestureBrowser parentFrame, int x, int y) {
		super(parentFrame, "Define Operation", true);
		browser = parentFrame;
		setLocation(x, y);
		setLayout(new BorderLayout());

		JPanel namePanel = new JPanel();
		namePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		namePanel.add(new JLabel("Name"));
		namePanel.add(name);
		name.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				okButton.setEnabled(!name.getText().trim().equals(""));
			}
		});
		add(namePanel, BorderLayout.NORTH);

		argumentsPanel.setLayout(new BoxLayout(argumentsPanel, BoxLayout.Y_AXIS));
		argumentsPanel.setBorder(BorderFactory.createTitledBorder("Arguments"));
		add(argumentsPanel, BorderLayout.CENTER);

		JButton addButton = new JButton("Add Argument");
		JButton cancelButton = new JButton("Cancel");
		okButton.setEnabled(false);
		JPanel bottomPanel = new JPanel();
		bottomPanel.add(addButton);
		bottomPanel.add(okButton);
		bottomPanel.add(cancelButton);
		add(bottomPanel, BorderLayout.SOUTH);

		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArgumentRow row = new ArgumentRow();
				rows.add(row);
				argumentsPanel.add(row);
				// Resizes the dialog to fit the new row, since the user cannot resize it.
				pack();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Operation operation = new Operation(name.getText().trim());
				for (ArgumentRow row : rows)
					operation.addArgument(new OperationArgument(operation, row.argName.getText().trim(),
							row.type.getSelectedIndex(), row.repeated.isSelected()));
				browser.getOperationsList().addOperation(operation);
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		setResizable(false);
		pack();
	}

	class ArgumentRow extends JPanel {
		JTextField argName = new JTextField(8);
		JComboBox type = new JComboBox(TYPES);
		JCheckBox repeated = new JCheckBox("repeated");

		ArgumentRow() {
			// Computed before the row is added to rows, so the first row shows $1.
			add(new JLabel("$" + (rows.size() + 1)));
			add(argName);
			add(type);
			add(repeated);
		}
	}
}

/*
 * Shows a modal dialog where the user enters a name, a description and an operation for a gesture,
 * then either edits an existing gesture class or registers a new one. The constructor builds the
 * command panel before the button row, and the Insert handler reads its fields when clicked. With
 * no gesture path, Insert writes the fields into gclass and refreshes the browser's selected list
 * entry. With a path, it builds a SimpleGestureDefinition from the path's thumbnails. It adds that
 * definition as a gesture class or, for grouping tokens, a parameter class, then runs the matching
 * classify-all command on the result.
 */
package inria.paperoles.ui;

import inria.paperoles.customization.ClassifyAllCommand;
import inria.paperoles.customization.ClassifyAllParametersCommand;
import inria.paperoles.gestures.definition.SimpleGestureDefinition;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;
import inria.paperoles.grammar.GroupingGesture;
import inria.paperoles.operations.Operation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class GestureDefinitionDialog extends JDialog{
	/**
	 * Path to turn into a new class; when null, Insert edits gclass in place instead.
	 */
	GesturePath gesture;
	/**
	 * Class being edited; when null, Insert starts disabled and the panel starts empty.
	 */
	GeneralizedGestureClass gclass;
	GestureBrowser gestureBrowser;
	Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	JButton applyButton;
	/**
	 * Assigned by createGeneralPanel; read by the Insert handler and focused at the end of the
	 * constructor.
	 */
	CommandDefinitionPanel commandPanel; 

	public GestureDefinitionDialog(final GestureBrowser parentFrame, GeneralizedGestureClass gclass, final GesturePath gesture, int x, int y) {
		super(parentFrame,"Define Gesture",true);
		this.gclass = gclass;
		this.gesture = gesture;
		this.gestureBrowser = parentFrame;
		this.setLocation(x, y);

		this.setLayout(new BorderLayout());

		// The fields must already be set here, because CommandDefinitionPanel reads gclass and
		// gestureBrowser while it is built.
		JPanel generalPanel = createGeneralPanel();
		JPanel bottomPanel = createBottomPanel();

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("General", 
				generalPanel);
		this.add(tabbedPane, BorderLayout.NORTH);

		this.add(bottomPanel, BorderLayout.SOUTH);
		
		this.setResizable(false);
		// pack makes the dialog displayable, which requestFocusInWindow needs before the caret can
		// go to the name field.
		this.pack();
		commandPanel.name.requestFocusInWindow();
	}

	private JPanel createBottomPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(border);

		applyButton = new JButton("Insert");
		// With no class to edit, Insert stays off until the name listener sees a non-blank name.
		if(gclass == null) applyButton.setEnabled(false);
		
		JButton closeButton = new JButton("Cancel");

		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Edit branch: the name from getName is lowercased and is set on both the
				// definition and the class, so updateSelectedGesture can show the new label.
				if(gesture == null) {
					gclass.getDefinition().setOperation(commandPanel.getOperation());
					gclass.getDefinition().setName(commandPanel.getName());
					gclass.setName(commandPanel.getName());
					gclass.getDefinition().setDescription(commandPanel.getDescription());
					gestureBrowser.getGestureList().updateSelectedGesture();
					closeDialog();
					return;
				}

				// isCommand is true here, so both thumbnails get false and the panel's operation
				// is always passed on.
				boolean isCommand = true;

				// Non-grouping tokens pass a false flag plus the token's class and go to
				// addGestureClass. Grouping tokens pass true and go to addParameterClass.
				if(! (gesture.getToken() instanceof GroupingGesture)) {
					SimpleGestureDefinition definition = new SimpleGestureDefinition(commandPanel.getName(), 
							commandPanel.description.getText(), 
							gesture.getTumbnail(GlobalParameters.DICTIONARY_ITEM_WIDTH, GlobalParameters.DICTIONARY_ITEM_HEIGHT, !isCommand), 
							gesture.getTumbnail(GlobalParameters.MENU_ITEM_WIDTH, GlobalParameters.MENU_ITEM_HEIGHT, !isCommand),
							isCommand?commandPanel.getOperation():null, 
									commandPanel.getScopeType(),
									isCommand,
									false,
									gesture.getToken().getClass());

					// Classification over the container runs only when the browser returns a
					// class.
					GeneralizedGestureClass gclass = gestureBrowser.addGestureClass(gesture, definition);
					if(gclass!= null) {
						ClassifyAllCommand command = new ClassifyAllCommand(gestureBrowser.getGesturesContainer());
						command.activate(gclass);
					}
				}
				else {
					SimpleGestureDefinition definition = new SimpleGestureDefinition(commandPanel.getName(), 
							commandPanel.description.getText(), 
							gesture.getTumbnail(GlobalParameters.DICTIONARY_ITEM_WIDTH, GlobalParameters.DICTIONARY_ITEM_HEIGHT, !isCommand), 
							gesture.getTumbnail(GlobalParameters.MENU_ITEM_WIDTH, GlobalParameters.MENU_ITEM_HEIGHT, !isCommand),
							isCommand?commandPanel.getOperation():null, 
									commandPanel.getScopeType(),
									isCommand,
									true);

					GeneralizedGestureClass gclass = gestureBrowser.addParameterClass(gesture, definition);
					if(gclass!= null) {
						ClassifyAllParametersCommand command = new ClassifyAllParametersCommand(gestureBrowser.getGesturesContainer());
						command.activate(gclass);
					}
					
				}
				// The dialog closes whether or not a class was added.
				closeDialog();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});

		panel.add(applyButton);
		panel.add(closeButton);

		return panel;
	}
	/**
	 * Disposing ends the modal display, so the caller's setVisible(true) returns.
	 */
	private void closeDialog() {
		super.dispose();
	}

	private JPanel createRecognitionPanel() {
		JPanel pane = new JPanel();

		return pane;
	}


	/**
	 * Stacks only the command panel vertically; the side effect of assigning commandPanel is what
	 * the rest of the dialog relies on.
	 */
	private JPanel createGeneralPanel() {
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane,BoxLayout.Y_AXIS));
		
		// command definition
		commandPanel = new CommandDefinitionPanel();
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				commandPanel.enableOperations(true);

			}
		};
		pane.add(commandPanel);

		return pane;
	}
	
	/**
	 * Pairs a display name with an int scope type; toString supplies the combo label.
	 */
	class ScopeSelection{
		int type;
		String name;
		ScopeSelection(String name, int type){
			this.name = name;
			this.type = type;
		}
		public String toString(){
			return name;
		}
	}

	/**
	 * Three labelled rows (name, description, operation). They are prefilled from gclass when
	 * editing.
	 */
	class CommandDefinitionPanel extends JPanel {

		JTextField name;
		JComboBox scope;
		JTextArea description;
		JComboBox operation;

		CommandDefinitionPanel() {


			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			JPanel namePanel = new JPanel();
			namePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			JLabel nameLabel = new JLabel("Name");
			name = new JTextField(10);
			
			name.addKeyListener(new KeyAdapter() {

				// Enables Insert only when the trimmed name is non-empty, so "  " keeps it
				// disabled.
				public void keyReleased(KeyEvent e) {
					if(name.getText().trim().equals("")) applyButton.setEnabled(false);
					else applyButton.setEnabled(true);

				}
			});
			
			
			// Fixed 80-wide labels make the fields of all rows start at the same x.
			nameLabel.setPreferredSize(new Dimension(80,(int)name.getPreferredSize().getHeight()));
			namePanel.add(nameLabel);
			namePanel.add(name);

			
			JPanel descriptionPanel = new JPanel();
			descriptionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
			JLabel descriptionLabel = new JLabel("Description");
			description = new JTextArea(4,10);
			description.setLineWrap(true);
			description.setWrapStyleWord(true);
			JScrollPane scroll = new JScrollPane(description, 
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			
			descriptionLabel.setPreferredSize(new Dimension(80,(int)scroll.getPreferredSize().getHeight()));
			descriptionPanel.add(descriptionLabel);
			descriptionPanel.add(scroll);

			
			add(namePanel);
			add(descriptionPanel);


			Collection<Operation> operations = gestureBrowser.functionsBar.list.getOperations();

			JPanel operationsPanel = new JPanel();
			operationsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			operationsPanel.setLayout(new BoxLayout(operationsPanel, BoxLayout.X_AXIS));
			JLabel operationLabel = new JLabel("Operation");
			operationLabel.setPreferredSize(new Dimension(80,(int)operationLabel.getPreferredSize().getHeight()));
			operation = new JComboBox(operations.toArray());
			// "None" at index 0 shifts every operation down by one. It is a String, so
			// getOperation returns null for it.
			operation.insertItemAt("None", 0);
			operation.setSelectedIndex(0);
			operationsPanel.add(operationLabel);
			operationsPanel.add(operation);

			add(operationsPanel);
			
			if(gclass != null) {
				name.setText(gclass.getDefinition().getName());
				description.setText(gclass.getDefinition().getDescription());
				// The list index is offset by one for "None": an operation at list index 2 appears
				// at combo index 3. An index below 0 leaves "None" selected. The combo text is
				// then written back as the operation name.
				int index = gestureBrowser.functionsBar.getOperationList().getOperationIndex(gclass.getDefinition().getOperation());
				if(index >=0) {
					operation.setSelectedIndex(index+1);
					gclass.getDefinition().setOperationName(operation.getSelectedItem().toString());
				}
			}

			this.add(new JPanel());
			
		}
		
		public void enableOperations(boolean b) {
			operation.setEnabled(b);
			
		}

		/**
		 * Null whenever the selected item is not an Operation, that is "None".
		 */
		public Operation getOperation() {
			if(operation.getSelectedItem() instanceof Operation)
			return (Operation)operation.getSelectedItem();
			else return null;
		}

		/**
		 * Always lowercased, so "Copy" is stored as "copy".
		 */
		public String getName() {
			return name.getText().toLowerCase();
		}
		/**
		 * Yields -1 while no scope combo is set.
		 */
		public int getScopeType() {
			if(scope == null) return -1;
			return ((ScopeSelection)scope.getSelectedItem()).type;
		}
		public String getDescription() {
			return description.getText();
		}
		
		/**
		 * Clears only the text fields; the operation selection stays.
		 */
		public void clean() {
			description.setText("");
			name.setText("");
		}

	}



}

/*
 * Shows gesture classes as icon-and-caption cells in wrapping rows, sorted by label. A double
 * click opens the modal definition dialog for the selected class and then refreshes that item.
 * Backspace removes the selected class from the container and the model. Holding F filters on the
 * selected classes, and releasing F sends activate(null). ListItem caches the name and operation,
 * so edits appear only after update is called.
 */
package inria.paperoles.ui;

import inria.paperoles.customization.GestureFilteringCommand;
import inria.paperoles.gestures.recognition.GeneralizedGestureClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GestureList extends JList implements ListSelectionListener{

	/**
	 * One filtering command, shared by the key press and key release handlers.
	 */
	GestureFilteringCommand filteringCommand;
	
	public GestureList(final GesturesContainer gcontainer) {
		super(new DefaultListModel());

		this.setCellRenderer(new GestureCellRenderer());
		// A row count of -1 with HORIZONTAL_WRAP fills the width first, then wraps.
		this.setVisibleRowCount(-1);
		this.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		
		filteringCommand = new GestureFilteringCommand(gcontainer);

		addListSelectionListener(this);
		addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt) {
				// Single clicks only change the selection.
				if(evt.getClickCount()<2) 
					return;

				editSelectedGesture(gcontainer.getBrowserFrame(), evt.getXOnScreen(),evt.getYOnScreen());
			} 
		});
		
		addKeyListener(new KeyAdapter() {
			// Set only when a press actually started filtering, so releasing F with nothing
			// selected sends nothing.
			boolean fpressed = false;
			@Override
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode()==KeyEvent.VK_BACK_SPACE) {
					ListItem selection = (ListItem) getSelectedValue();
					if(selection == null) return;
					
					// The class is removed from the container first, then its item is removed from
					// the model.
					gcontainer.removeGestureClass(selection.getGestureClass());
					((DefaultListModel) getModel()).removeElement(selection);
				}
				
				else if (evt.getKeyCode()==KeyEvent.VK_F){ // perform filtering iterations
					Vector<GeneralizedGestureClass> selectedClasses = new Vector<GeneralizedGestureClass>();
					for(Object object: getSelectedValues()) {
						GeneralizedGestureClass gclass = ((ListItem)object).getGestureClass();
						selectedClasses.add(gclass);
					}
					if(!selectedClasses.isEmpty()) {
						filteringCommand.activate(selectedClasses);
						fpressed = true;
					}
				}
			}
			
			@Override
			public void keyReleased(KeyEvent evt) {
				if (evt.getKeyCode()==KeyEvent.VK_F && fpressed){
					fpressed =  false;
					filteringCommand.activate(null);
				}
					
			}
			
		});
		
	}
	
	private void editSelectedGesture(GestureBrowser browser, int x, int y) {
		
		ListItem selection = (ListItem) getSelectedValue();
		if(selection == null) return;
		
		// The dialog is modal, so setVisible blocks until it closes and the update below sees the
		// edits. The -200 offsets place it up and left of the click.
		new GestureDefinitionDialog(
				browser,
				selection.getGestureClass(),
				null,
				x-200,
				y-200).setVisible(true);
		
		selection.update();
		
	}
	
	/**
	 * Called by the dialog's edit branch to refresh the cached label and operation.
	 */
	public void updateSelectedGesture() {
		
		ListItem selection = (ListItem) getSelectedValue();
		if(selection == null) return;
				
		selection.update();
	}
	
	
	
	public void addGesture(GeneralizedGestureClass gclass){
		// create item
		ListItem listItem = new ListItem(gclass);

		// find index
		
		int i=0;
		// Linear scan for the first label that String.compareTo puts after the new one. With
		// "a","c", inserting "b" stops at i=1. Equal labels go after existing ones, and an empty
		// model gives i=0.
		for(; i < ((DefaultListModel)getModel()).getSize(); i++) {
			ListItem item = 
					(ListItem)((DefaultListModel)getModel()).getElementAt(i);
			// stop if greater
			if(listItem.getLabel().compareTo(item.getLabel()) < 0) 
				break;
		}
        // insert item in sorted order
        ((DefaultListModel)getModel()).insertElementAt(listItem,i);
	}

	/**
	 * Returns the classes in display (sorted) order.
	 */
	public Vector<GeneralizedGestureClass> getGestures(){
		Vector<GeneralizedGestureClass> classes = new Vector<GeneralizedGestureClass>();
		for(int i=0; i < ((DefaultListModel)getModel()).getSize(); i++) {
			ListItem item = 
					(ListItem)((DefaultListModel)getModel()).getElementAt(i);
			classes.add(item.getGestureClass());
		}
		return classes;
	}
	
	final static Color selectColor = GlobalParameters.LIST_SELECTION_COLOR;

	private class GestureCellRenderer extends JLabel implements ListCellRenderer{

		public GestureCellRenderer() {
			setFont(new Font("Arial",Font.PLAIN,10));
			setForeground(Color.black);
			setOpaque(true);
			setVerticalTextPosition(JLabel.BOTTOM);
			setHorizontalTextPosition(JLabel.CENTER);
			setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
			setPreferredSize(new Dimension(75,80));
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			
			ListItem item = (ListItem)value;
			
			// Items with a non-empty operation show ":" plus the operation, for example ":copy",
			// instead of their label.
			if( item.hasOperation() )
				setText(":"+item.getOperation());
			else setText(item.getLabel());
			setIcon(item.gimage);
			
			setBackground(isSelected?selectColor:Color.white);

			return this;
		}

	}

	private class ListItem {
		GeneralizedGestureClass gclass;
		Icon gimage;
		String label,operation=null;

		/**
		 * Takes a snapshot of the name, image and operation at creation.
		 */
		ListItem(GeneralizedGestureClass gclass){
			this.gclass = gclass;
			gimage = gclass.getDefinition().getImage();
			label = gclass.getName();
			if(gclass.getDefinition().getOperation() != null) operation = gclass.getDefinition().getOperation();
		}
		/**
		 * Re-reads the name and operation and clears the operation when the definition no longer
		 * has one; the image is not refreshed.
		 */
		public void update(){
			label = gclass.getName();
			if(gclass.getDefinition().getOperation() != null) operation = gclass.getDefinition().getOperation();
			else operation = null;
		}
		
		public GeneralizedGestureClass getGestureClass(){
			return gclass;
		}
		public String getLabel() { return label; }
		public String getOperation() { return operation; }
		/**
		 * An empty string counts as no operation.
		 */
		public boolean hasOperation() { return !( operation == null || operation.isEmpty()) ; }
		public Icon getImage(){ return gimage; }
	}

	private GeneralizedGestureClass getSelectedClass(){
		Object[] selection = this.getSelectedValues();
		if(selection != null && selection.length >0 )
			return ((ListItem)selection[0]).getGestureClass();
		return null;
	}
	public void valueChanged(ListSelectionEvent arg0) {}

	/**
	 * Clears the model, then re-adds each class through addGesture, so the result is sorted; null
	 * leaves the list empty.
	 */
	public void loadGestures(Vector<GeneralizedGestureClass> classes) {
		((DefaultListModel)getModel()).clear();
		if(classes == null) return;
		for(GeneralizedGestureClass gclass: classes) addGesture(gclass);
	}



}

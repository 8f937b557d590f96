/*
 * Lists pen data entries grouped under date header rows, and lets the user show the selected
 * entries or assign them to a score file. Each row is a ListItem wrapping a PenDataEntry; header
 * rows are flagged, and show and assign changes ignore them. Selection changes enable or disable
 * the parent window's assign, unassign and show buttons. assignTo recomputes every row's assigned
 * mark against a score file.
 */
package inria.paperoles.ui;

import inria.paperoles.data.PenDataEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataList extends JList implements ListSelectionListener{
	HashSet<String> dates; // set of different dates for the PenDataEntries. Using a HashSet allows to check for the presence of an element in it efficiently
	final static Color DATE_COLOR = new Color(210, 210, 230);
	DataListWindow parent;
	/**
	 * Indices marked shown by the last showSelections call; null until the first call.
	 */
	int[] shownIndices;

	public DataList(DataListWindow parent)
	{
		super(new DefaultListModel());
		setCellRenderer(new EntryCellRenderer());
		setVisibleRowCount(-1);
		setLayoutOrientation(JList.VERTICAL);
		addListSelectionListener(this);
		dates = new HashSet<String>();
		this.parent = parent;
	}

	public void addEntry(PenDataEntry entry, boolean assigned)
	{
		// A new date inserts its header at the top. The entry itself always goes to index 1,
		// directly below the top row, so under that header later-added entries appear above
		// earlier ones.
		if (!dates.contains(entry.getDate())) {
			DataList.ListItem listItem = new DataList.ListItem(entry, true, false);
			((DefaultListModel)getModel()).insertElementAt(listItem, 0);
			dates.add(entry.getDate());
		}
		DataList.ListItem listItem = new DataList.ListItem(entry, false, assigned);
		((DefaultListModel)getModel()).insertElementAt(listItem, 1);
	}
	public void showSelections()
	{
		// Rows shown earlier are reset before the new selection is marked. Each newly shown row's
		// file, under DATA_FOLDER, is dispatched to the parent window.
		if(shownIndices != null)
			for(int i = 0; i < getModel().getSize(); i++)
				((DataList.ListItem)((DefaultListModel)getModel()).get(i)).setShow(false);
		shownIndices = getSelectedIndices();
		for(int i = 0; i < shownIndices.length; i++) {
			DataList.ListItem listItem = (DataList.ListItem)((DefaultListModel)getModel()).get(shownIndices[i]);
			listItem.setShow(true);
			parent.dispatchData(GlobalParameters.DATA_FOLDER + listItem.getEntry().getFileName());
		}
		repaint();
	}
	public void assignSelections(String source)
	{
		int[] shownIndices = getSelectedIndices();
		// Links each selected entry to the source score file. Since the selection is now assigned,
		// only unassign is left enabled.
		for(int i = 0; i < shownIndices.length; i++)
			((DataList.ListItem)((DefaultListModel)getModel()).get(shownIndices[i])).setAssign(source);
		parent.getAssignButton().setEnabled(false);
		parent.getUnAssignButton().setEnabled(true);
		repaint();
	}
	public void unassignSelections()
	{
		int[] shownIndices = getSelectedIndices();
		for(int i = 0; i < shownIndices.length; i++)
			((DataList.ListItem)((DefaultListModel)getModel()).get(shownIndices[i])).setAssign(null);
		parent.getUnAssignButton().setEnabled(false);
		parent.getAssignButton().setEnabled(true);
		repaint();
	}
	static final Color selectColor = GlobalParameters.LIST_SELECTION_COLOR;
	private class EntryCellRenderer extends JLabel implements ListCellRenderer {
		public EntryCellRenderer() {
			setFont(new Font("Arial", Font.PLAIN, 10));
			setForeground(Color.black);
			setOpaque(true);
			setVerticalTextPosition(JLabel.BOTTOM);
			setHorizontalTextPosition(JLabel.CENTER);
			setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			DataList.ListItem item = (DataList.ListItem) value;
			// Header rows get a shaded background and no selection highlight. Entry rows get " *"
			// when assigned, blue text when shown, and the selection colour when selected.
			if(item.dateFlag) {
				setText(item.getDate());
				setBackground(DATE_COLOR);
				setForeground(Color.black);
			}
			else {
				if(item.assigned)
					setText(item.getLabel() + " *");
				else
					setText(item.getLabel());
				setForeground(item.isShown()? Color.blue:Color.black);
				setBackground(isSelected ? selectColor : Color.white);
			}
			return this;
		}
	}
	private class ListItem {
		PenDataEntry entry;
		boolean dateFlag;
		boolean shown;
		boolean assigned;

		ListItem(PenDataEntry entry, boolean dateFlag, boolean assigned) {
			this.shown = false;
			this.assigned = false;
			this.entry = entry;
			this.dateFlag = dateFlag;
			this.assigned = assigned;
		}
		public void setShow(boolean b) {
			if(dateFlag) return;
			shown = b;
		}
		public PenDataEntry getEntry() {
			return entry;
		}
		public void setAssign(String source) {
			if(dateFlag) return;
			entry.linkWithScoreFile(source);
			// Linking with null unlinks the entry and clears its assigned mark.
			assigned = source != null;
		}
		public void match(String source) {
			if(dateFlag) return;
			// An entry counts as assigned only when its score file equals source, so a null source
			// clears every mark.
			if(source != null && entry.getScoreFile() != null && entry.getScoreFile().equals(source))
				assigned = true;
			else
				assigned = false;
		}
		public String getDate() {
			return entry.getDate();
		}
		public boolean isShown(){
			return shown;
		}
		public String getLabel() {
			// The leading spaces indent entries under their date header.
			return "          " + entry.getTime();
		}
		public String toString() {
			return (dateFlag) + "    " + entry.getTime() + " " + entry.getDate();
		}
	}
	public void valueChanged(ListSelectionEvent e) {
		// Without a score, the buttons keep their current state.
		if(!parent.scoreExists())
			return;
		int[] shownIndices = getSelectedIndices();
		boolean toAssign = false, toUnAssign = false, toShow = false;
		// Each button is enabled when at least one selected entry row qualifies: an unassigned
		// entry for assign, an assigned one for unassign, and any entry for show. A selection of
		// only headers disables all three.
		for(int i = 0; i < shownIndices.length; i++) {
			DataList.ListItem item = (DataList.ListItem)((DefaultListModel)getModel()).get(shownIndices[i]);
			if((!item.dateFlag) && (!item.assigned))
				toAssign = true;
			if((!item.dateFlag) && (item.assigned))
				toUnAssign = true;
			if(!item.dateFlag)
				toShow = true;
		}
		if(toAssign)
			parent.getAssignButton().setEnabled(true);
		else
			parent.getAssignButton().setEnabled(false);
		if(toUnAssign)
			parent.getUnAssignButton().setEnabled(true);
		else
			parent.getUnAssignButton().setEnabled(false);
		if(toShow)
			parent.getShowButton().setEnabled(true);
		else
			parent.getShowButton().setEnabled(false);
	}
	public void assignTo(String source)
	{
		for(int i = 0; i < ((DefaultListModel)getModel()).size(); i++) {
			DataList.ListItem item = (DataList.ListItem)((DefaultListModel)getModel()).elementAt(i);
			item.match(source);
		}
		repaint();
	}
	public void clear()
	{
		((DefaultListModel)getModel()).removeAllElements();
		// Clearing dates as well lets later addEntry calls recreate the headers.
		dates.clear();
	}
}

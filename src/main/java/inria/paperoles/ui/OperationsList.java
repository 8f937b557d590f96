package inria.paperoles.ui;

import inria.paperoles.operations.Operation;

import java.awt.Component;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * The list of the defined operations shown in the Operations bar, in name order.
 * Each shows as its definition, e.g. "transpose($1, $2*)".
 */
@SuppressWarnings("serial")
public class OperationsList extends JList {

	public OperationsList(GesturesContainer gcontainer) {
		super(new DefaultListModel());
		setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((Operation) value).definition(), index, isSelected, cellHasFocus);
			}
		});
	}

	/** Adds the operation in name order; it replaces an operation of the same name. */
	public void addOperation(Operation operation) {
		DefaultListModel model = (DefaultListModel) getModel();
		int index = getOperationIndex(operation.getName());
		if (index >= 0)
			model.removeElementAt(index);
		int i = 0;
		for (; i < model.getSize(); i++)
			if (operation.getName().compareTo(((Operation) model.getElementAt(i)).getName()) < 0)
				break;
		model.insertElementAt(operation, i);
	}

	/** @return the operations in display order */
	public Vector<Operation> getOperations() {
		Vector<Operation> operations = new Vector<Operation>();
		for (int i = 0; i < getModel().getSize(); i++)
			operations.add((Operation) getModel().getElementAt(i));
		return operations;
	}

	/** @return the display index of the operation of that name, -1 if none */
	public int getOperationIndex(String name) {
		for (int i = 0; i < getModel().getSize(); i++)
			if (((Operation) getModel().getElementAt(i)).getName().equals(name))
				return i;
		return -1;
	}

	public SortedMap<String, Operation> getOperationsMap() {
		SortedMap<String, Operation> map = new TreeMap<String, Operation>();
		for (Operation operation : getOperations())
			map.put(operation.getName(), operation);
		return map;
	}

	public Vector<Operation> getOperationsVector() {
		return getOperations();
	}

	public void loadOperations(Vector<Operation> operations) {
		((DefaultListModel) getModel()).clear();
		if (operations == null)
			return;
		for (Operation operation : operations)
			addOperation(operation);
	}
}

package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * The sync table: one row per visible row of the sync list (a
 * {@link SyncAction}, or a String naming the folder of the rows below).
 * Every column holds the row's object; {@link SessionRenderer} shows the
 * column's part of it: left name, size, date, action, right date, size, name.
 */
public class SyncTableModel extends AbstractTableModel {
	private final SyncListModel list;
	private final SyncDialog dialog;

	public SyncTableModel(SyncListModel list, SyncDialog dialog) {
		this.list = list;
		this.dialog = dialog;
	}

	public int getColumnCount() {
		return SyncDialog.operatorLabels.length;
	}

	public String getColumnName(int column) {
		return SyncDialog.operatorLabels[column];
	}

	public Class getColumnClass(int column) {
		return Object.class;
	}

	public int getRowCount() {
		return list.getSize();
	}

	public Object getValueAt(int row, int column) {
		return list.getElementAt(row);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}

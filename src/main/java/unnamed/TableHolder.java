package unnamed;

import javax.swing.JTable;

/**
 * The row layout of the sync table: rows holding a folder path (a String)
 * head the rows of that folder and span the whole width.
 */
public class TableHolder {
	/** The table, set once it is made. */
	public JTable table;

	/** @return how many columns the row's first cell spans */
	public int getRowSpan(int row) {
		return table != null && table.getModel().getValueAt(row, 0) instanceof String ? table.getColumnCount() : 1;
	}
}

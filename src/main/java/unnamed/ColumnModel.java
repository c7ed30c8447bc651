package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The columns of a file table, some of which may be hidden. Hidden columns are kept, so that they
 * come back at their place when shown again.
 */
public class ColumnModel extends DefaultTableColumnModel {
	/** Every column, shown or not, in model order. */
	private final List allColumns = new ArrayList();

	@Override
	public void addColumn(TableColumn column) {
		if (!this.allColumns.contains(column)) {
			this.allColumns.add(column);
		}
		super.addColumn(column);
	}

	/** @return the column of a model index, shown or not; null when there is none. */
	public TableColumn findColumn(int modelIndex) {
		for (Iterator i = this.allColumns.iterator(); i.hasNext();) {
			TableColumn column = (TableColumn) i.next();
			if (column.getModelIndex() == modelIndex) {
				return column;
			}
		}
		return null;
	}

	/** Shows or hides a column. */
	public void setColumnVisible(TableColumn column, boolean visible) {
		if (column == null) {
			return;
		}
		boolean shown = this.tableColumns.contains(column);
		if (visible && !shown) {
			super.addColumn(column);
			// move it to its place among the shown columns
			int target = 0;
			for (Iterator i = this.allColumns.iterator(); i.hasNext();) {
				TableColumn c = (TableColumn) i.next();
				if (c == column) {
					break;
				}
				if (this.tableColumns.contains(c)) {
					target++;
				}
			}
			moveColumn(getColumnCount() - 1, target);
		} else if (!visible && shown) {
			super.removeColumn(column);
		}
	}
}

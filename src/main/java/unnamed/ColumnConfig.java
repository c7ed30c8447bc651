package unnamed;

import java.util.Comparator;
import java.util.Date;

/**
 * The sort order of a file table: the column to sort by and the direction. Compares file nodes by
 * that column; equal values fall back to the name.
 */
public class ColumnConfig implements Comparator {
	/** Model index of the column: see {@link BaseFileTableModel}. */
	public int sortColumn;

	/** True for ascending. */
	public boolean sortOrder;

	public ColumnConfig(int column, boolean ascending) {
		this.sortColumn = column;
		this.sortOrder = ascending;
	}

	public int compare(Object a, Object b) {
		RemoteFile f1 = (RemoteFile) a;
		RemoteFile f2 = (RemoteFile) b;
		if (f1 == null || f2 == null) {
			return f1 == null ? (f2 == null ? 0 : -1) : 1;
		}
		int result = 0;
		switch (this.sortColumn) {
			case 1:
				result = Long.compare(f1.getSize(), f2.getSize());
				break;
			case 3:
				Date d1 = f1.getModifiedDate();
				Date d2 = f2.getModifiedDate();
				result = d1 == null ? (d2 == null ? 0 : -1) : d2 == null ? 1 : d1.compareTo(d2);
				break;
			case 0:
				break;
			default:
				result = compareText(BaseFileTableModel.getColumnValue(f1, this.sortColumn), BaseFileTableModel.getColumnValue(f2, this.sortColumn));
				break;
		}
		if (result == 0) {
			result = compareText(f1.getName(), f2.getName());
		}
		return this.sortOrder ? result : -result;
	}

	private static int compareText(Object s1, Object s2) {
		String t1 = s1 == null ? "" : s1.toString();
		String t2 = s2 == null ? "" : s2.toString();
		int r = t1.compareToIgnoreCase(t2);
		return r != 0 ? r : t1.compareTo(t2);
	}
}

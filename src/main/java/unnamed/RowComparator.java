package unnamed;

import java.util.Comparator;
import java.util.Date;

/**
 * Sort order of a pane's files: by column 0 name, 1 size, 2 date (else by
 * name), ascending or not; folders always come first.
 */
public class RowComparator implements Comparator {
	public final int column;
	public final boolean ascending;

	public RowComparator(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public int compare(Object a, Object b) {
		if (!(a instanceof RemoteFile) || !(b instanceof RemoteFile)) {
			return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
		}
		RemoteFile f1 = (RemoteFile) a;
		RemoteFile f2 = (RemoteFile) b;
		if (f1.isDirectory() != f2.isDirectory()) {
			return f1.isDirectory() ? -1 : 1;
		}
		int result;
		switch (column) {
		case 1:
			result = Long.compare(f1.getSize(), f2.getSize());
			break;
		case 2:
			result = Long.compare(time(f1.getModifiedDate()), time(f2.getModifiedDate()));
			break;
		default:
			result = 0;
		}
		if (result == 0) {
			result = String.valueOf(f1.getName()).compareToIgnoreCase(String.valueOf(f2.getName()));
		}
		return ascending ? result : -result;
	}

	private static long time(Date date) {
		return date != null ? date.getTime() : 0;
	}
}

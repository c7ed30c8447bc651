/*
 * Orders RemoteFile entries by a collator comparison of the keys DialogUtil.combine builds from
 * each path, its own separator and FolderSync.separator; null entries sort after all non-null
 * ones.
 */
package unnamed;

import java.util.Comparator;

final class NameComparator implements Comparator {
	NameComparator() {
	}

	public final int compare(Object o1, Object o2) {
		if (o1 == null) {
			if (o2 == null) {
				return 0;
			}
			return 1;
		}
		if (o2 == null) {
			return -1;
		}
		RemoteFile left = (RemoteFile) o1;
		RemoteFile right = (RemoteFile) o2;
		String leftName = DialogUtil.combine(left.getPath(), left.getSeparator(), FolderSync.separator);
		String rightName = DialogUtil.combine(right.getPath(), right.getSeparator(), FolderSync.separator);
		return FolderSync.collator.compare(leftName, rightName);
	}
}

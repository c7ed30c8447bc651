/*
 * Keeps a browser's selection fields and status line in step with its list selection. On each
 * settled change it records the selected count and first row and makes the table model read-only
 * when more than one row is picked. It then sums the sizes of the selected files and writes
 * folder, file and selection totals to the status label.
 */
package unnamed;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import resources.bundle.StringUtil;

public final class FileSelectionListener implements ListSelectionListener {
	private javax.swing.JLabel statusLabel;
	private BrowserView browser;

	public FileSelectionListener(BrowserView browser, javax.swing.JLabel statusLabel, ListSelectionModel sm) {
		this.browser = browser;
		this.statusLabel = statusLabel;
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still adjusting are skipped, so this runs once per
		// settled change.
		if (!e.getValueIsAdjusting()) {
			final int[] sel = browser.list.getSelectedIndices();
			StringBuffer buf = new StringBuffer();

			if (sel.length > 1) {
				((RenameTableModel) browser.fileTable.getModel()).setReadOnly(true);
			} else {
				if (sel.length == 1) {
					browser.selectedRow = sel[0];
				}

				((RenameTableModel) browser.fileTable.getModel()).setReadOnly(false);
			}

			browser.selectedCount = sel.length;
			browser.selectedSize = 0L;

			if (sel.length > 0) {
				browser.firstSelectedRow = sel[0];
			}

			for (int i = 0; i < sel.length; i++) {
				RemoteFile file = (RemoteFile) browser.fileTable.getModel().getValueAt(sel[i], 0);

				// Only non-symlink files add to the size, so two files of 100 and 50 bytes plus a
				// folder total 150.
				if ((file != null) && file.isFile() && !file.isSymlink()) {
					browser.selectedSize += file.getSize();
				}
			}

			buf.append(browser.folderCount + " " + StringUtil.tran("Folders") + ", " + browser.fileCount + " " + StringUtil.tran("Files") + ", " + browser.selectedCount
					+ " " + StringUtil.tran("Selected") + " (" + WindowUtil.formatSize(browser.selectedSize) + " / " + WindowUtil.formatSize(browser.totalSize) + ")");
			statusLabel.setText(buf.toString());
			browser.lastSelectionChange = System.currentTimeMillis();
		}
	}
}

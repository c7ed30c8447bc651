/*
 * Table model that shows a parent-directory row at index 0 and shifts the inherited rows down by
 * one. contentsChanged refreshes the table, selects the browser's pending file and restores the
 * rows saved in the browser's selection map. applySelection saves that selection, sets a new
 * comparator, mirrors the sort into the other model while FileTable is active, and then starts
 * sorting.
 */
package unnamed;

/**
 * A model for a sortable table.
 */
public final class SortableTableModel extends RenameTableModel {
	public boolean parentRowVisible = true;
	private int anchorRow = 0;
	private int rowCount = 0;
	private ColumnConfig sortConfig = null;
	private boolean selectionPending = false; 

	public SortableTableModel(BrowserView browser) {
		super(browser);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row n maps to inherited row n-1, and row 0 has no file.
		if (rowIndex == 0) {
			return null;
		}

		return super.getValueAt((rowIndex - 1) * 1, columnIndex);
	}

	/**
	 * Updates the remote file.
	 */
	public void setValueAt(Object value, int row, int column) {
		if (row == 0) {
			System.err.println("#1. Parent directory cannot be modified");
		} else {
			super.setValueAt(value, row, column); // the rename looks the file up through this model's getValueAt
		}
	}

	public int getRowCount() {
		// Adds the parent row, so 5 inherited rows give 6.
		rowCount = super.getRowCount();

		if (browser == null) {
			return rowCount + 1;
		} else {
			return rowCount + 1;
		}
	}

	public void contentsChanged(javax.swing.event.ListDataEvent e) {
		this.fireTableDataChanged();
		final BrowserView btv = (BrowserView) browser;
		btv.fileTable.clearSelection();
		final RemoteFile pendingFile = btv.pendingFile;
		// Cleared at once so the pending file is selected only one time.
		btv.pendingFile = null;

		// select the pending file
		if (pendingFile != null) {
			long rows;

			if (pendingFile.isDirectory()) {
				rows = btv.fileModel.getDirectoryCount();
			} else {
				rows = (btv.fileModel.getFileCount() + btv.fileModel.getDirectoryCount());
			}

			// Rows start at 1, after the parent row; a pending directory is searched only within
			// the first getDirectoryCount rows.
			for (int i = 1; i <= rows; i++) {
				RemoteFile file = (RemoteFile) this.browser.fileTable.getValueAt(i, 0);

				// Select the pending file that changed.
				if ((file != null) && pendingFile.equals(file)) {
					this.browser.getSelection().put(file, file);

					WindowUtil.scrollToRow(this.browser.fileTable, i);

					break;
				}
			}
		}

		// restore the previous selection
		if (selectionPending || !this.browser.getSelection().isEmpty()) {
			selectionPending = false;
			int p = -1;
			int k = 0;

			// Consecutive selected rows form runs with start p and extra length k; rows 3, 4 and 5
			// give p=3 and k=2, which selects rows 3 through 5.
			for (int i = 0; i < this.browser.fileTable.getRowCount(); i++) {
				RemoteFile rf = (RemoteFile) this.browser.fileTable.getValueAt(i, 0);

				if (rf != null) {
					if (this.browser.getSelection().containsKey(rf)) {
						if (p > 0) {
							k++;
						} else {
							p = i;
							k = 0;
						}
					} else {
						if (p > 0) {
							// found end of series
							this.browser.fileTable.addRowSelectionInterval(p, p + k);
							p = -1;
						}
					}
				}
			}

			this.browser.getSelection().clear();

			// Closes a run that was still open when the scan reached the last row.
			if (p > 0) {
				this.browser.fileTable.addRowSelectionInterval(p, p + k);
			}

			btv.pendingFile = null;
		}
	}

	public void applySelection(int column, boolean ascending) {
		// Makes the next contentsChanged restore the selection even if none was saved.
		selectionPending = true;
		final BrowserView btv = (BrowserView) browser;
		FileListModel flm = btv.fileModel;
		this.browser.getSelection().clear();
		int[] rows = this.browser.fileTable.getSelectedRows();

		for (int i = 0; i < rows.length; i++) {
			RemoteFile rf = (RemoteFile) this.browser.fileTable.getValueAt(rows[i], 0);

			if (rf != null) {
				this.browser.getSelection().put(rf, rf);
			}
		}

		sortConfig = new ColumnConfig(column, ascending);
		flm.setComparator(sortConfig);

		if (btv.getSortableModel() != null) {
			if (FileTable.isActive()) {
				// mirror the sort into the synchronized pane, but not back again
				FileTable.setActive(false);
				// finally puts the active flag back even if the mirrored call throws.
				try {
					btv.getSortableModel().applySelection(column, ascending);
				} finally {
					FileTable.setActive(true);
				}
			}
		}

		// Sorting starts only after the selection is saved and the comparator is set.
		flm.startSort();
	}
}

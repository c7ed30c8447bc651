package unnamed;

import javax.swing.SwingUtilities;

/**
 * Scrolls the file table so that its selected row is visible (on the event thread).
 */
public class SelectedRowTask implements Runnable {
	private final RemoteDirectoryModel model;

	public SelectedRowTask(RemoteDirectoryModel model) {
		this.model = model;
	}

	public void run() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		FileTable table = model.panel.fileTable;
		int row;
		if (table != null && (row = table.getSelectedRow()) >= 0)
			table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}
}

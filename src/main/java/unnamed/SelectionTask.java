package unnamed;

import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Selects again the rows of the files the pane saved in its selection before a
 * reload (on the event thread).
 */
public class SelectionTask implements Runnable {
	private final RemoteDirectoryModel model;

	public SelectionTask(RemoteDirectoryModel model) {
		this.model = model;
	}

	public void run() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(this);
			return;
		}
		RemoteDirectoryPanel panel = model.panel;
		Map selection = panel.getSelection();
		if (panel.fileTable == null || selection == null || selection.isEmpty())
			return;
		panel.fileTable.clearSelection();
		int first = -1;
		for (int row = 0; row < panel.fileTable.getRowCount(); row++) {
			Object file = panel.fileTable.getValueAt(row, 0);
			if (file != null && selection.containsKey(file)) {
				panel.fileTable.addRowSelectionInterval(row, row);
				if (first < 0)
					first = row;
			}
		}
		selection.clear();
		if (first >= 0)
			panel.fileTable.scrollRectToVisible(panel.fileTable.getCellRect(first, 0, true));
	}
}

package unnamed;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Updates the status line of a remote pane (folders, files, selected count and size) when the
 * selection changes.
 */
public class SelectionHandler implements ListSelectionListener {
	private final RemoteDirectoryPanel panel;
	private final JLabel statusLabel;

	public SelectionHandler(RemoteDirectoryPanel panel, JLabel statusLabel, ListSelectionModel selectionModel) {
		this.panel = panel;
		this.statusLabel = statusLabel;
	}

	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			RemoteDirectoryPanel.onTableModelChanged(this.panel, null);
		}
	}
}

/*
 * Writes the result count and the selected file's path to the panel's status label once the table
 * selection settles.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class FileListSelectionStatusListener implements ListSelectionListener {
	
	private FileListPanel panel;

	FileListSelectionStatusListener(FileListPanel owner) {
		panel = owner;
	}

	public final void valueChanged(ListSelectionEvent e) {

		// Skips events while the panel is updating or the selection is still adjusting; a cleared
		// selection (-1) leaves the label as it was.
		if (!panel.updating && !e.getValueIsAdjusting()) {
			
			int selectedRow = panel.table.getSelectedRow();
			
			if (selectedRow >= 0) {
				
				RemoteFile file = (RemoteFile)panel.listModel.getElementAt(selectedRow);
				
				panel.statusLabel.setText(("[" + panel.listModel.getSize() + " file(s) found") + 
						"] " + file.getPath());
			}
		}
	}
}

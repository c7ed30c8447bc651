/*
 * Listener that forwards each action event, together with its owning panel, to
 * FileListPanel.browseForFolder.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListBrowseFolderListener implements ActionListener {

	private FileListPanel panel;

	FileListBrowseFolderListener(FileListPanel owner) {
		panel = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		FileListPanel.browseForFolder(panel, e);
	}
}

/*
 * Action labelled for opening the containing folder; each time it fires it calls openFolder on its
 * owning FileListPanel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class OpenFolderAction extends BaseAction {
	
	private FileListPanel panel;

	protected OpenFolderAction(FileListPanel owner) {
		super(StringUtil.tran("Open Containing Folder"),
				null, null, null, "open_folder");
		panel = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		panel.openFolder();
	}
}

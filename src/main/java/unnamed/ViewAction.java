/*
 * Action with two modes: built with a FileListPanel it views the file in the selected table row,
 * and built with a FilePanel it passes that panel's selected row file to moveOrCopyEntry.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ViewAction extends BaseAction {

	private FileListPanel panel;

	private FilePanel browser;

	protected ViewAction(FileListPanel owner) {
		super(StringUtil.tran("View"), null,
				StringUtil.tran("View the selected file"), null, "view");
		panel = owner;
	}

	protected ViewAction(FilePanel owner) {
		super(StringUtil.tran("View"), AppContext.viewIcon,
				StringUtil.tran("View the selected file"), null, "view");
		browser = owner;
	}

	@Override
	public final boolean isEnabled() {
		// Always enabled in list mode; in FilePanel mode it is enabled only when the selected row
		// holds an entry that is a file.
		return browser == null || browser.getSelectedRowFile() != null && browser.getSelectedRowFile().isFile();
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {
		// FilePanel mode is checked first because panel stays null in that mode.
		if (browser != null) {
			browser.moveOrCopyEntry(browser.getSelectedRowFile());
			return;
		}

		int i;

		if ((i = panel.table.getSelectedRow()) >= 0) {

			RemoteFile file = (RemoteFile) panel.listModel.getElementAt(i);

			panel.view(file);

		}
	}
}

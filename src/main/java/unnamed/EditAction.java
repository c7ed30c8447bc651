/*
 * Action that opens the file in the table's selected row through FileListPanel.edit; with no row
 * selected, getSelectedRow returns -1 and nothing happens.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditAction extends BaseAction {

	private FileListPanel panel;

	protected EditAction(FileListPanel owner) {

		super(StringUtil.tran("Edit"), null, StringUtil.tran("Edit the selected file"), null, "edit");

		panel = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {

		int i;

		if ((i = panel.table.getSelectedRow()) >= 0) {

			RemoteFile file = (RemoteFile) panel.listModel.getElementAt(i);

			panel.edit(file);

		}
	}
}

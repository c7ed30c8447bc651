package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ViewAction extends BaseAction {

	private FileListPanel panel;

	protected ViewAction(FileListPanel owner) {
		super(StringUtil.tran("View"), null,
				StringUtil.tran("View the selected file"), null, "view");
		panel = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent) {

		int i;

		if ((i = panel.table.getSelectedRow()) >= 0) {

			RemoteFile file = (RemoteFile) panel.listModel.getElementAt(i);

			panel.view(file);

		}
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Commit" of the properties dialog: applies the edited permissions to the
 * selected files (or queues CHMOD items) and closes the dialog.
 */
public final class CommitPermissionsAction extends BaseAction {
	private final PropertiesDialog dialog;

	public CommitPermissionsAction(PropertiesDialog dialog) {
		super(StringUtil.tran("Commit"), null, null, null, null);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.save();
	}
}

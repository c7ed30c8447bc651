package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Closes EditQueueItemDialog without saving (the Escape key).
 */
final class CloseAction3 extends BaseAction {

	private final EditQueueItemDialog dialog;

	CloseAction3(EditQueueItemDialog dialog) {
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1700(dialog, event);
	}
}

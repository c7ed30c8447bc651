package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Closes EditQueueItemDialog without saving (the Escape key).
 */
final class QueueItemCloseAction extends BaseAction {

	private final EditQueueItemDialog dialog;

	QueueItemCloseAction(EditQueueItemDialog dialog) {
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.closeWithoutSaving(dialog, event);
	}
}

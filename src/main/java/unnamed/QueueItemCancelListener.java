package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Cancel" button of EditQueueItemDialog.
 */
final class QueueItemCancelListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemCancelListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.closeWithoutSaving(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Reset Status" button of EditQueueItemDialog.
 */
final class QueueItemResetStatusListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemResetStatusListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.resetItemStatus(dialog, event);
	}
}

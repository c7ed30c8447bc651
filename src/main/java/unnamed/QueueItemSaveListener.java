package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "OK" button of EditQueueItemDialog.
 */
final class QueueItemSaveListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemSaveListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.saveAndClose(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Properties" button of EditQueueItemDialog.
 */
final class QueueItemEditPropertiesListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemEditPropertiesListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.editItemProperties(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target file" button of EditQueueItemDialog.
 */
final class QueueItemChooseTargetFileListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseTargetFileListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseTargetFile(dialog, event);
	}
}

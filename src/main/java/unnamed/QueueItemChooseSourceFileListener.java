package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source file" button of EditQueueItemDialog.
 */
final class QueueItemChooseSourceFileListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseSourceFileListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseSourceFile(dialog, event);
	}
}

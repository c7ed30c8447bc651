package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source folder" button of EditQueueItemDialog.
 */
final class QueueItemChooseSourceFolderListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseSourceFolderListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseSourceFolder(dialog, event);
	}
}

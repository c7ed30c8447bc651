package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target folder" button of EditQueueItemDialog.
 */
final class QueueItemChooseTargetFolderListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseTargetFolderListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseTargetFolder(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target site" button of EditQueueItemDialog.
 */
final class QueueItemChooseTargetSiteListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseTargetSiteListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseTargetSite(dialog, event);
	}
}

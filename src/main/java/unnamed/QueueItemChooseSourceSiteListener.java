package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source site" button of EditQueueItemDialog.
 */
final class QueueItemChooseSourceSiteListener implements ActionListener {

	private final EditQueueItemDialog dialog;

	QueueItemChooseSourceSiteListener(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.chooseSourceSite(dialog, event);
	}
}

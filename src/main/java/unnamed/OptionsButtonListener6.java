package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target site" button of EditQueueItemDialog.
 */
final class OptionsButtonListener6 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener6(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1200(dialog, event);
	}
}

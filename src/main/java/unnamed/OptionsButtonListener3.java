package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source site" button of EditQueueItemDialog.
 */
final class OptionsButtonListener3 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener3(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$900(dialog, event);
	}
}

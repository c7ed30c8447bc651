package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source folder" button of EditQueueItemDialog.
 */
final class OptionsButtonListener5 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener5(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1100(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Cancel" button of EditQueueItemDialog.
 */
final class OptionsButtonListener2 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener2(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1700(dialog, event);
	}
}

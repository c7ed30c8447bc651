package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target file" button of EditQueueItemDialog.
 */
final class OptionsButtonListener7 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener7(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1300(dialog, event);
	}
}

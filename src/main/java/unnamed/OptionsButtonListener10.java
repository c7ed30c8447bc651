package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "OK" button of EditQueueItemDialog.
 */
final class OptionsButtonListener10 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener10(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1600(dialog, event);
	}
}

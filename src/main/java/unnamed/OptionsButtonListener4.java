package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Source file" button of EditQueueItemDialog.
 */
final class OptionsButtonListener4 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener4(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1000(dialog, event);
	}
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Target folder" button of EditQueueItemDialog.
 */
final class OptionsButtonListener8 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener8(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1400(dialog, event);
	}
}

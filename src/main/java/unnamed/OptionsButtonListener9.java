package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Properties" button of EditQueueItemDialog.
 */
final class OptionsButtonListener9 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener9(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$1500(dialog, event);
	}
}

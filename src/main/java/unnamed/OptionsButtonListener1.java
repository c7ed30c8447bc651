package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Reset Status" button of EditQueueItemDialog.
 */
final class OptionsButtonListener1 implements ActionListener {

	private final EditQueueItemDialog dialog;

	OptionsButtonListener1(EditQueueItemDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		EditQueueItemDialog.access$800(dialog, event);
	}
}

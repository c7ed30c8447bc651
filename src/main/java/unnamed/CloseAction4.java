package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action representing closing the QueuePropertiesDialog.
 */

public final class CloseAction4 extends BaseAction {

	private QueuePropertiesDialog dialog;

	/**
	 * Constructor for CloseAction4
	 */
	protected CloseAction4(QueuePropertiesDialog to) {
		// The three nulls leave those base-action arguments unset; "close" is the name the action
		// is registered under.
		super( StringUtil.tran("Close"), null, null, null	, "close");
		dialog = to;
	}

	/**
	 * Closes the dialog
	 */
	public final void actionPerformed(ActionEvent e) {
		// Disposing matches the dialog's own DISPOSE_ON_CLOSE, so this and the window close button
		// end the dialog the same way.
		dialog.dispose();
	}

}

/*
 * Action that ignores its event and disposes the EvaluationReminderDialog it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Closes the dialog.
 */
public final class CloseAction5 extends BaseAction {
	private EvaluationReminderDialog dialog;

	protected CloseAction5(EvaluationReminderDialog dialog) {
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}

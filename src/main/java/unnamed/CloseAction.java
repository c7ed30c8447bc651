/*
 * Action, captioned Close, that disposes the AboutDialog it was created for; that dialog registers
 * it through BaseAction.bindKey.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CloseAction extends BaseAction {
	private AboutDialog dialog = null;

	protected CloseAction(AboutDialog dialog) {
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

}

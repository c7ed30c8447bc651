package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Switch Pane": gives the focus to the other pane (keymap "switch_pane").
 */
public final class AuxiliaryAction extends BaseAction {
	private final FilePanel browser;

	AuxiliaryAction(FilePanel browser) {
		super(StringUtil.tran("Switch Pane"), null, StringUtil.tran("Go to the other pane"), null, "switch_pane");
		this.browser = browser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.browser.focusOtherPane();
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Sites > Password Protection > Set Master Password: sets the master password, or changes it. */
public final class MasterPasswordSetupAction extends BaseAction {
	private final MainFrame frame;

	protected MasterPasswordSetupAction(MainFrame frame) {
		super(StringUtil.tran("Set Master Password") + "...", null, StringUtil.tran("Protect the site passwords with a master password"),
				null, "set_master_password");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		this.frame.setMasterPassword();
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Security > Master Password: sets the master password of the sites, or changes it. */
public final class MasterPasswordAction extends BaseAction {
	private final MainFrame frame;

	protected MasterPasswordAction(MainFrame frame) {
		super(StringUtil.tran("Master Password") + "...", null, StringUtil.tran("Set or change the master password"), null,
				"master_password");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		this.frame.setMasterPassword();
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Sites > Password Protection > Unlock Sites: asks for the master password and decrypts the stored
 * site passwords with it.
 */
public final class UnlockSitesAction extends BaseAction {
	private final MainFrame frame;

	protected UnlockSitesAction(MainFrame frame) {
		super(StringUtil.tran("Unlock Sites") + "...", null, StringUtil.tran("Enter the master password"), null,
				"unlock_sites");
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent event) {
		SiteManager manager = SiteManager.getInstance();
		if (!manager.isPasswordProtected()) {
			JOptionPane.showMessageDialog(this.frame, manager.hasMasterPassword() ? StringUtil.tran("The sites are unlocked.")
					: StringUtil.tran("Please setup a master password first"));
			return;
		}
		PasswordDialog input = new PasswordDialog(StringUtil.tran("Master password for site manager"), false);
		while (manager.isPasswordProtected()) {
			input.setVisible(true);
			if (input.isCancelled()) {
				return;
			}
			if (!manager.unlock(input.getPassword())) {
				DialogUtil.showError(this.frame, StringUtil.tran("Unable to unlock because of incorrect password"), null);
			}
		}
	}
}

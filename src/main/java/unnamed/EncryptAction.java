package unnamed;

import java.awt.event.ActionEvent;

/**
 * Opens the settings of the pane's site on one page (encryption, default permission, default
 * metadata ...); the caller sets the menu text.
 */
public final class EncryptAction extends BaseAction {
	private final Site site;
	private final int page;

	protected EncryptAction(FilePanel owner, Site site, int page) {
		super("", null, null, null, null);
		this.site = site;
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame.showSiteSettings(site, page);
	}
}

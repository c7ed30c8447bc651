package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * "Sites": the site button of a remote pane; shows the menu of sites to connect to under the button.
 */
public final class UpAction extends BaseAction {
	private final FilePanel browser;

	UpAction(FilePanel browser) {
		super(StringUtil.tran("Sites"), AppContext.siteIcon, StringUtil.tran("Connect to a site"), null, "sites");
		this.browser = browser;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (this.browser.syncButton != null) {
			this.browser.buildSitePopup();
			this.browser.popupMenu.show(this.browser.syncButton, 0, this.browser.syncButton.getHeight());
		}
	}
}

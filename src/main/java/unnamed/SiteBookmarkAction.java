package unnamed;

import java.awt.event.ActionEvent;

/** An entry of the site menu of a file pane: connects the pane to the site. */
public final class SiteBookmarkAction extends BaseAction {
	private final FilePanel browser;
	private final Site site;

	protected SiteBookmarkAction(FilePanel browser, Site site) {
		super(site.getDisplayName(), null, site.getHost(), null, "site_bookmark");
		this.browser = browser;
		this.site = site;
	}

	public final void actionPerformed(ActionEvent e) {
		this.browser.showDirectory(FtpFile.fromSite(this.site, this.site.getPath()), false);
	}
}

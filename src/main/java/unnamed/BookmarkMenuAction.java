package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Bookmark menu > Manage Bookmarks: edits the bookmarks of the site (the site editor's Bookmarks tab). */
public final class BookmarkMenuAction extends BaseAction {
	private final FilePanel browser;

	protected BookmarkMenuAction(FilePanel browser) {
		super(StringUtil.tran("Manage Bookmarks") + "...", null, StringUtil.tran("Manage the bookmarks"), null,
				"bookmark_manage");
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		this.browser.editSiteSettings();
	}
}

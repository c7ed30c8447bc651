package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Bookmark menu > Add Bookmark: bookmarks the current folder of the pane for its site. */
public final class AddBookmarkAction extends BaseAction {
	private final FilePanel browser;

	protected AddBookmarkAction(FilePanel browser) {
		super(StringUtil.tran("Add Bookmark"), null, StringUtil.tran("Bookmark the current folder"), null, "bookmark_add");
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		this.browser.addBookmark();
	}
}

package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** The Bookmarks button of a file pane; its menu is shown by {@link BookmarkMouseAdapter}. */
public final class BookmarkAction extends BaseAction {
	private final FilePanel browser;

	protected BookmarkAction(FilePanel browser) {
		super(StringUtil.tran("Bookmarks"), AppContext.folderIcon, StringUtil.tran("Bookmarks"), null, "bookmarks");
		this.browser = browser;
	}

	/** Does nothing; the bookmark menu is shown by the mouse adapter of the tool bar button. */
	public final void actionPerformed(ActionEvent e) {
	}

	public final boolean isEnabled() {
		return this.browser.getSelectedFile() != null;
	}
}

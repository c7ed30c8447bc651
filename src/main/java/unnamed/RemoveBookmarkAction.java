package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/** Bookmark menu > Remove Bookmark: removes the bookmark of the current folder of the pane. */
public final class RemoveBookmarkAction extends BaseAction {
	private final FilePanel browser;

	protected RemoveBookmarkAction(FilePanel browser) {
		super(StringUtil.tran("Remove Bookmark"), null, StringUtil.tran("Remove the bookmark of the current folder"), null,
				"bookmark_remove");
		this.browser = browser;
	}

	public final void actionPerformed(ActionEvent e) {
		this.browser.removeBookmark();
	}
}

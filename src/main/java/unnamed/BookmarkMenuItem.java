package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;

/** An entry of the bookmark menu of a file pane: goes to the bookmarked folder. */
public final class BookmarkMenuItem extends BaseAction {
	private final FilePanel browser;
	private final String path;

	protected BookmarkMenuItem(FilePanel browser, String path) {
		super(path, AppContext.folderIcon, null, null, "bookmark_item");
		this.browser = browser;
		this.path = path;
	}

	public final void actionPerformed(ActionEvent e) {
		try {
			this.browser.openPath(this.path);
		} catch (IOException err) {
			FilePanel.log.error(err);
		}
	}
}

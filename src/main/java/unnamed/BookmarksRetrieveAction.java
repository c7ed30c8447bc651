/*
 * Action that opens the same bookmark import window as the import action and is enabled only while
 * the session's pro flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Retrieve bookmarks.
 */
public final class BookmarksRetrieveAction extends BaseAction {
	private MainFrame mainFrame;

	protected BookmarksRetrieveAction(MainFrame mainFrame) {
		// The prefix is chosen once here, but isEnabled rereads the flag on every call.
		super((AppContext.getSession().pro ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Retrieve") + "...", null, StringUtil.tran("Retrieve the bookmarks"), null,
				"bookmarks_retrieve");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showBookmarkImport();
	}

	public boolean isEnabled() {
		return AppContext.getSession().pro;
	}
}

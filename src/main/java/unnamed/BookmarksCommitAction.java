/*
 * Action that opens the bookmark export window and is enabled only while the session's pro flag is
 * set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Commit bookmarks.
 */
public final class BookmarksCommitAction extends BaseAction {
	private MainFrame mainFrame;

	protected BookmarksCommitAction(MainFrame mainFrame) {
		// Without the pro flag the label gets StringUtil.PRO_PREFIX in front.
		super((AppContext.getSession().pro ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Commit") + "...", null, StringUtil.tran("Commit the bookmarks"), null,
				"bookmarks_commit");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showBookmarkExport();
	}

	public boolean isEnabled() {
		return AppContext.getSession().pro;
	}
}

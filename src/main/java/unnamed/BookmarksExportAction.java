/*
 * Action that opens the bookmark export window, the same window the commit action opens, and is
 * enabled only while the session's pro flag is set.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Export bookmarks.
 */
public final class BookmarksExportAction extends BaseAction {
	private MainFrame mainFrame;

	protected BookmarksExportAction(MainFrame mainFrame) {
		// The label is prefixed with StringUtil.PRO_PREFIX unless the pro flag is set.
		super((AppContext.getSession().pro ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Export") + "...", null, StringUtil.tran("Export the bookmarks"), new Integer(
				KeyEvent.VK_E), "bookmarks_export");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showBookmarkExport();
	}

	public boolean isEnabled() {
		return AppContext.getSession().pro;
	}
}

/*
 * Action that opens the bookmark import window through the static MainFrame.showBookmarkImport
 * call, passing KeyEvent.VK_I boxed as an Integer to the BaseAction constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Import bookmarks.
 */
public final class BookmarksImportAction extends BaseAction {
	private MainFrame mainFrame;

	protected BookmarksImportAction(MainFrame mainFrame) {
		super(StringUtil.tran("Import") + "...", null, StringUtil.tran("Import the bookmarks"), new Integer(KeyEvent.VK_I), "bookmarks_import");
		this.mainFrame = mainFrame;
	}

	public void actionPerformed(ActionEvent evt) {
		MainFrame.showBookmarkImport();
	}
}

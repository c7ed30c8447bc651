package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Shows the bookmark menu of a file pane under its Bookmarks button. */
final class BookmarkMouseAdapter extends MouseAdapter {
	private final FilePanel browser;

	BookmarkMouseAdapter(FilePanel browser) {
		this.browser = browser;
	}

	public final void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && this.browser.getSelectedFile() != null) {
			this.browser.buildBookmarkMenu();
			this.browser.bookmarkMenu.show(e.getComponent(), 0, this.browser.bookmarkButton.getHeight());
		}
	}
}

package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Updates the status line of the local pane when its listing changes.
 */
final class RenameTableChangeListener implements TableModelListener {
	private final BrowserView browser;

	RenameTableChangeListener(BrowserView browser) {
		this.browser = browser;
	}

	public void tableChanged(TableModelEvent e) {
		this.browser.updateView();
	}
}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the site menu of a remote pane on a popup click on its site button.
 */
final class UpMouseAdapter extends MouseAdapter {
	private final FilePanel browser;

	UpMouseAdapter(FilePanel browser) {
		this.browser = browser;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		show(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		show(e);
	}

	private void show(MouseEvent e) {
		if (e.isPopupTrigger() && this.browser.syncButton != null && this.browser.syncButton.isEnabled()) {
			this.browser.buildSitePopup();
			this.browser.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}

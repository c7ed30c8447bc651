/*
 * Shows the given popup menu at the mouse position whenever a press or release is the platform's
 * popup trigger; the owner argument is ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupMouseListener extends MouseAdapter {
	private JPopupMenu popupMenu = null;

	public PopupMouseListener(BookmarkTreePanel owner, JPopupMenu popup) {
		popupMenu = popup;
	}

	@Override
	public final void mousePressed(MouseEvent event) {
		showPopup(event);
	}

	@Override
	public final void mouseReleased(MouseEvent event) {
		showPopup(event);
	}

	/**
	 * checks popup triggering
	 */
	private void showPopup(MouseEvent event) {
		// Both press and release route here because the popup trigger flag is set on press on some
		// platforms and on release on others.
		if (event.isPopupTrigger()) {
			popupMenu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}

/*
 * Rebuilds the panel's entry-kind menu and opens it below the add button when the button is
 * pressed with the left mouse button.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuMouseAdapter extends MouseAdapter {
		
		private PermissionPanel panel;
		
		PopupMenuMouseAdapter(PermissionPanel panel) {
			this.panel = panel;
		}

		public final void mousePressed(MouseEvent me) {
			
			final MouseEvent e = me;
			if(e.getButton() == MouseEvent.BUTTON1){
				panel.buildPopupMenu();
				if(panel.popupMenu!=null){
					// Offsets 0 and the button height put the menu's corner at the button's
					// bottom-left.
					panel.popupMenu.show(e.getComponent(), 0, panel.addButton.getHeight());
				}
			}
		}

		public final void mouseReleased(MouseEvent me) {
		}

}

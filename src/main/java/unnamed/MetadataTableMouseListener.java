package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the properties dialog's metadata popup menu on the metadata table.
 */
class MetadataTableMouseListener extends MouseAdapter {
	private final PropertiesDialog dialog;

	MetadataTableMouseListener(PropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || dialog.popupMenu == null) {
			return;
		}
		int row = dialog.table.rowAtPoint(e.getPoint());
		if (row >= 0) {
			dialog.table.getSelectionModel().setSelectionInterval(row, row);
		}
		dialog.popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}

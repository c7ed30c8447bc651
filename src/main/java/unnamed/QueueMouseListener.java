package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Shows the pop-up menu of the queue on the table and its empty area; a right click on an
 * unselected row selects it first.
 */
public final class QueueMouseListener extends MouseAdapter {

	private final QueuePanel panel;

	public QueueMouseListener(QueuePanel panel) {
		this.panel = panel;
	}

	public final void mousePressed(MouseEvent e) {
		maybeShowPopup(e);
	}

	public final void mouseReleased(MouseEvent e) {
		maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		JTable table = panel.getQueueTable();
		if (e.getSource() == table) {
			int row = table.rowAtPoint(e.getPoint());
			if (row >= 0 && !table.isRowSelected(row)) {
				table.setRowSelectionInterval(row, row);
			}
		} else {
			table.clearSelection();
		}
		panel.refreshMenuStates();
		panel.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
	}
}

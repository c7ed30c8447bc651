package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Opens the file or folder of a row on a double click in a file table.
 */
public class MouseHandler extends MouseAdapter {
	private final FilePanel pane;

	/** @param list the list view of the table (it shares the selection of the table) */
	public MouseHandler(FilePanel pane, JList list) {
		this.pane = pane;
	}

	/** A right press on a row that is not selected selects it, so the context menu is the row's. */
	@Override
	public void mousePressed(MouseEvent e) {
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if (SwingUtilities.isRightMouseButton(e) && row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || !Environment.isLeftClick(e)) {
			return;
		}
		JTable table = (JTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isEditing()) {
			this.pane.openRow(row);
		}
	}
}

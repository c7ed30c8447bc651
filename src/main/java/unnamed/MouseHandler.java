package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;

/**
 * Opens the file or folder of a row on a double click in a file table.
 */
public class MouseHandler extends MouseAdapter {
	private final FilePanel pane;

	/** @param list the list view of the table (it shares the selection of the table) */
	public MouseHandler(FilePanel pane, JList list) {
		this.pane = pane;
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

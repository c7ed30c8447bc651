package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Sorts the remote file table by a column when its header is clicked, and shows the column menu
 * on a popup click.
 */
public class HeaderMouseHandler extends MouseAdapter {
	private final RemoteDirectoryPanel panel;
	private final JTableHeader header;
	private final ColumnSorter sorter;

	public HeaderMouseHandler(RemoteDirectoryPanel panel, JTableHeader header, ColumnSorter sorter) {
		this.panel = panel;
		this.header = header;
		this.sorter = sorter;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!Environment.isLeftClick(e)) {
			return;
		}
		JTable table = this.header.getTable();
		int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
		if (viewColumn < 0) {
			return;
		}
		Rectangle rect = this.header.getHeaderRect(viewColumn);
		rect.grow(-3, 0);
		if (!rect.contains(e.getX(), e.getY())) {
			return;
		}
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		int column = table.convertColumnIndexToModel(viewColumn);
		this.sorter.toggleColumn(column);
		boolean ascending = this.sorter.getColumnState(column) == ColumnSorter.ASCENDING;
		RemoteDirectoryModel model = this.panel.getDirectoryModel();
		model.setComparator(new ColumnConfig(column, ascending));
		model.startSearch();
		this.header.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			this.panel.buildColumnMenu();
			this.panel.columnMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}

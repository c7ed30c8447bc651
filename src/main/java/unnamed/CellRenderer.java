package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows one cell of a file table: the name with the icon of the file, or the part of the file
 * its column stands for. Row 0 without a file is the parent folder "..". Selected rows of a pane
 * that has not the focus are drawn in grey.
 */
public class CellRenderer extends DefaultTableCellRenderer {
	private final FilePanel pane;

	/** True to show sizes in short form (1.2 MB), false in bytes. */
	private final boolean shortSizes;

	public CellRenderer(FilePanel pane, boolean shortSizes) {
		this.pane = pane;
		this.shortSizes = shortSizes;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
		// the colours set below for one row must not stay for the next
		setBackground(null);
		setForeground(null);
		super.getTableCellRendererComponent(table, null, selected, false, row, column);
		int modelColumn = table.convertColumnIndexToModel(column);
		RemoteFile file = value instanceof RemoteFile ? (RemoteFile) value : null;
		setIcon(null);
		setHorizontalAlignment(modelColumn == 1 ? SwingConstants.RIGHT : SwingConstants.LEFT);
		if (file == null) {
			setText(modelColumn == 0 && row == 0 ? ".." : "");
			if (modelColumn == 0 && row == 0) {
				setIcon(AppContext.parentIcon);
			}
		} else {
			Object shown = BaseFileTableModel.getColumnValue(file, modelColumn);
			if (modelColumn == 0) {
				setIcon(file.isDirectory() ? AppContext.folderIcon : AppContext.getInstance().getIconProvider().getIcon(file));
				setText(file.getName());
			} else if (shown instanceof Long) {
				long size = ((Long) shown).longValue();
				setText(this.shortSizes ? WindowUtil.formatSize(size) : String.valueOf(size));
			} else if (shown instanceof Date) {
				setText(DateFormatter.format((Date) shown));
			} else {
				setText(shown == null ? "" : shown.toString());
			}
		}
		if (selected && this.pane != null && AppContext.getInstance().getFocusedPane() != this.pane) {
			setBackground(AppContext.inactiveSelectionColor);
			setForeground(table.getForeground());
		}
		if (this.pane != null && this.pane.isFilterActive() && !selected) {
			setBackground(AppContext.filterActiveColor);
		}
		return this;
	}
}

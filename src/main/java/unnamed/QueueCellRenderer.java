/*
 * Renders the text cells of the queue properties table and shows each value as its tooltip too.
 * Rows where row % 4 is 0 head a four-row group in QueueTableModel2: they are centered and take
 * the OK button's background. The other rows are trailing-aligned and use the table's normal or
 * selection colors.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class QueueCellRenderer extends DefaultTableCellRenderer {

	private QueuePropertiesDialog dialog = null;

	QueueCellRenderer(QueuePropertiesDialog d) {
		super();
		dialog = d;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean b1, int row, int column) {

		// The cast holds because QueueTableModel2 reports String for every column.
		super.setText((String) value);
		this.setToolTipText((String) value);

		int modulo = row % 4;

		if (modulo == 0) {
			super.setHorizontalAlignment(CENTER);
		} else {
			super.setHorizontalAlignment(TRAILING);
		}

		// render background color
		if (!isSelected) {
			this.setForeground(table.getForeground());
			if (modulo == 0) {
				this.setBackground(dialog.okButton.getBackground());
			} else {
				this.setBackground(table.getBackground());
			}
		} else {
			// render foreground/background color for selected rows
			if (modulo == 0) {
				this.setForeground(table.getForeground());
				this.setBackground(dialog.okButton.getBackground());
			} else {
				this.setForeground(table.getSelectionForeground());
				this.setBackground(table.getSelectionBackground());
			}
		}

		return super.getTableCellRendererComponent(table, value, isSelected, b1, row, column);
	}
}

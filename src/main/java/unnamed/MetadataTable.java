package unnamed;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose heading rows (metadata sections, queue item groups, sync
 * folders) draw their first cell across the row: the row layout object
 * given tells, by a getRowSpan(int) method, how many cells the first one
 * takes (1 for ordinary rows).
 */
public class MetadataTable extends JTable {
	private final Object rowLayout;
	private Method rowSpan;

	public MetadataTable(Object rowLayout, TableModel model) {
		super(model);
		this.rowLayout = rowLayout;
		try {
			rowSpan = rowLayout.getClass().getMethod("getRowSpan", int.class);
			rowSpan.setAccessible(true);
		} catch (Exception e) {
			rowSpan = null;
		}
		setSurrendersFocusOnKeystroke(true);
	}

	private int span(int row) {
		if (rowSpan == null || row < 0 || row >= getRowCount())
			return 1;
		try {
			return Math.max(1, ((Integer) rowSpan.invoke(rowLayout, Integer.valueOf(row))).intValue());
		} catch (Exception e) {
			return 1;
		}
	}

	/** The first cell of a heading row covers the spanned columns. */
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		Rectangle r = super.getCellRect(row, column, includeSpacing);
		int n = span(row);
		if (n > 1 && column == 0) {
			for (int c = 1; c < n && c < getColumnCount(); c++)
				r.width += super.getCellRect(row, c, includeSpacing).width;
		}
		return r;
	}

	/** Cells covered by a heading row's first cell paint nothing. */
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		if (column > 0 && column < span(row)) {
			JLabel empty = new JLabel();
			empty.setOpaque(false);
			return empty;
		}
		return super.prepareRenderer(renderer, row, column);
	}
}

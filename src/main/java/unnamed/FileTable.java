package unnamed;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of a file pane or of the queue.
 */
public class FileTable extends JTable {
	/** False while a sort started in one pane is being mirrored into another. */
	private static boolean active = true;

	/** The scroll pane around the table. */
	public JScrollPane scrollPane;

	/** Number of queue threads, and whether finished items stay in the table. */
	private int threadCount;
	private boolean keepFinished;

	public FileTable(TableModel model) {
		super(model);
	}

	/** @return true unless a mirrored sort is running (which must not be mirrored back). */
	public static boolean isActive() {
		return active;
	}

	static void setActive(boolean value) {
		active = value;
	}

	/** Shows the rows of the model again (after items were added to it), keeping the selection. */
	public void refresh() {
		int[] selected = getSelectedRows();
		revalidate();
		if (getModel() instanceof javax.swing.table.AbstractTableModel) {
			((javax.swing.table.AbstractTableModel) getModel()).fireTableDataChanged();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i] < getRowCount()) {
					addRowSelectionInterval(selected[i], selected[i]);
				}
			}
		}
		repaint();
	}

	/** Remembers how many queue threads run and whether finished items stay, and repaints. */
	public void setThreadCount(int count, boolean keepFinished) {
		this.threadCount = count;
		this.keepFinished = keepFinished;
		repaint();
	}

	public int getThreadCount() {
		return this.threadCount;
	}

	public boolean isKeepFinished() {
		return this.keepFinished;
	}
}

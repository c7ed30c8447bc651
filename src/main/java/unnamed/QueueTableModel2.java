/*
 * Builds the statistics behind the queue properties table. refresh runs once, on a thread the
 * constructor starts, and walks the transfer queue, filling a 3x3 matrix for each describe() key
 * plus one for all keys. It then sorts the keys and fires a data change. The table shows groups of
 * four rows: a heading row followed by the Queue, Failed and Selected rows, with file count,
 * folder count and remaining size in columns 1 to 3. The first group is All.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

final class QueueTableModel2 extends DefaultTableModel {

	private String[] rowLabels = { StringUtil.tran("Queue"), 
			StringUtil.tran("Failed"), StringUtil.tran("Selected") };

	private Map statsByQueue = new HashMap();

	private List queueKeys = new ArrayList();
	/**
	 * Row 0 counts tasks that have not failed, row 1 failed ones and row 2 selected ones; column 0
	 * holds files, column 1 folders and column 2 bytes left. Per-key matrices use the same layout.
	 */
	private long[][] totals = new long[3][3];

	/** refresh() */
	protected final void refresh() {

		List items = AppContext.getInstance().getTransferQueue().getItems();

		synchronized (AppContext.getInstance().getTransferQueue()) {
			//count all the tasks...
			for (int i = 0; i < items.size(); i++) {
				TransferTask task = (TransferTask) items.get(i);
				if (task == null)
					continue;
				// Tasks with no key are left out of both the per-key counts and the totals.
				String key = task.describe();
				if (key == null)
					continue;

				long[][] stats = (long[][]) statsByQueue.get(key);
				if (stats == null) {
					stats = new long[3][3];
					clearMatrix(stats);
					statsByQueue.put(key, stats);
				}
				// state 4: failed task
				if (task.getState() == 4) {
					// A folder only adds to the count; a file adds one plus its bytes left, e.g.
					// size 1000 with 400 done adds 600.
					if (task.getSourceField().isDirectory()) {
						totals[1][1]++;
						stats[1][1]++;
					} else {
						long size = task.getSourceField().getSize()
								- task.getBytesDone();
						totals[1][0]++;
						totals[1][2] += size;
						stats[1][0]++;
						stats[1][2] += size;
					}
				} else {
					if (task.getSourceField().isDirectory()) {
						totals[0][1]++;
						stats[0][1]++;
					} else {
						long size = task.getSourceField().getSize()
								- task.getBytesDone();
						totals[0][0]++;
						totals[0][2] += size;
						stats[0][0]++;
						stats[0][2] += size;
					}
				}
			}

			// Selected tasks are counted here in row 2 as well as in row 0 or 1 above, whatever
			// their state.
			int[] selectedRows = owner.queue.queueTable.getSelectedRows();
			//count selected...
			for (int l = 0; l < selectedRows.length; l++) {
				// Selected indices are used as positions in items; the first one past the end of
				// items stops the selection count.
				if (selectedRows[l] >= items.size()) {
					QueuePropertiesDialog.log.error("selected row bigger than the queue size");
					break;
				}
				TransferTask task = (TransferTask) items.get(selectedRows[l]);
				if (task == null)
					continue;
				String key = task.describe();
				if (key == null)
					continue;
				long[][] stats = (long[][]) statsByQueue.get(key);
				if (stats == null) {
					stats = new long[3][3];
					clearMatrix(stats);
					statsByQueue.put(key, stats);
				}
				if (task.getSourceField().isDirectory()) {
					totals[2][1]++;
					stats[2][1]++;
				} else {
					long size = task.getSourceField().getSize()
							- task.getBytesDone();
					totals[2][0]++;
					totals[2][2] += size;
					stats[2][0]++;
					stats[2][2] += size;
				}
			}

		} //end sync

		Set set = statsByQueue.keySet();
		queueKeys.clear();
		queueKeys.addAll(set);

		// Sorted order fixes the groups: the key at index k shows in rows 4(k+1) to 4(k+1)+3.
		Collections.sort(queueKeys);

		fireTableDataChanged();
	}

	private static void clearMatrix(long[][] matrix) {
		for (int i = 0; i < matrix.length; i++) {
			long[] row = matrix[i];
			for (int j = 0; j < row.length; j++) {
				row[j] = 0;
			}
		}
	}

	private QueuePropertiesDialog owner;

	/**
	 * Constructor for QueueTableModel2.
	 */
	public QueueTableModel2(QueuePropertiesDialog owner) {
		super();
		this.owner = owner;
		Runnable runnable = new Runnable() {
			public final void run() {
				refresh();
			}
		};
		// Until this thread's refresh fires its change, queueKeys is empty and the table has no
		// rows.
		final Thread thread;
		(thread = new Thread(runnable)).start();
	}

	/** @see javax.swing.table.TableModel#getRowCount() */
	public final int getRowCount() {
		if (queueKeys == null || queueKeys.size() == 0)
			return 0;
		// With one key its matrix equals totals, so only the All group is shown. Otherwise n keys
		// give 4(n+1) rows, e.g. 3 keys give 16.
		if (queueKeys.size() <= 1)
			return 4;
		return 4 * (queueKeys.size() + 1);
	}

	/** @see javax.swing.table.TableModel#getColumnCount() */
	public final int getColumnCount() {
		return 4;
	}

	/** @see javax.swing.table.TableModel#getColumnName(int) */
	public final String getColumnName(int col) {
		return QueuePropertiesDialog.columnNames[col];
	}

	/** @see javax.swing.table.TableModel#getColumnClass(int) */
	public final Class getColumnClass(int col) {
		return String.class;
	}

	/** @see javax.swing.table.TableModel#isCellEditable(int, int) */
	public final boolean isCellEditable(int row, int col) {
		return false;
	}
	/** @see javax.swing.table.TableModel#getValueAt(int, int) */
	public final Object getValueAt(int row, int col) {

		int modulo = row % 4;
		// Rows 0 to 3 give index -1, the All group read from totals. For example, row 9 gives
		// modulo 1 and index 1, the Queue row of the second sorted key.
		int index = row / 4 - 1;

		if (col == 0) {
			if (modulo == 0) {
				if (index < 0)
					return StringUtil.tran("All");
				return queueKeys.get(index);
			} else {
				return rowLabels[modulo - 1];
			}
		} else {
			if (modulo == 0) {
				return "";
			} else {
				long[][] matrix = totals;
				if (index >= 0) {
					matrix = (long[][]) statsByQueue.get(queueKeys.get(index));
				}
				if (matrix == null) {
					QueuePropertiesDialog.log.error("Item Property Matrix not found!");
					matrix = new long[3][3];
				}
				// Column c reads matrix column c-1; only column 3, the bytes, goes through
				// formatSize.
				if (col == 3) {
					return DialogUtil.formatSize(matrix[modulo - 1][col - 1]);
				} else {
					return String.valueOf(matrix[modulo - 1][col - 1]);
				}
			}
		}
	}

}

package unnamed;

/**
 * The sort state of the columns of a table header: 0 not sorted, 1 descending, 2 ascending. One
 * column is sorted at a time.
 */
public class ColumnSorter {
	public static final int NONE = 0;
	public static final int DESCENDING = 1;
	public static final int ASCENDING = 2;

	private int[] states;

	public ColumnSorter(int[] states) {
		this.states = states == null ? new int[0] : (int[]) states.clone();
	}

	public ColumnSorter(int column, boolean ascending) {
		this(new int[0]);
		setState(column, ascending ? ASCENDING : DESCENDING);
	}

	private void setState(int column, int state) {
		if (column < 0) {
			return;
		}
		if (column >= this.states.length) {
			int[] grown = new int[column + 1];
			System.arraycopy(this.states, 0, grown, 0, this.states.length);
			this.states = grown;
		}
		for (int i = 0; i < this.states.length; i++) {
			this.states[i] = NONE;
		}
		this.states[column] = state;
	}

	/** @return the state of a column. */
	public int getColumnState(int column) {
		return column >= 0 && column < this.states.length ? this.states[column] : NONE;
	}

	public int getColumnOrder(int column) {
		return getColumnState(column);
	}

	/** Sorts by a column: ascending first, then the other way at each further click. */
	public void toggleColumn(int column) {
		setState(column, getColumnState(column) == ASCENDING ? DESCENDING : ASCENDING);
	}

	public void selectColumn(int column) {
		toggleColumn(column);
	}
}

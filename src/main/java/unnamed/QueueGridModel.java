/*
 * Makes each row where row % 4 is 0 span four rows with no indent; other rows span one, indented
 * by column.
 */
package unnamed;

final class QueueGridModel implements HeaderSpanProvider {

	QueueGridModel(QueuePropertiesDialog dialog) {
	}


	public int getRowSpan(int row) {
		if (row % 4 == 0) {
			return 4;
		} else {
			return 1;
		}
	}

	public int getCellIndent(int row, int col) {
		if (row % 4 == 0) {
			return 0;
		} else {
			return col;
		}
	}
}

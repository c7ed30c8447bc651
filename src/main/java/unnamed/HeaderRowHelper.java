package unnamed;

final class HeaderRowHelper
    implements HeaderSpanProvider {
	private HeaderTableModel headerModel;
   
	HeaderRowHelper(HeaderTableModel m) {
		headerModel = m;
	}
	
    /**
     * @return int rowspan, each section row by 2.
     */
	public final int getRowSpan(int row) {
		// Section title rows report a span of 2, all other rows 1.
		if (headerModel.isSectionRow(row ) ) 
			return 2;
		else
			return 1;			
	}

    /**
     * @return int indentcol, each section cell by 0.
     */
	public final int getIndent(int row, int col) {
		// Titles get no indent. Other cells indent by their column index, e.g. column 1 gives 1.
		if (headerModel.isSectionRow(row ) ) //each section row need to be indent by 0.
			return 0;
		else
			return col;			
	}
}

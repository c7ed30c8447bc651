/*
 * Mouse listener for a table header that sorts on a click. It finds the view column under the
 * pointer, ignores clicks within 3 pixels of a column edge, marks that column in the shared sort
 * state, ends any cell edit, and asks the QueueTableModel3 model to restart its worker with the
 * model column index and a direction flag before repainting the header.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class ColumnHeaderClickListener extends MouseAdapter {

    private JTableHeader header;
    private ColumnSorter sortState;

    /**
     * Add listener to table header, on mouse click, sort the columns.
     */
    ColumnHeaderClickListener(JTableHeader header, ColumnSorter sortState) {
        this.header = header;
        this.sortState = sortState;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // find the clicked column
        JTable table = ((JTableHeader) e.getSource()).getTable();
        TableColumnModel columnModel = table.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        table.convertColumnIndexToModel(viewColumn);
        
        // no column under the click
        if (viewColumn == -1) {
            return;
        }
        Rectangle rect = table.getTableHeader().getHeaderRect(viewColumn);
        // ignore clicks near the column edges
        if (viewColumn == 0) {
            // Column 0 is trimmed only on its right side: a header at x 0 with width 100 accepts x
            // 0 to 96, while a later column at x 100 with width 80 is shrunk on both sides to x
            // 103 to 176.
            rect.width -= 3;
        } else {
            rect.grow(-3, 0);
        }

        if (!rect.contains(e.getX(), e.getY())) {
            return;
        }
        
        // The sort state is keyed by view index, but the model needs the model index, since
        // columns can be moved in the view.
        int modelIndex = header.getTable().convertColumnIndexToModel(viewColumn);  
        
        sortState.selectColumn(viewColumn);
        
        // exit cell editing when sorting
        if(header.getTable().isEditing()) {
        	header.getTable().getCellEditor().stopCellEditing();
        }
        
        int currentColumnOrder = sortState.getColumnOrder(viewColumn);
        QueueTableModel3 model = ((QueueTableModel3)header.getTable().getModel());
        // The second argument is true for every column order other than 1.
        model.restartWorker(modelIndex, (1 != currentColumnOrder) );
        header.repaint();
        
    }

}

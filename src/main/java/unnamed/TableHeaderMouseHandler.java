/*
 * Handles mouse input on a table header. A left click inside a column header, away from its edges,
 * toggles that column in ColumnSorter and asks the SortableTableModel to apply the change for the
 * matching model column. A popup trigger on press rebuilds and shows the browser's column menu.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

final class TableHeaderMouseHandler extends MouseAdapter
{
    private JTableHeader header;
    private ColumnSorter sorter;
    private BrowserView browser;

    TableHeaderMouseHandler(BrowserView browserview, JTableHeader jtableheader, ColumnSorter columnsorter)
    {
        browser = browserview;
        header = jtableheader;
        sorter = columnsorter;
    }

	public final void mouseClicked(MouseEvent mouseevent)
    {
        int i;
        if(Environment.isLeftClick(mouseevent))
        {
            JTable jtable;
            TableColumnModel tablecolumnmodel;
            // i is the view column index. j converts it to the model index, since columns can be
            // reordered.
            i = (tablecolumnmodel = (jtable = ((JTableHeader)mouseevent.getSource()).getTable()).getColumnModel()).getColumnIndexAtX(mouseevent.getX());
            int j = jtable.convertColumnIndexToModel(i);
            // -1 means the click fell beyond the last column.
            if(i == -1)
                return;
            // The header rectangle is trimmed 3 pixels at its edges (only the right edge for
            // column 0), so clicks on or next to a border are ignored. For example, a column
            // spanning 0 to 100 accepts x from 0 to 96, and one spanning 100 to 200 accepts x from
            // 103 to 196.
            Rectangle rectangle = ((JTable) (jtable)).getTableHeader().getHeaderRect(i);
            if(i == 0)
                rectangle.width -= 3;
            else
                rectangle.grow(-3, 0);
            if(rectangle.contains(mouseevent.getX(), mouseevent.getY()))
            {
                j = header.getTable().convertColumnIndexToModel(i);
                // The sorter is keyed by view index i, while the model receives model index j.
                sorter.toggleColumn(i);
                // Any open cell edit is stopped before the model is reordered, so the edit is not
                // left on a row that moves.
                if(header.getTable().isEditing())
                    header.getTable().getCellEditor().stopCellEditing();
                boolean flag;
                // Sorter state 1 gives false and every other state gives true. That flag goes to
                // applySelection with the model column.
                if(1 == sorter.getColumnState(i))
                    flag = false;
                else
                    flag = true;
                ((SortableTableModel)header.getTable().getModel()).applySelection(j, flag);
                header.repaint();
            }
        }
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
        MouseEvent mouseevent1 = mouseevent;
        TableHeaderMouseHandler tableheadermousehandler = this;
        // The column menu is rebuilt before each showing.
        if(Environment.isPopupTrigger(mouseevent1))
        {
            tableheadermousehandler.browser.buildColumnMenu();
            tableheadermousehandler.browser.columnMenu.show(mouseevent1.getComponent(), mouseevent1.getX(), mouseevent1.getY());
        }
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
    }
}

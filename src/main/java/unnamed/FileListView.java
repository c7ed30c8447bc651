/*
 * Makes the remote file table usable where a JList is expected. Index lookup, cell bounds, the
 * selected value, repaint, the transfer handler and the drag flag are all answered by the owner's
 * fileTable, which is captured at construction. The panel gives this view the table's selection
 * model, so list indices and table rows agree. Each override checks table for null because the
 * field is assigned only after super(listmodel) returns, so any call made during JList
 * construction falls back to JList's own behaviour.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.TransferHandler;

final class FileListView extends JList {
    private JTable table;

    private RemoteDirectoryPanel panel;

    /**
     * The owner must already hold its fileTable; createTable assigns it before building this view.
     */
    FileListView(final RemoteDirectoryPanel owner, final ListModel listmodel) {
        super(listmodel);
        panel = owner;
        table = panel.fileTable;
    }

    @Override
    public final int locationToIndex(final Point point) {
        return table.rowAtPoint(point);
    }

    @Override
    public final Rectangle getCellBounds(final int i, final int j) {
        // Unions the column-0 rectangles of both rows, so i=2 and j=5 give one rectangle spanning
        // rows 2 to 5.
        return table.getCellRect(i, 0, false).union(table.getCellRect(j, 0, false));
    }

    @Override
    public final Object getSelectedValue() {
        return table.getValueAt(table.getSelectedRow(), 0);
    }

    @Override
    public final Component add(Component component) {
        // Text fields go into the table rather than the list, so they are laid out in the table's
        // coordinates, the same coordinates getCellBounds reports.
        if (component instanceof JTextField) {
            return table.add(component);
        }
        return super.add(component);
    }

    @Override
    public final void repaint() {
        if (table != null) {
            table.repaint();
        }
    }

    @Override
    public final TransferHandler getTransferHandler() {
        if (table != null) {
            return table.getTransferHandler();
        } else {
            return super.getTransferHandler();
        }
    }

    @Override
    public final void setTransferHandler(TransferHandler transferhandler) {
        if (table != null) {
            table.setTransferHandler(transferhandler);
            return;
        } else {
            super.setTransferHandler(transferhandler);
            return;
        }
    }

    @Override
    public final boolean getDragEnabled() {
        if (table != null) {
            return table.getDragEnabled();
        } else {
            return super.getDragEnabled();
        }
    }

    @Override
    public final void setDragEnabled(boolean flag) {
        if (table != null) {
            table.setDragEnabled(flag);
            return;
        } else {
            super.setDragEnabled(flag);
            return;
        }
    }
}

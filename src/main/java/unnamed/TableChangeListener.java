/*
 * Passes every table model change to RemoteDirectoryPanel.onTableModelChanged for its owner, so
 * each change rebuilds the status-line counts.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {
    private RemoteDirectoryPanel panel;

    TableChangeListener(final RemoteDirectoryPanel owner) {
        panel = owner;
    }

    public final void tableChanged(TableModelEvent tablemodelevent) {
        RemoteDirectoryPanel.onTableModelChanged(panel, tablemodelevent);
    }
}

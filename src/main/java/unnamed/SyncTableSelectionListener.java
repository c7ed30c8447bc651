/*
 * When a table selection settles, records the first selected row of the owner's table in the
 * owner's lastFoundRow field.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SyncTableSelectionListener implements ListSelectionListener {
    private SyncDialog owner;

    SyncTableSelectionListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void valueChanged(ListSelectionEvent event) {
        // Events still adjusting, as during a drag, are skipped; an empty selection leaves
        // lastFoundRow unchanged.
        if (!event.getValueIsAdjusting()) {
            int[] selectedRows;
            if ((selectedRows = owner.table.getSelectedRows()).length > 0) {
                owner.lastFoundRow = selectedRows[0];
            }

        }
    }
}

/*
 * Forwards each action event, with the SyncDialog it was built for, to the static
 * SyncDialog.queueSyncItemsAndClose; it keeps no other state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncAddToQueueListener implements ActionListener {
    private SyncDialog owner;

    SyncAddToQueueListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.queueSyncItemsAndClose(owner, event);
    }
}

/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.saveQueueSettingsAndClose; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncQueueSettingsListener implements ActionListener {
    private SyncDialog owner;

    SyncQueueSettingsListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.saveQueueSettingsAndClose(owner, event);
    }
}

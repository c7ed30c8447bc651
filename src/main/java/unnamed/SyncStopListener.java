/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.stopSyncOnStopButton; it holds nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncStopListener implements ActionListener {
    private SyncDialog owner;

    SyncStopListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.stopSyncOnStopButton(owner, event);
    }
}

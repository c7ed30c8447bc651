/*
 * Routes each action event, with its owning SyncDialog, to the static SyncDialog.showDateSyncInfo;
 * it holds nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncIgnoreDateListener implements ActionListener {
    private SyncDialog owner;

    SyncIgnoreDateListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.showDateSyncInfo(owner, event);
    }
}

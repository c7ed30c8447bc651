/*
 * Routes each action event, with its owning SyncDialog, to the static SyncDialog.openSyncHelp; it
 * holds nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncHelpListener implements ActionListener {
    private SyncDialog owner;

    SyncHelpListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.openSyncHelp(owner, event);
    }
}

/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.showDeleteWarning; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncDeleteUnnecessaryListener implements ActionListener {
    private SyncDialog owner;

    SyncDeleteUnnecessaryListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.showDeleteWarning(owner, event);
    }
}

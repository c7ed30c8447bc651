/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.filterDeleteActions; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncFilterDeleteListener implements ActionListener {
    private SyncDialog owner;

    SyncFilterDeleteListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.filterDeleteActions(owner, event);
    }
}

/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.filterToRightActions; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncFilterToRightListener implements ActionListener {
    private SyncDialog owner;

    SyncFilterToRightListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.filterToRightActions(owner, event);
    }
}

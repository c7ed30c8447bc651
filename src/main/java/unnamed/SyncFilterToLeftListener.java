/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.filterToLeftActions; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncFilterToLeftListener implements ActionListener {
    private SyncDialog owner;

    SyncFilterToLeftListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.filterToLeftActions(owner, event);
    }
}

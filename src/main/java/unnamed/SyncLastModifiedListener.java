/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.handleFilterToggle; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncLastModifiedListener implements ActionListener {
    private SyncDialog owner;

    SyncLastModifiedListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.handleFilterToggle(owner, event);
    }
}

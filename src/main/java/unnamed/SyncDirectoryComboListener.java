/*
 * Routes each action event, with its owning SyncDialog, to the static
 * SyncDialog.selectDirectoryRow; the owner reference is its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncDirectoryComboListener implements ActionListener {
    private SyncDialog owner;

    SyncDirectoryComboListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.selectDirectoryRow(owner, event);
    }
}

/*
 * Passes each action event to closeDialog on the SyncDialog it was created with; that reference is
 * its only state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncCloseListener implements ActionListener {
    private SyncDialog owner;

    SyncCloseListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.closeDialog(event);
    }
}

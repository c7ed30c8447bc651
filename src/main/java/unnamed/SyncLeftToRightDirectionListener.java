/*
 * Passes each action event and its owner to SyncDialog.updateDeleteBoxEnabled, the same call the
 * right-to-left direction listener makes with its own event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncLeftToRightDirectionListener implements ActionListener {
    private SyncDialog owner;

    SyncLeftToRightDirectionListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.updateDeleteBoxEnabled(owner, event);
    }
}

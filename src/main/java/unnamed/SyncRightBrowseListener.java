/*
 * Passes each action event and its owner to SyncDialog.chooseSyncDirectory, the same call the left
 * browse listener makes; only the event differs.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncRightBrowseListener implements ActionListener {
    private SyncDialog owner;

    SyncRightBrowseListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.chooseSyncDirectory(owner, event);
    }
}

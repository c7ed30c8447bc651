/*
 * On window closing, calls SyncDialog.stopSyncOnWindowClosing with its owner; WindowAdapter's
 * empty defaults ignore all other window events.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SyncWindowCloseListener extends WindowAdapter {
    private SyncDialog owner;

    SyncWindowCloseListener(SyncDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        SyncDialog.stopSyncOnWindowClosing(owner, event);
    }
}

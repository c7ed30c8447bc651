/*
 * Routes each action event, with its owning SyncDialog, to the static SyncDialog.startPreview; it
 * holds nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncPreviewListener implements ActionListener {
    private SyncDialog owner;

    SyncPreviewListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.startPreview(owner, event);
    }
}

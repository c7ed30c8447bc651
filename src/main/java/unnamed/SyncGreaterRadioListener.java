/*
 * Sends each action event and its owning SyncDialog to SyncDialog.applyTimeFilterOnAction, the
 * handler shared with the equal, less, not-equal and time-unit listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncGreaterRadioListener implements ActionListener {
    private SyncDialog owner;

    SyncGreaterRadioListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.applyTimeFilterOnAction(owner, event);
    }
}

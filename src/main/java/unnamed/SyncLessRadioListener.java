/*
 * Sends each action event and its owning SyncDialog to SyncDialog.applyTimeFilterOnAction, the
 * handler shared with the other comparison and time-unit listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncLessRadioListener implements ActionListener {
    private SyncDialog owner;

    SyncLessRadioListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.applyTimeFilterOnAction(owner, event);
    }
}

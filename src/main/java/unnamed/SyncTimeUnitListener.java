/*
 * Sends each action event and its owning SyncDialog to SyncDialog.applyTimeFilterOnAction, the
 * same handler the four comparison radio listeners use.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncTimeUnitListener implements ActionListener {
    private SyncDialog owner;

    SyncTimeUnitListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.applyTimeFilterOnAction(owner, event);
    }
}

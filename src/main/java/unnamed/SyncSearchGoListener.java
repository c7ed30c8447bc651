/*
 * Passes each action event and its owner to SyncDialog.selectNextMatchingRow; the search key
 * listener calls the same method with a null event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncSearchGoListener implements ActionListener {
    private SyncDialog owner;

    SyncSearchGoListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.selectNextMatchingRow(owner, event);
    }
}

/*
 * Routes each spinner change event, with its owning SyncDialog, to
 * SyncDialog.applyTimeFilterOnSpinnerChange, a handler separate from the action-based one.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SyncTimeSpinnerListener implements ChangeListener {
    private SyncDialog owner;

    SyncTimeSpinnerListener(SyncDialog owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        SyncDialog.applyTimeFilterOnSpinnerChange(owner, event);
    }
}

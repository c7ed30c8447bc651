package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class VLClosure27 implements ChangeListener {
    private SyncDialog owner;

    VLClosure27(SyncDialog owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        SyncDialog.access$1400(owner, event);
    }
}

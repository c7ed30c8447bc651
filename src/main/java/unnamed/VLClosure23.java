package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class VLClosure23 extends WindowAdapter {
    private SyncDialog owner;

    VLClosure23(SyncDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        SyncDialog.access$1100(owner, event);
    }
}

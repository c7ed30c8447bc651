package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure11 implements ActionListener {
    private SyncDialog owner;

    VLClosure11(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$2100(owner, event);
    }
}

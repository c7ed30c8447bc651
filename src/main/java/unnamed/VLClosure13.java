package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure13 implements ActionListener {
    private SyncDialog owner;

    VLClosure13(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$2200(owner, event);
    }
}

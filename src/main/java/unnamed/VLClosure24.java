package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure24 implements ActionListener {
    private SyncDialog owner;

    VLClosure24(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$1200(owner, event);
    }
}

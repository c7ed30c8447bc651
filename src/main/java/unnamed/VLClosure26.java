package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure26 implements ActionListener {
    private SyncDialog owner;

    VLClosure26(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$1300(owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure14 implements ActionListener {
    private SyncDialog owner;

    VLClosure14(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$2300(owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure3 implements ActionListener {
    private SyncDialog owner;

    VLClosure3(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$1500(owner, event);
    }
}

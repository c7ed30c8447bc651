package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure4 implements ActionListener {
    private SyncDialog owner;

    VLClosure4(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$1500(owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure16 implements ActionListener {
    private SyncDialog owner;

    VLClosure16(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$2400(owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure25 implements ActionListener {
    private SyncDialog owner;

    VLClosure25(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$1000(owner, event);
    }
}

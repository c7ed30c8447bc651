package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure10 implements ActionListener {
    private SyncDialog owner;

    VLClosure10(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        SyncDialog.access$2000(owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VLClosure7 implements ActionListener {
    private SyncDialog owner;

    VLClosure7(SyncDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.closeDialog(event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure4 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure4(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$1100(owner, evt);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure2 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure2(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$900(owner, evt);
    }
}

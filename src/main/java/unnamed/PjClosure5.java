package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure5 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure5(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$1200(owner, evt);
    }
}

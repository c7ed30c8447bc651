package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure6 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure6(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$1300(owner, evt);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure3 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure3(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$1000(owner, evt);
    }
}

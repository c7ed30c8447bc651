package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PjClosure7 implements ActionListener {

    private PropertiesDialog owner;

    PjClosure7(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.access$1400(owner, evt);
    }
}

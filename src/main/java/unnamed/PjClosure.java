package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the closing of owner.
 **/
final class PjClosure extends WindowAdapter {

    private PropertiesDialog owner;

    PjClosure(PropertiesDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        PropertiesDialog.access$800(owner, evt);
    }
}

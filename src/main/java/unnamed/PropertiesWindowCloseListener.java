/*
 * Sends windowClosing to PropertiesDialog.closeDialog with the dialog supplied at construction and
 * the event unchanged; every other window event keeps WindowAdapter's empty handler.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the closing of owner.
 **/
final class PropertiesWindowCloseListener extends WindowAdapter {

    private PropertiesDialog owner;

    PropertiesWindowCloseListener(PropertiesDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent evt) {
        PropertiesDialog.closeDialog(owner, evt);
    }
}

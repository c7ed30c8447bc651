/*
 * Passes each action event, unchanged, to PropertiesDialog.calculateSize together with the owner
 * dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesCalculateSizeListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesCalculateSizeListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.calculateSize(owner, evt);
    }
}

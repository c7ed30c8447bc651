/*
 * Passes each action event, unchanged, to PropertiesDialog.editMetadata together with the owner
 * dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesEditMetadataListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesEditMetadataListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.editMetadata(owner, evt);
    }
}

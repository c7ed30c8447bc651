/*
 * Passes each action event, unchanged, to PropertiesDialog.removeMetadata together with the owner
 * dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesRemoveMetadataListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesRemoveMetadataListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.removeMetadata(owner, evt);
    }
}

/*
 * Passes each action event, unchanged, to PropertiesDialog.addMetadata together with the owner
 * dialog given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesAddMetadataListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesAddMetadataListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.addMetadata(owner, evt);
    }
}

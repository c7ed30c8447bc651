/*
 * Passes each action event, unchanged, to PropertiesDialog.commitMetadata together with the owner
 * dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesCommitMetadataListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesCommitMetadataListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.commitMetadata(owner, evt);
    }
}

/*
 * Passes each action event, unchanged, to PropertiesDialog.commitRequesterPay together with the
 * owner dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesCommitRequesterPayListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesCommitRequesterPayListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.commitRequesterPay(owner, evt);
    }
}

/*
 * Passes each action event, unchanged, to PropertiesDialog.commitLogging together with the owner
 * dialog supplied at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PropertiesCommitLoggingListener implements ActionListener {

    private PropertiesDialog owner;

    PropertiesCommitLoggingListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        PropertiesDialog.commitLogging(owner, evt);
    }
}

/*
 * ActionListener that forwards its owning UrlGeneratorDialog and the event to
 * UrlGeneratorDialog.configurePolicies, keeping no state beyond the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorConfigurePoliciesListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorConfigurePoliciesListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.configurePolicies(this.owner, event);
    }
}

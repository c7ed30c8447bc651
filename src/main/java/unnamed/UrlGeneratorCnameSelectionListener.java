/*
 * ActionListener that passes its owning UrlGeneratorDialog and the event to
 * updatePolicyControlsVisibility, the same handler the URL selection listener calls.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorCnameSelectionListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorCnameSelectionListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.updatePolicyControlsVisibility(this.owner, event);
    }
}

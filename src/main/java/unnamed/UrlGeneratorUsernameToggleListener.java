/*
 * ActionListener that forwards its owning UrlGeneratorDialog and the event to
 * updatePasswordControls, with no state beyond the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorUsernameToggleListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorUsernameToggleListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.updatePasswordControls(this.owner, event);
    }
}

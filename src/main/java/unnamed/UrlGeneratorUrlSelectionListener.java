/*
 * ActionListener that calls UrlGeneratorDialog.updatePolicyControlsVisibility with its owner and
 * the event; the Cname selection listener shares this handler.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorUrlSelectionListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorUrlSelectionListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.updatePolicyControlsVisibility(this.owner, event);
    }
}

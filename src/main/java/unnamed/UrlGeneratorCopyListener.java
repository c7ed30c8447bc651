/*
 * ActionListener that hands its owning UrlGeneratorDialog and the event to copyOutputToClipboard,
 * holding no state beyond the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorCopyListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorCopyListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.copyOutputToClipboard(this.owner, event);
    }
}

/*
 * ActionListener that passes its owning UrlGeneratorDialog and the event to openFirstLink, holding
 * only the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorOpenLinkListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorOpenLinkListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.openFirstLink(this.owner, event);
    }
}

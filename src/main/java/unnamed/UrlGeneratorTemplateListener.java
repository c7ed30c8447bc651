/*
 * ActionListener that hands its owning UrlGeneratorDialog and the event to editTemplate, keeping
 * only the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorTemplateListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorTemplateListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.editTemplate(this.owner, event);
    }
}

/*
 * ActionListener that passes its owning UrlGeneratorDialog and the event to handleGenerate,
 * keeping nothing but the owner reference.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorGenerateListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorGenerateListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.handleGenerate(this.owner, event);
    }
}

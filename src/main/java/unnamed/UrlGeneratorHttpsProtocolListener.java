/*
 * ActionListener that calls UrlGeneratorDialog.handleProtocolChange with its owner and the event,
 * like the other five protocol listeners.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UrlGeneratorHttpsProtocolListener implements ActionListener {
    private UrlGeneratorDialog owner;

    UrlGeneratorHttpsProtocolListener(final UrlGeneratorDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        UrlGeneratorDialog.handleProtocolChange(this.owner, event);
    }
}

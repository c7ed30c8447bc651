package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsProxySelectionListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsProxySelectionListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.handleProxySelection(this.owner, event);
    }
}

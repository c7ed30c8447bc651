package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsProtocolChangeListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsProtocolChangeListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.applySelectedProtocol(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsEncryptionToggleListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsEncryptionToggleListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.handleEncryptionToggle(this.owner, event);
    }
}

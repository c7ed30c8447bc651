package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsVerifyPasswordListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsVerifyPasswordListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.verifyEncryptionPassword(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsDevPayToggleListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsDevPayToggleListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.updateDevPayFields(this.owner, event);
    }
}

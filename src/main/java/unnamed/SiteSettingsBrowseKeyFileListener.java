package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsBrowseKeyFileListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsBrowseKeyFileListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.browseKeyFile(this.owner, event);
    }
}

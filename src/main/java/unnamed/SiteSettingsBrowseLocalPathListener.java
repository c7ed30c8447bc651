package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsBrowseLocalPathListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsBrowseLocalPathListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.browseLocalPath(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsPermissionModeListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsPermissionModeListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.updatePermissionButton(this.owner, event);
    }
}

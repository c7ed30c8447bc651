package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsEditPermissionsListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsEditPermissionsListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.editPermissions(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsEditMetadataListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsEditMetadataListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.editCustomMetadata(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsBucketOptionsListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsBucketOptionsListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.showBucketOptions(this.owner, event);
    }
}

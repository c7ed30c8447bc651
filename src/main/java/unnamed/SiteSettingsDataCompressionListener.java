package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsDataCompressionListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsDataCompressionListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.handleDataCompressionToggle(this.owner, event);
    }
}

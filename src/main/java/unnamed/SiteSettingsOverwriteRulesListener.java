package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsOverwriteRulesListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsOverwriteRulesListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.showOverwriteRules(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure17 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure17(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$2500(this.owner, event);
    }
}

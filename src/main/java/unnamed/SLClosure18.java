package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure18 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure18(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$1300(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure10 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure10(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$2300(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure8 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure8(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$2100(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure16 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure16(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$1200(this.owner, event);
    }
}

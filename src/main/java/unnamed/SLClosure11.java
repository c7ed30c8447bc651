package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure11 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure11(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$2400(this.owner, event);
    }
}

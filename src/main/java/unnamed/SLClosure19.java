package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure19 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure19(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$1400(this.owner, event);
    }
}

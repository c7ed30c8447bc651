package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure14 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure14(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$1000(this.owner, event);
    }
}

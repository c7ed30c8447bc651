package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure15 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure15(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$1100(this.owner, event);
    }
}

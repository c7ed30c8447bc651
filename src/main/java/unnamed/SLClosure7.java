package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SLClosure7 implements ActionListener {
    private SiteSettingsPanel owner;

    SLClosure7(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.access$2000(this.owner, event);
    }
}

package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SLClosure12 extends KeyAdapter {
    private SiteSettingsPanel owner;

    SLClosure12(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.access$900(this.owner, event);
    }
}

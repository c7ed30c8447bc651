package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SLClosure13 extends KeyAdapter {
    private SiteSettingsPanel owner;

    SLClosure13(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.access$900(this.owner, event);
    }
}

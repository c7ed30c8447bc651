package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SLClosure extends KeyAdapter {
    private SiteSettingsPanel owner;

    SLClosure(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.access$800(this.owner, event);
    }
}

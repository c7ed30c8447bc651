package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteSettingsPasswordKeyListener extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteSettingsPasswordKeyListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.updateAnonymousState(this.owner, event);
    }
}

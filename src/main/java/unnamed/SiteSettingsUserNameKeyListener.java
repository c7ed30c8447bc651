package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteSettingsUserNameKeyListener extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteSettingsUserNameKeyListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.updateAnonymousState(this.owner, event);
    }
}

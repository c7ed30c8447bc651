package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SiteSettingsHostKeyListener extends KeyAdapter {
    private SiteSettingsPanel owner;

    SiteSettingsHostKeyListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void keyReleased(final KeyEvent event) {
        SiteSettingsPanel.handleHostTyped(this.owner, event);
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsNewBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsNewBookmarkListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.addBookmark(this.owner, event);
    }
}

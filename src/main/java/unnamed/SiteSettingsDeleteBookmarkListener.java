package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsDeleteBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsDeleteBookmarkListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.deleteBookmark(this.owner, event);
    }
}

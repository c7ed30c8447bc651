package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SiteSettingsEditBookmarkListener implements ActionListener {
    private SiteSettingsPanel owner;

    SiteSettingsEditBookmarkListener(final SiteSettingsPanel owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent event) {
        SiteSettingsPanel.editBookmark(this.owner, event);
    }
}

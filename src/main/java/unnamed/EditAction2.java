/*
 * Edit action that opens the site wizard on the selected site. The selected record is loaded into
 * a new Site from Site.createSite, the wizard is loaded with it, and its finish button is shown
 * before the wizard is displayed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditAction2 extends BaseAction {
    private SiteManagerPanel panel;

    protected EditAction2(final SiteManagerPanel panel) {
        super(StringUtil.tran("Edit"), AppContext.editIcon, null, null, "site_edit");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // Without a parent frame, or with no site selected, the action does nothing.
        if (this.panel.parentFrame == null) {
            return;
        }
        final Site2 selectedSite;
        if ((selectedSite = this.panel.tree.getSelectedSite()) != null) {
            final Site loadFromRecord = Site.createSite();
            loadFromRecord.loadFromRecord(selectedSite);
            final SiteWizard siteWizard;
            (siteWizard = new SiteWizard(AppContext.getMainWindow().getRootWindow())).getPanel().loadSite(loadFromRecord);
            siteWizard.getNavigationPanel().setFinishVisible(true);
            siteWizard.setVisible(true);
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.panel.tree.getSelectedSite() != null;
    }
}

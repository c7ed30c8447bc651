/*
 * Toolbar action labelled with the translated "Add" text and the add icon; when fired it passes
 * the owning site panel and the event to SiteManagerPanel.addNewSite.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddAction extends BaseAction {
    private SiteManagerPanel panel;

    protected AddAction(final SiteManagerPanel panel) {
        super(StringUtil.tran("Add"), AppContext.addIcon, null, null, "site_add");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        SiteManagerPanel.addNewSite(this.panel, actionEvent);
    }
}

/*
 * Delete action for the site tree: it removes the selected node, refreshes the tree when nodes
 * remain, and does nothing when the panel has no parent frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DeleteAction2 extends BaseAction {
    private SiteManagerPanel panel;

    protected DeleteAction2(final SiteManagerPanel panel) {
        super(StringUtil.tran("Delete"), AppContext.deleteIcon, null, null, "site_remove");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        if (this.panel.parentFrame == null) {
            return;
        }
        this.panel.tree.deleteSelectedNode();
        if (this.panel.tree.hasRemainingNodes()) {
            this.panel.tree.refreshTree();
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.panel.tree.getSelectedSite() != null;
    }
}

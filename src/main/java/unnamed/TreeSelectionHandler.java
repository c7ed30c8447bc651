/*
 * Reacts to bookmark tree selection changes. If the node left behind has type 2 according to
 * owner.getNodeType, the selection is forced back to it. Otherwise the new path is stored in
 * previousPath and the detail panel shows that site as editable, or turns read-only for categories
 * and for sites without an id. previousPath and ignoreChange persist between events.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeSelectionHandler implements TreeSelectionListener {

    // remember previous path in case user has
    // to go back
    private TreePath previousPath;

    /**
     * One-shot flag set just before the handler resets the selection, so the event that reset
     * fires is swallowed instead of being taken as a new choice.
     */
    private boolean ignoreChange;
    private BookmarkTreePanel owner;

    TreeSelectionHandler(BookmarkTreePanel owner) {
        this.owner = owner;
        previousPath = null;
        ignoreChange = false;
    }

    public final void valueChanged(TreeSelectionEvent event) {
        if (ignoreChange) {
            ignoreChange = false;
            return;
        }
        BookmarkTreePanel.log.debug("Selection changed. Previous path: " + previousPath);
        if (previousPath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) previousPath
                    .getLastPathComponent();

            int type;

            // When the node left behind has type 2, the selection is restored to it, and
            // previousPath keeps pointing there.
            if ((type = owner.getNodeType(node)) == 2) {
                // go back to the previous selection
                ignoreChange = true;
                owner.tree.setSelectionPath(previousPath);
                return;
            }
        }

        // When the selection is cleared, previousPath becomes null and the detail panel is left
        // unchanged.
        previousPath = owner.tree.getSelectionPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) owner.tree
                .getLastSelectedPathComponent();
        if (node != null) {
            Object o = node.getUserObject();
            if (o != null && (o instanceof Site2)) {
                Site2 site2 = (Site2) o;
                if (site2.getSiteId() != null) {
                    // The full Site is fetched from the site manager by id; the detail panel then
                    // receives it as editable.
                    Site site = AppContext.getSiteManager().getSite(site2.getSiteId());

                    owner.detailPanel.setEditable(true);

                    owner.detailPanel.showSite(site);
                } else {
                    BookmarkTreePanel.log.error("Site id is null!");
                    owner.detailPanel.setEditable(false);
                }
            } else {
                boolean isCategory = o instanceof CategoryContainer;
                // Non-site user objects make the detail panel read-only without changing what it
                // shows.
                owner.detailPanel.setEditable(false);
            }
        }
    }
}

/*
 * Filter that accepts only tree nodes whose user object is a Site2 with the same site id as the
 * Site given to the constructor; the id is captured once at construction.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

final class SiteFilter extends NodeFilter {
    private String siteId;

    public SiteFilter(BookmarkTreePanel owner, Site site) {
        super(owner);
        siteId = site.getSiteId();
    }

    @Override
    public final boolean accept(TreeNode node) {
        // Every node passed in must be a DefaultMutableTreeNode, or the cast throws.
        Object o = ((DefaultMutableTreeNode) node).getUserObject();

        if (o instanceof Site2) {
            Site2 site = (Site2) o;
            if (site == null) {
                return false;
            }
            // A Site2 with a null id never matches, since equals returns false for null.
            if (siteId.equals(site.getSiteId())) {
                return true;
            }
        }
        return false;
    }
}

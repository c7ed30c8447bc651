/*
 * Base tree node filter whose accept returns true for every node; subclasses override accept to
 * narrow the match.
 */
package unnamed;

import javax.swing.tree.TreeNode;

class NodeFilter {
    boolean accepting = true;

    TreeNode node = null;

    NodeFilter(BookmarkTreePanel owner) {
    }

    public boolean accept(TreeNode node) {
        return true;
    }
}

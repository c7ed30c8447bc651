/*
 * Filter that accepts Site2 nodes whose name, getHName or getComm value contains the query as a
 * substring. The search ignores case unless caseSensitive is set; all other user objects are
 * rejected.
 */
package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

final class TextFilter extends NodeFilter {
    private String query;

    private boolean caseSensitive = false;

    /**
     * Textual filtering
     */
    public TextFilter(BookmarkTreePanel owner, String searchString, boolean caseSensitive) {
        super(owner);
        // The query is lowercased once here so accept only has to lowercase the fields. Example:
        // "FTP" becomes "ftp" and matches the name "My Ftp Host".
        query = caseSensitive ? searchString : searchString.toLowerCase();
        this.caseSensitive = caseSensitive;
    }

    /**
     * Null fields count as empty strings, which match only an empty query; an empty query matches
     * every Site2, since indexOf("") is 0.
     */
    private static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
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
            if (caseSensitive) {
                if (nullToEmpty(site.getName()).indexOf(query) >= 0 || nullToEmpty(site.getHName()).indexOf(query) >= 0
                        || nullToEmpty(site.getComm()).indexOf(query) >= 0) {
                    return true;
                }
            } else {
                if (nullToEmpty(site.getName()).toLowerCase().indexOf(query) >= 0
                        || nullToEmpty(site.getHName()).toLowerCase().indexOf(query) >= 0
                        || nullToEmpty(site.getComm()).toLowerCase().indexOf(query) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }
}

package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A site in the tree of SiteSelectionDialog; its key finds the site (AppContext.findSite).
 */
public final class SiteTreeNode extends DefaultMutableTreeNode {

	private final Object key;

	public SiteTreeNode(Object key, String name) {
		super(name);
		this.key = key;
	}

	public final Object getKey() {
		return key;
	}
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The Site Manager tree: the categories and sites of {@link SiteManager}, with the tree actions (new
 * site and category, rename, cut and paste, duplicate, delete, colour, copy password, search). Tree
 * nodes hold the CategoryContainer or the site record (Site2). When an editor (SiteSettingsPanel) is
 * given, the selected site is shown in it and {@link #apply()} stores its changes.
 */
public final class BookmarkTreePanel extends JPanel implements ChangeListener {
	static Log log = LogFactory.getLog(BookmarkTreePanel.class);

	/** Kinds of node, see {@link #getNodeType(DefaultMutableTreeNode)}. */
	static final int NODE_CATEGORY = 0;
	static final int NODE_SITE = 1;
	static final int NODE_KEEP = 2;

	private static final Color[] COLORS = { Color.red, Color.orange, new Color(0, 150, 0), Color.blue,
			Color.magenta, Color.gray };

	/** Told by the search bar to find the next or previous matching site. */
	public interface SearchListener {
		void search(String text, boolean forward, boolean caseSensitive);
	}

	JTree tree;
	DefaultTreeModel model;
	final DetailPanel detailPanel;
	final SearchPanel searchPanel = new SearchPanel();

	private Object root;
	private final SiteSettingsPanel editor;
	private final JPopupMenu popupMenu = new JPopupMenu();

	/** The node cut, waiting to be pasted. */
	private DefaultMutableTreeNode cutNode;

	/**
	 * @param root the site list (the Bookmarks document of SiteManager)
	 * @param editor where the selected site is shown and edited; null for none
	 * @param compact true for the small tree in a file pane (no search bar)
	 */
	public BookmarkTreePanel(Object root, SiteSettingsPanel editor, boolean compact) {
		super(new BorderLayout());
		this.root = root;
		this.editor = editor;
		this.detailPanel = new DetailPanel();

		this.model = new DefaultTreeModel(new DefaultMutableTreeNode(root)) {
			public void valueForPathChanged(TreePath path, Object newValue) {
				renameNode((DefaultMutableTreeNode) path.getLastPathComponent(), String.valueOf(newValue));
			}
		};
		this.tree = new JTree(this.model) {
			public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
				return value instanceof DefaultMutableTreeNode ? nodeText(((DefaultMutableTreeNode) value).getUserObject()) : String.valueOf(value);
			}
		};
		this.tree.setRootVisible(false);
		this.tree.setShowsRootHandles(true);
		this.tree.setEditable(false);
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		this.tree.setCellRenderer(new NodeRenderer());
		this.tree.addTreeSelectionListener(new TreeSelectionHandler(this));
		this.tree.addMouseListener(new PopupMouseListener(this, this.popupMenu));
		this.tree.setDragEnabled(true);
		this.tree.setDropMode(DropMode.ON);
		this.tree.setTransferHandler(new MoveHandler());
		this.buildPopupMenu();

		this.add(new JScrollPane(this.tree), BorderLayout.CENTER);
		this.searchPanel.listener = new SearchListener() {
			public void search(String text, boolean forward, boolean caseSensitive) {
				find(new TextFilter(BookmarkTreePanel.this, text, caseSensitive), forward);
			}
		};
		this.searchPanel.setVisible(false);
		if (!compact) {
			this.add(this.searchPanel, BorderLayout.SOUTH);
		}
		this.refreshTree();
		SiteManager.getInstance().addChangeListener(this);
	}

	private void buildPopupMenu() {
		this.popupMenu.add(new NewSiteAction(this));
		this.popupMenu.add(new NewCategoryAction(this));
		this.popupMenu.addSeparator();
		this.popupMenu.add(new RenameAction3(this));
		this.popupMenu.add(new CutAction2(this));
		this.popupMenu.add(new PasteAction2(this));
		this.popupMenu.add(new DuplicateAction(this));
		this.popupMenu.add(new DeleteAction4(this));
		this.popupMenu.addSeparator();
		JMenu colors = new JMenu(StringUtil.tran("Color"));
		for (int i = 0; i < COLORS.length; i++) {
			colors.add(new ColorAction(this, COLORS[i]));
		}
		colors.add(new ColorAction(this, null));
		this.popupMenu.add(colors);
		this.popupMenu.add(new CopyPasswordAction(this));
		this.popupMenu.addSeparator();
		this.popupMenu.add(new SearchAction2(this));
		for (Component c : this.popupMenu.getComponents()) { // the keys the menu shows work in the tree
			if (c instanceof JMenuItem) {
				BaseAction.bindKey(this.tree, ((JMenuItem) c).getAction(), JComponent.WHEN_FOCUSED);
			}
		}
	}

	/** The site list changed elsewhere (saved with refresh): show it again. */
	public void stateChanged(ChangeEvent e) {
		this.refreshTree();
	}

	public void removeNotify() {
		super.removeNotify();
		SiteManager.getInstance().removeChangeListener(this);
	}

	public void addNotify() {
		super.addNotify();
		SiteManager.getInstance().removeChangeListener(this);
		SiteManager.getInstance().addChangeListener(this);
		this.refreshTree(); // changes made while it was hidden
	}

	public JTree getTree() {
		return this.tree;
	}

	public TreePath getSelectionPath() {
		return this.tree.getSelectionPath();
	}

	private DefaultMutableTreeNode getSelectedNode() {
		return (DefaultMutableTreeNode) this.tree.getLastSelectedPathComponent();
	}

	private DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) this.model.getRoot();
	}

	/** @return the record of the selected site, null when no site is selected */
	public Site2 getSelectedSite() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node != null && node.getUserObject() instanceof Site2) {
			return (Site2) node.getUserObject();
		}
		return null;
	}

	/** @return the site of the selected record, null when no site is selected */
	private Site getSelectedSiteObject() {
		Site2 record = this.getSelectedSite();
		return record == null ? null : SiteManager.getInstance().getSite(record.getSiteId());
	}

	/**
	 * Tells whether the selection may leave the node. When the editor holds changes of the site of the
	 * node, asks whether to apply them.
	 *
	 * @return {@link #NODE_CATEGORY} or {@link #NODE_SITE}; {@link #NODE_KEEP} when the user wants to
	 *         stay on the node
	 */
	public int getNodeType(DefaultMutableTreeNode node) {
		if (node == null || !(node.getUserObject() instanceof Site2)) {
			return NODE_CATEGORY;
		}
		if (this.editor == null || node.getParent() == null) {
			return NODE_SITE;
		}
		Site site = SiteManager.getInstance().getSite(((Site2) node.getUserObject()).getSiteId());
		if (site == null || !this.editor.isTabsVisible() || !this.editor.hasChanges(site)) {
			return NODE_SITE;
		}
		int answer = JOptionPane.showConfirmDialog(this, StringUtil.tran("Apply the changes of the site?"),
				site.getDisplayName(), JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			this.store(site, node);
		} else if (answer != JOptionPane.NO_OPTION) {
			return NODE_KEEP;
		}
		return NODE_SITE;
	}

	// ---- building the tree

	/** Builds the tree again from the site list, keeping the selection and the open categories. */
	public void refreshTree() {
		Object selected = this.getSelectedNode() == null ? null : this.getSelectedNode().getUserObject();
		List expanded = new ArrayList();
		Enumeration e = this.tree.getExpandedDescendants(new TreePath(this.getRootNode()));
		while (e != null && e.hasMoreElements()) {
			expanded.add(((DefaultMutableTreeNode) ((TreePath) e.nextElement()).getLastPathComponent()).getUserObject());
		}

		if (this.root instanceof BookmarkDocument) {
			this.root = SiteManager.getRootSite(); // a retrieved site list is a new document
		}
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(this.root);
		List categories = this.root instanceof BookmarkDocument ? ((BookmarkDocument) this.root).getCategories()
				: this.root instanceof CategoryContainer ? ((CategoryContainer) this.root).getCategories() : new ArrayList();
		for (Iterator it = categories.iterator(); it.hasNext();) {
			rootNode.add(createNode((CategoryContainer) it.next()));
		}
		this.model.setRoot(rootNode);

		for (Enumeration all = rootNode.preorderEnumeration(); all.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
			if (node.getParent() == rootNode || expanded.contains(node.getUserObject())) {
				this.tree.expandPath(new TreePath(node.getPath()));
			}
			if (selected != null && node.getUserObject() == selected) {
				this.tree.setSelectionPath(new TreePath(node.getPath()));
			}
		}
	}

	private static DefaultMutableTreeNode createNode(CategoryContainer category) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
		for (Iterator it = category.getCategories().iterator(); it.hasNext();) {
			node.add(createNode((CategoryContainer) it.next()));
		}
		for (Iterator it = category.getSites().iterator(); it.hasNext();) {
			node.add(new DefaultMutableTreeNode(it.next(), false));
		}
		return node;
	}

	/** @return true if the tree still shows nodes */
	public boolean hasRemainingNodes() {
		return this.getRootNode().getChildCount() > 0;
	}

	private void select(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		this.tree.setSelectionPath(path);
		this.tree.scrollPathToVisible(path);
	}

	/** Selects the node of the given site. */
	public void selectSite(Site site) {
		if (site != null) {
			this.find(new SiteFilter(this, site), true);
		}
	}

	/** Selects the node of the given path (e.g. a category given by the file pane). */
	public void setSelectionPath(TreePath path) {
		if (path != null) {
			this.tree.setSelectionPath(path);
		}
	}

	/** Selects the next (or previous) node after the selection that the filter accepts. */
	void find(NodeFilter filter, boolean forward) {
		List nodes = new ArrayList();
		for (Enumeration e = this.getRootNode().preorderEnumeration(); e.hasMoreElements();) {
			nodes.add(e.nextElement());
		}
		int start = nodes.indexOf(this.getSelectedNode());
		int n = nodes.size();
		for (int i = 1; i <= n; i++) {
			int index = ((forward ? start + i : start - i) % n + n) % n;
			TreeNode node = (TreeNode) nodes.get(index);
			if (filter.accept(node)) {
				this.select((DefaultMutableTreeNode) node);
				return;
			}
		}
		Toolkit.getDefaultToolkit().beep();
	}

	// ---- the tree actions

	/** @return the category node where new nodes go: the selected one or the one of the selected site */
	private DefaultMutableTreeNode getTargetCategoryNode() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node != null && node.getUserObject() instanceof Site2) {
			node = (DefaultMutableTreeNode) node.getParent();
		}
		if (node == null || !(node.getUserObject() instanceof CategoryContainer)) {
			DefaultMutableTreeNode rootNode = this.getRootNode();
			if (rootNode.getChildCount() == 0) {
				return null;
			}
			node = (DefaultMutableTreeNode) rootNode.getChildAt(rootNode.getChildCount() - 1);
		}
		return node;
	}

	public void createSite() {
		Site site = Site.createSite();
		site.setDisplayName(StringUtil.tran("New Site"));
		this.addSite(site);
	}

	/** Adds a site to the selected category, selects it and saves. */
	public void addSite(Site site) {
		DefaultMutableTreeNode parent = this.getTargetCategoryNode();
		if (parent == null) {
			return;
		}
		Site2 record = SiteManager.getInstance().addSite(site, (CategoryContainer) parent.getUserObject());
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(record, false);
		this.model.insertNodeInto(node, parent, parent.getChildCount());
		this.select(node);
		this.saveAll();
	}

	public void createCategory() {
		DefaultMutableTreeNode parent = this.getTargetCategoryNode();
		if (parent == null) {
			return;
		}
		Category category = Category.create();
		category.setId(String.valueOf(System.currentTimeMillis()));
		category.setName(StringUtil.tran("New Category"));
		((CategoryContainer) parent.getUserObject()).addCategory(category);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
		this.model.insertNodeInto(node, parent, parent.getChildCount() - ((CategoryContainer) parent.getUserObject()).getSites().size());
		this.select(node);
		this.saveAll();
		this.rename();
	}

	/** Edits the name of the selected node in place. */
	public void rename() {
		TreePath path = this.tree.getSelectionPath();
		if (path == null) {
			return;
		}
		this.tree.setEditable(true);
		this.tree.startEditingAtPath(path);
	}

	private void renameNode(DefaultMutableTreeNode node, String name) {
		this.tree.setEditable(false);
		name = name.trim();
		if (name.length() == 0) {
			return;
		}
		Object o = node.getUserObject();
		if (o instanceof CategoryContainer) {
			((CategoryContainer) o).setName(name);
		} else if (o instanceof Site2) {
			Site2 record = (Site2) o;
			record.setName(name);
			Site site = SiteManager.getInstance().getSite(record.getSiteId());
			if (site != null) {
				site.setDisplayName(name);
			}
			if (node == this.getSelectedNode() && site != null) {
				this.detailPanel.showSite(site);
			}
		}
		this.model.nodeChanged(node);
		this.saveAll();
	}

	public void cut() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node != null && node.getParent() != this.getRootNode()) {
			this.cutNode = node;
		}
	}

	/** Moves the node cut into the selected category. */
	public void paste() {
		final DefaultMutableTreeNode moved = this.cutNode;
		DefaultMutableTreeNode node = moved == null ? null : this.findNode(moved.getUserObject());
		DefaultMutableTreeNode target = this.getTargetCategoryNode();
		if (node == null || target == null || node.getParent() == null || node == target || node.isNodeDescendant(target)) {
			return;
		}
		DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode) node.getParent();
		CategoryContainer from = (CategoryContainer) oldParent.getUserObject();
		CategoryContainer to = (CategoryContainer) target.getUserObject();
		Object o = node.getUserObject();
		if (o instanceof Site2) {
			from.removeSite((Site2) o);
			to.addSite((Site2) o);
		} else {
			from.removeCategory((CategoryContainer) o);
			to.addCategory((CategoryContainer) o);
		}
		this.cutNode = null;
		this.saveAll();
		this.refreshTree();
		this.find(new NodeFilter(this) {
			public boolean accept(TreeNode n) {
				return ((DefaultMutableTreeNode) n).getUserObject() == moved.getUserObject();
			}
		}, true);
	}

	/** @return the node of the tree as now shown that holds the given object, null when none */
	private DefaultMutableTreeNode findNode(Object o) {
		for (Enumeration e = this.getRootNode().preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (n.getUserObject() == o) {
				return n;
			}
		}
		return null;
	}

	public void duplicate() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node == null || node.getParent() == null || node.getParent() == this.getRootNode()) {
			return;
		}
		CategoryContainer parent = (CategoryContainer) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
		Object o = node.getUserObject();
		if (o instanceof Site2) {
			duplicateSite((Site2) o, parent, StringUtil.tran("Copy of") + " ");
		} else {
			CategoryContainer copy = duplicateCategory((CategoryContainer) o);
			copy.setName(StringUtil.tran("Copy of") + " " + copy.getName());
			parent.addCategory(copy);
		}
		this.saveAll();
		this.refreshTree();
	}

	private static Site2 duplicateSite(Site2 record, CategoryContainer parent, String prefix) {
		Site original = SiteManager.getInstance().getSite(record.getSiteId());
		Site site = Site.createSite();
		site.loadFromRecord(record);
		site.setId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 100000)));
		site.setDisplayName(prefix + (original != null ? original.getDisplayName() : record.getName()));
		return SiteManager.getInstance().addSite(site, parent);
	}

	private static CategoryContainer duplicateCategory(CategoryContainer category) {
		Category copy = Category.create();
		copy.setId(String.valueOf(System.currentTimeMillis()));
		copy.setName(category.getName());
		for (Iterator it = category.getCategories().iterator(); it.hasNext();) {
			copy.addCategory(duplicateCategory((CategoryContainer) it.next()));
		}
		for (Iterator it = new ArrayList(category.getSites()).iterator(); it.hasNext();) {
			duplicateSite((Site2) it.next(), copy, "");
		}
		return copy;
	}

	/** Deletes the selected site or category (not the top categories) after asking. */
	public void delete() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node == null || node.getParent() == null || node.getParent() == this.getRootNode()) {
			return;
		}
		String name = nodeText(node.getUserObject());
		if (JOptionPane.showConfirmDialog(this, StringUtil.tran("Delete") + " \"" + name + "\"?",
				StringUtil.tran("Delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		this.removeNode(node);
	}

	/** Deletes the selected site without asking (the Delete button of the file pane's site list). */
	public void deleteSelectedNode() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		if (node != null && node.getUserObject() instanceof Site2) {
			this.removeNode(node);
		}
	}

	private void removeNode(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		Object o = node.getUserObject();
		if (o instanceof Site2) {
			SiteManager.getInstance().removeSite((Site2) o);
		} else {
			CategoryContainer category = (CategoryContainer) o;
			for (Enumeration e = node.depthFirstEnumeration(); e.hasMoreElements();) {
				Object child = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (child instanceof Site2) {
					AppContext.getInstance().getSites().remove(((Site2) child).getSiteId());
				}
			}
			((CategoryContainer) parent.getUserObject()).removeCategory(category);
		}
		if (this.cutNode == node) {
			this.cutNode = null;
		}
		this.model.removeNodeFromParent(node);
		this.select(parent);
		this.saveAll();
	}

	/** Writes the site list and lets the other Site Manager trees show the change. */
	private void saveAll() {
		SiteManager.getInstance().save(false);
		SiteManager.getInstance().fireChanged(this);
	}

	/** Stores the changes made in the editor into the selected site and saves. */
	public void apply() {
		DefaultMutableTreeNode node = this.getSelectedNode();
		Site site = this.getSelectedSiteObject();
		if (site != null && this.editor != null) {
			this.store(site, node);
		}
	}

	private void store(Site site, DefaultMutableTreeNode node) {
		this.editor.saveToSite(site);
		SiteManager.saveSite(site, false);
		// close the site's idle pooled sessions, so that the next connect uses the new settings
		List idle = new ArrayList();
		for (FtpSession s; (s = FtpSession.acquireSession(FtpFile.fromSite(site, "/"), null)) != null;) {
			idle.add(s); // held locked until closed and out of the pool
		}
		for (int i = 0; i < idle.size(); i++) {
			FtpSession.disposeSessionAsync((FtpSession) idle.get(i), false);
		}
		SiteManager.getInstance().fireChanged(this);
		this.model.nodeChanged(node);
	}

	/** Sets the colour of the selected site (null: none) and saves. */
	public void applyColor(Color color) {
		DefaultMutableTreeNode node = this.getSelectedNode();
		Site site = this.getSelectedSiteObject();
		if (site != null) {
			site.setColor(color);
			SiteManager.saveSite(site, false);
			SiteManager.getInstance().fireChanged(this);
			this.model.nodeChanged(node);
		}
	}

	/** Copies the password of the selected site, encrypted as in the site file, to the clipboard. */
	public void copyPassword() {
		Site2 record = this.getSelectedSite();
		if (record == null || SiteManager.getInstance().getPassword() == null) {
			return;
		}
		try {
			String text = PasswordCipher.getInstance(SiteManager.getInstance().getPassword()).encrypt(
					record.getPw() == null ? "" : record.getPw());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		} catch (CipherException e) {
			log.error(e.getMessage(), e);
		}
	}

	static String nodeText(Object o) {
		return o instanceof CategoryContainer ? ((CategoryContainer) o).getName() : String.valueOf(o);
	}

	/** Shows the selected site in the editor. */
	final class DetailPanel {
		public void setEditable(boolean editable) {
			if (editor != null) {
				editor.setSitePanelVisible(editable);
				editor.revalidate();
				editor.repaint();
			}
		}

		public void showSite(Site site) {
			if (editor != null && site != null) {
				editor.loadSite(site);
			}
		}
	}

	/** Drag and drop inside the tree: moves the dragged site or category into the category dropped on. */
	private final class MoveHandler extends TransferHandler {
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		protected Transferable createTransferable(JComponent c) {
			DefaultMutableTreeNode node = getSelectedNode();
			if (node == null || node.getParent() == getRootNode()) {
				return null;
			}
			cutNode = node;
			return new StringSelection(nodeText(node.getUserObject()));
		}

		protected void exportDone(JComponent source, Transferable data, int action) {
			if (action == NONE) {
				cutNode = null;
			}
		}

		public boolean canImport(TransferSupport support) {
			if (!support.isDrop() || cutNode == null || !support.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				return false;
			}
			TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
			return path != null && ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() instanceof CategoryContainer
					&& !cutNode.isNodeDescendant((DefaultMutableTreeNode) path.getLastPathComponent());
		}

		public boolean importData(TransferSupport support) {
			if (!this.canImport(support)) {
				return false;
			}
			tree.setSelectionPath(((JTree.DropLocation) support.getDropLocation()).getPath());
			paste();
			return true;
		}
	}

	/** Category and site icons; sites in their colour. */
	private static final class NodeRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Object o = ((DefaultMutableTreeNode) value).getUserObject();
			String text = nodeText(o);
			super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
			if (o instanceof Site2) {
				Site2 record = (Site2) o;
				this.setIcon(AppContext.siteIcon);
				if (!selected && record.getIClr() != null && record.getIClr().length() > 0) {
					try {
						this.setForeground(new Color(Integer.parseInt(record.getIClr())));
					} catch (NumberFormatException e) {
						// no colour
					}
				}
			} else {
				this.setIcon(AppContext.categoryIcon);
			}
			return this;
		}
	}
}

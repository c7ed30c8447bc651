package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

/**
 * The Site Manager window: the site tree on the left, the site editor (SiteSettingsPanel) on the
 * right, and Connect, OK, Apply and Cancel. Its parts (panel, editor, tabs, navigation) are reached
 * through getters that all answer the window itself.
 */
public final class SiteWizard extends JDialog {
	private final SiteSettingsPanel editor;
	private final BookmarkTreePanel treePanel;
	private final JSplitPane splitPane;
	private final JButton finishButton = new JButton(StringUtil.tran("OK"));

	/** @param owner the window to center on (a Window, or null) */
	public SiteWizard(Object owner) {
		super(owner instanceof Window ? (Window) owner : null, StringUtil.tran("Site Manager"),
				ModalityType.APPLICATION_MODAL);
		this.editor = new SiteSettingsPanel(owner instanceof JFrame ? (JFrame) owner : null);
		this.treePanel = new BookmarkTreePanel(SiteManager.getRootSite(), this.editor, false);
		this.editor.setSitePanelVisible(false);

		this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.treePanel, this.editor);
		this.splitPane.setDividerLocation(220);
		this.treePanel.setMinimumSize(new Dimension(150, 100));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton connectButton = new JButton(StringUtil.tran("Connect"));
		JButton applyButton = new JButton(new ApplyAction(this.treePanel));
		JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
		buttons.add(connectButton);
		buttons.add(this.finishButton);
		buttons.add(applyButton);
		buttons.add(cancelButton);
		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connect();
			}
		});
		this.finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				treePanel.apply();
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});

		this.getContentPane().add(this.splitPane, BorderLayout.CENTER);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		this.getRootPane().setDefaultButton(this.finishButton);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(860, 600);
		this.setLocationRelativeTo(owner instanceof Window ? (Window) owner : null);
	}

	// ---- the parts, all this window

	public SiteWizard getPanel() {
		return this;
	}

	public SiteWizard getEditor() {
		return this;
	}

	public SiteWizard getSitePanel() {
		return this;
	}

	public SiteWizard getOptionsPanel() {
		return this;
	}

	public SiteWizard getNavigationPanel() {
		return this;
	}

	public SiteWizard getTabs() {
		return this;
	}

	public BookmarkTreePanel getTreePanel() {
		return this.treePanel;
	}

	public SiteSettingsPanel getSettingsPanel() {
		return this.editor;
	}

	// ---- what the callers do with them

	/** Shows the site: selects it in the tree, or, when it is not stored yet, only in the editor. */
	public void loadSite(Site site) {
		if (site == null) {
			return;
		}
		if (SiteManager.getInstance().findRecord(site.getSiteId()) != null) {
			this.treePanel.selectSite(site);
		} else {
			this.editor.setSitePanelVisible(true);
			this.editor.loadSite(site);
		}
	}

	/** Shows a site; null creates a new one in the selected category. */
	public void setSite(Object site) {
		if (site instanceof Site) {
			Site s = (Site) site;
			if (SiteManager.getInstance().findRecord(s.getSiteId()) == null) {
				this.addSite(s);
			} else {
				this.loadSite(s);
			}
		} else if (site == null) {
			this.treePanel.createSite();
		}
	}

	/** Adds a site to the selected category and selects it. */
	public void addSite(Site site) {
		this.treePanel.addSite(site);
	}

	/** Selects the node of a path of another Site Manager tree (the same categories and sites). */
	public void setTreePath(TreePath path) {
		if (path == null) {
			return;
		}
		final Object target = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.treePanel.getTree().getModel().getRoot();
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getUserObject() == target) {
				this.treePanel.setSelectionPath(new TreePath(node.getPath()));
				return;
			}
		}
	}

	public void refresh() {
		this.treePanel.refreshTree();
	}

	/** @param editOnly true to edit the given site only, without the tree */
	public void setEditMode(boolean editOnly) {
		this.treePanel.setVisible(!editOnly);
		this.splitPane.setDividerSize(editOnly ? 0 : 5);
	}

	public void selectTab(int index) {
		try {
			this.editor.selectTab(index);
		} catch (IndexOutOfBoundsException e) {
			// no such tab: keep the first
		}
	}

	public void setFinishVisible(boolean visible) {
		this.finishButton.setVisible(visible);
	}

	/** Applies the changes and opens the selected site in the remote pane. */
	private void connect() {
		Site2 record = this.treePanel.getSelectedSite();
		if (record == null) {
			return;
		}
		this.treePanel.apply();
		Site site = SiteManager.getInstance().getSite(record.getSiteId());
		FilePanel pane = AppContext.getInstance().getRemotePanel();
		if (site != null && pane != null) {
			this.dispose();
			if (pane.isRemote())
				pane.showDirectory(FtpFile.fromSite(site, site.getPath()), false);
			else // a local tab is selected on the right: the site opens in a new remote tab there
				AppContext.getMainFrame().addTab(true, false, FtpFile.fromSite(site, site.getPath()), null, false);
		}
	}
}

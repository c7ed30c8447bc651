package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import resources.bundle.StringUtil;

/**
 * Picks a site of the site manager. result is 0 when a site was chosen with OK.
 */
public class SiteSelectionDialog extends JDialog {

	/** 0 = OK, 2 = canceled */
	public int result = 2;

	public final SiteTree siteTree;

	/**
	 * @param current the site selected at first, or null
	 * @param remoteOnly unused choice of the callers: every site is listed
	 */
	public SiteSelectionDialog(JFrame owner, Site current, boolean remoteOnly) {
		super(owner, StringUtil.tran("Select Site"), true);
		siteTree = new SiteTree(current);
		siteTree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && siteTree.getSelectedNode() != null) {
					close(0);
				}
			}
		});

		JButton ok = new JButton(StringUtil.tran("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (siteTree.getSelectedNode() != null) {
					close(0);
				}
			}
		});
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(2);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add(new JScrollPane(siteTree), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		setSize(320, 400);
		setLocationRelativeTo(owner);
	}

	private void close(int value) {
		result = value;
		dispose();
	}

	/** The sites, sorted by name. */
	public static final class SiteTree extends JTree {

		SiteTree(Site current) {
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(StringUtil.tran("Sites"));
			List entries = new ArrayList(AppContext.getInstance().getSites().entrySet());
			Collections.sort(entries, new Comparator() {
				public int compare(Object a, Object b) {
					String na = String.valueOf(((Site) ((Map.Entry) a).getValue()).getDisplayName());
					String nb = String.valueOf(((Site) ((Map.Entry) b).getValue()).getDisplayName());
					return na.compareToIgnoreCase(nb);
				}
			});
			SiteTreeNode selected = null;
			for (int i = 0; i < entries.size(); i++) {
				Map.Entry entry = (Map.Entry) entries.get(i);
				Site site = (Site) entry.getValue();
				SiteTreeNode node = new SiteTreeNode(entry.getKey(), site.getDisplayName());
				root.add(node);
				if (site == current) {
					selected = node;
				}
			}
			setModel(new DefaultTreeModel(root));
			getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			setRootVisible(false);
			setShowsRootHandles(true);
			if (selected != null) {
				TreePath path = new TreePath(selected.getPath());
				setSelectionPath(path);
				scrollPathToVisible(path);
			}
		}

		public final SiteTreeNode getSelectedNode() {
			TreePath path = getSelectionPath();
			if (path == null || !(path.getLastPathComponent() instanceof SiteTreeNode)) {
				return null;
			}
			return (SiteTreeNode) path.getLastPathComponent();
		}
	}
}

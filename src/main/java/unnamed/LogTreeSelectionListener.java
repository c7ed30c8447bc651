/*
 * Reacts to tree selection. A leaf holding a File starts a LogLoader thread for that file, while
 * selecting a branch clears the log list and shows a no-logs status.
 */
package unnamed;

import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

final class LogTreeSelectionListener implements TreeSelectionListener {

	private LogBrowser owner;

	LogTreeSelectionListener(LogBrowser o) {
		this.owner = o;
	}

	public final void valueChanged(TreeSelectionEvent e) {
		TreePath path = owner.tree.getSelectionPath();
		// A cleared selection does nothing, and a leaf holding something other than a File leaves
		// the list as it is.
		if (path == null) {
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node.isLeaf()) {
			Object o = node.getUserObject();
			if (o instanceof File) {
				File f = (File) node.getUserObject();
				LogLoader loader = new LogLoader(owner, f);
				loader.start();
			}
		} else {
			owner.listModel.clear();
			owner.statusLabel.setText(StringUtil.tran("No logs selected"));
		}
	}
}

/*
 * A tree renderer for the log history that removes icons and gives File nodes readable labels.
 * Other nodes keep the superclass text.
 */
package unnamed;

import java.awt.Component;
import java.io.File;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import resources.bundle.StringUtil;

final class LogTreeCellRenderer extends DefaultTreeCellRenderer {

	private LogBrowser owner;

	public LogTreeCellRenderer(LogBrowser o) {
		super();
		owner = o;
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setIcon(null);
		if (value instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object o = node.getUserObject();
			if (o instanceof File) {
				File f = (File) o;
				String name = f.getName();
				String displayName = name;
				// The owner's current log file is labelled Current Session by matching its name
				// alone, whatever folder the node's file is in.
				if (name.equals(owner.currentFile.getName())) {
					displayName = StringUtil.tran("Current Session");
				} else {
					// Otherwise the text is cut at the first dot. A name that starts with a dot,
					// or has none, is shown whole.
					int index = name.indexOf(".");
					if (index > 0) {
						displayName = name.substring(0, index);
						if (name.endsWith(".tran")) {
							try {
								// A .tran name whose stem is a number is read as epoch
								// milliseconds. For example, 12345.tran shows Date(12345) in the
								// configured date-time format. Other stems stay as text.
								long time = Long.parseLong(displayName);
								Date d = new Date(time);
								displayName = GlobalOptions.getInstance().getDateTimeFormat().format(d);
							} catch (NumberFormatException e) {
							}
						}
					}
				}
				setText(displayName);
			}
		}
		return this;
	}
}

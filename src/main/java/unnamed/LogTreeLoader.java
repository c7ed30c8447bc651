/*
 * Runs as a background thread that lists the filtered files in one directory, sorts them, deletes
 * every file past the configured history count, and adds the kept files, minus the current one, as
 * children of the given tree node via the Swing event thread.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class LogTreeLoader extends Thread {

	private File file = null;
	private FilenameFilter filter = null;
	private DefaultMutableTreeNode parentNode = null;
	private LogBrowser owner;

	public LogTreeLoader(LogBrowser o, DefaultMutableTreeNode parentNode, File file, FilenameFilter filter) {
		super();
		owner = o;
		this.file = file;
		this.filter = filter;
		this.parentNode = parentNode;
	}

	@Override
	public final void run() {
		if (parentNode == null || file == null || filter == null) {
			return;
		}
		File[] files = file.listFiles(filter);
		if (files == null || files.length <= 0) {
			return;
		}
		// Sorting comes before deletion, so the comparator's order decides which files survive.
		Arrays.sort(files, NameFormatter.getSorter().getComparator());
		if (files.length > GlobalOptions.getInstance().getLogHistoryNumber()) {
			for (int i = GlobalOptions.getInstance().getLogHistoryNumber(); i < files.length; i++) {
				files[i].delete();
			}
		}
		int index = 0;
		// Under the session node, insertion starts at 1, leaving position 0 as it is.
		if (parentNode == owner.sessionNode) {
			index++;
		}
		for (int i = 0; i < files.length && i < GlobalOptions.getInstance().getLogHistoryNumber(); i++) {
			// Skipped files still use up a history slot, but they do not advance the insertion
			// index.
			if (files[i].getName().equals(owner.currentFile.getName())) {
				continue;
			}
			final DefaultMutableTreeNode node = new DefaultMutableTreeNode(files[i]);
			// The index is copied into a final local so each queued task keeps the value from its
			// own loop pass.
			final int at = index;
			// Tree model changes are queued with invokeLater so they run on the event dispatch
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					owner.treeModel.insertNodeInto(node, parentNode, at);
					owner.tree.scrollPathToVisible(new TreePath(node.getPath()));
				}
			});
			index++;
		}
	}
}

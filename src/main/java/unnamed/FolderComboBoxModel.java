/*
 * Combo box model that lists the root folders, with the ancestor chain of the current folder
 * spliced in beneath its root, plus a trailing prompt row. addItem rebuilds the list, and
 * computeDepths derives an indent level for each row, which getDepth exposes. setSelectedItem
 * moves the browser to the chosen folder. For the prompt row, it opens a directory chooser and
 * feeds the pick back through addItem.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class FolderComboBoxModel extends AbstractListModel
		implements ComboBoxModel {

	private static Log log = LogFactory.getLog(FolderComboBoxModel.class);
	private List items = new ArrayList();
	private int depths[] = null;
	RemoteFile selected = null;
	private BrowserView owner = null;
	RemoteFile folders[] = null;
	/**
	 * Static, so each new instance overwrites it; while it is non-null it adds one extra row at
	 * the end of the list.
	 */
	private static String selectPrompt = null;

	public FolderComboBoxModel(BrowserView browser) {
		selectPrompt = "<" + StringUtil.tran("Select a Folder") + "...>";
		owner = browser;
		folders = owner.rootFolders;

		if (owner.directory != null) {
			addItem(owner.directory);
		}
	}

	/**
	 * The list is reset to the roots on every call, so only one ancestor chain is expanded at a
	 * time.
	 */
	protected final void addItem(RemoteFile file) {
		if (file == null) {
			return;
		}
		log.debug("Combobox add item: " + file.getDisplayName());
		items.clear();
		items.addAll(Arrays.asList(folders));

        RemoteFile parent = file;
		List parents = new ArrayList(10);

		do {
			parents.add(parent);
		}while ((parent = parent.getParent()) != null);

		// Walks from the file upward to the first ancestor already listed, then inserts the lower
		// ancestors after it, top-down. For example, with roots [C:, D:] and file D:/a/b, parents
		// is [D:/a/b, D:/a, D:]. D: is found at i=2 with start=1, so D:/a goes to index 2 and
		// D:/a/b to index 3. If no ancestor is listed, nothing is inserted.
		int sz = parents.size();
		for (int i = 0; i < sz; i++) {
			RemoteFile p = (RemoteFile)parents.get(i);
			if (items.contains(p)) {
				int start = items.indexOf(p);
				for (int j = i-1; j >= 0; j--) {
					items.add(start + i - j,
							parents.get(j));
				}
				break;
			}
		}
		computeDepths();
		setSelectedItem(file);
	}

	/**
	 * A row's depth is one more than that of the nearest earlier row equal to its parent, and 0
	 * otherwise; the example above gives [0, 0, 1, 2].
	 */
	private void computeDepths() {
        depths = new int [items.size()];
		for (int i = 0; i < depths.length; i++) {
			// compute depth for each item
			RemoteFile file = ((RemoteFile)(items.get(i)));
			RemoteFile parent = file.getParent();
			depths[i] = 0;
			if (parent == null) {
				continue;
			}
			// find the nearest previous item that is the parent folder
			for (int j = i-1; j >= 0; j--) {
				RemoteFile jmp = ((RemoteFile)items.get(j));
				if (parent.equals(jmp)) {
					depths[i] = depths[j] + 1;
					break;
				}
			}
		}
	}

	/**
	 * Out-of-range indexes, including the prompt row, report depth 0.
	 */
	public final int getDepth(int i) {
		if (depths == null || i < 0 || i >= depths.length) {
			return 0;
		}
		return depths[i];
	}

	public void setSelectedItem(Object anItem) {
		if (anItem instanceof RemoteFile) {
			// On this platform check, an inaccessible folder is not selected directly. A directory
			// chooser opens at it and the picked folder replaces it; a non-zero result or no pick
			// leaves the selection unchanged.
			if (Environment.isMac() && Environment.isUnix()
					&& !((RemoteFile)anItem).isAccessible()) {
				FileChooser dialog = new FileChooser(AppContext.getAppWindow().getFrame());
				File f = ((RemoteFile)anItem).toFile();
				if (dialog.awtDialog != null) {
					dialog.awtDialog.setDirectory(f.getAbsolutePath());
				}else if (dialog.swingChooser != null) {
					dialog.swingChooser.setSelectedFile(f);
				}
				// 1 = directories only
				dialog.setMode(1);
				int ret = dialog.showDialog(AppContext.getAppWindow().getFrame());
				if (ret != 0 || dialog.getSelectedFile() == null) {
					return;
				}
				anItem = RemoteFile.fromPath(dialog.
						getSelectedFile().getAbsolutePath());
			}
            selected = (RemoteFile)anItem;
			// The browser is navigated only when the selection differs from its current folder.
			if (!selected.equals(owner.directory)) {
				owner.setCurrentFolder(selected);
			}
			// The -1 range is the usual Swing signal that the selection changed rather than the
			// list contents.
			fireContentsChanged(this, -1, -1);
		}else if (selectPrompt != null && selectPrompt.equals(anItem)) {
			FileChooser dialog = new FileChooser(AppContext.getAppWindow().getFrame());
			dialog.setMode(1);
			int ret = dialog.showDialog(AppContext.getAppWindow().getFrame());
			if (ret == 0 && dialog.getSelectedFile() != null) {
				File f = dialog.getSelectedFile();
				RemoteFile rf = RemoteFile.fromPath(f.getAbsolutePath());
				// addItem ends by selecting the new folder, which navigates the browser.
				addItem(rf);
			}
	    }
	}

	public Object getSelectedItem() {
		if (selected == null) {
			// The prompt stands in for the selection until a folder is chosen.
			return selectPrompt;
		}
		return selected;
	}

	public int getSize() {
		if (selectPrompt != null) {
			return items.size() + 1;
		}
		return items.size();
	}

	public Object getElementAt(int index) {
		if (selectPrompt != null) {
			if (index >= items.size()) {
				return selectPrompt;
			}
			return items.get(index);
		}
		return items.get(index);
	}
}

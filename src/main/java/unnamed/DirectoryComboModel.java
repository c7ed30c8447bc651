package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * The folder list of the path box of a remote pane: the current folder and its parents, the root
 * first. Choosing one opens it.
 */
public class DirectoryComboModel extends AbstractListModel implements ComboBoxModel {
	private final RemoteDirectoryPanel panel;
	private final List folders = new ArrayList();
	private Object selected;

	public DirectoryComboModel(RemoteDirectoryPanel panel) {
		this.panel = panel;
	}

	/** Shows a folder and its parents and selects the folder. */
	public void selectDirectory(FtpFile directory) {
		this.folders.clear();
		for (RemoteFile f = directory; f != null; f = f.getParentFile()) {
			this.folders.add(0, f);
		}
		this.selected = directory;
		fireContentsChanged(this, -1, -1);
	}

	/** @return how deep a folder of the list lies below the root. */
	public int getDepth(int index) {
		return index < 0 || index >= this.folders.size() ? 0 : index;
	}

	public void setSelectedItem(Object item) {
		if (item instanceof FtpFile && !item.equals(this.selected)) {
			this.selected = item;
			this.panel.setCurrentDir((FtpFile) item);
		} else if (item instanceof String && this.panel.currentDir != null) {
			FtpFile typed = FtpFile.resolve(this.panel.currentDir, ((String) item).trim());
			if (typed != null && !typed.equals(this.selected)) {
				this.panel.setCurrentDir(typed);
			}
		}
		fireContentsChanged(this, -1, -1);
	}

	public Object getSelectedItem() {
		return this.selected;
	}

	public int getSize() {
		return this.folders.size();
	}

	public Object getElementAt(int index) {
		return this.folders.get(index);
	}
}

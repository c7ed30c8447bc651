package unnamed;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * A file table over the list model of a pane: one row per file node. Every column holds the node
 * itself; {@link CellRenderer} shows the part a column stands for ({@link #getColumnValue}).
 */
public class BaseFileTableModel extends AbstractTableModel implements ListDataListener {
	/** Headers of the file table columns: name, size, type, modified, attributes, owner, group, description. */
	public static final String[] COLUMN_NAMES = new String[] {
		StringUtil.tran("Name"), StringUtil.tran("Size"), StringUtil.tran("Type"), StringUtil.tran("Modified"),
		StringUtil.tran("Attributes"), StringUtil.tran("Owner"), StringUtil.tran("Group"), StringUtil.tran("Description")};

	/** The files, in the order shown. */
	public ListModel listModel;

	/** The pane of the table. */
	protected FilePanel browser;

	/** True while names cannot be edited (several rows selected). */
	private boolean editLocked;

	public BaseFileTableModel(ListModel listModel, FilePanel browser) {
		this.listModel = listModel;
		this.browser = browser;
		if (listModel != null) {
			listModel.addListDataListener(this);
		}
	}

	/** @return the pane of the table. */
	public final FilePanel getFilePanel() {
		return this.browser;
	}

	/** Allows or forbids editing names in place. */
	public final void setEditLocked(boolean locked) {
		this.editLocked = locked;
	}

	public final boolean isEditLocked() {
		return this.editLocked;
	}

	public int getRowCount() {
		return this.listModel == null ? 0 : this.listModel.getSize();
	}

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	@Override
	public Class getColumnClass(int column) {
		return RemoteFile.class;
	}

	public Object getValueAt(int row, int column) {
		if (row < 0 || row >= getRowCount()) {
			return null;
		}
		return this.listModel.getElementAt(row);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 0 && !this.editLocked;
	}

	/** @return what a column shows for a file. */
	public static Object getColumnValue(RemoteFile file, int column) {
		if (file == null) {
			return null;
		}
		switch (column) {
			case 0:
				return file.getName();
			case 1:
				return file.isDirectory() ? null : Long.valueOf(file.getSize());
			case 2:
				if (file.isDirectory()) {
					return StringUtil.tran("Folder");
				}
				String ext = ExtensionMapper.getExtension(file.getName());
				return ext == null ? StringUtil.tran("File") : ext.toUpperCase() + " " + StringUtil.tran("File");
			case 3:
				return file.getModifiedDate();
			case 4:
				// FTP and SFTP keep the rights text ("rwxr-xr-x") in the user field; object stores a storage class
				if (file instanceof FtpFile) {
					return isObjectStore(file) ? ((FtpFile) file).getPermissionText() : file.getUser();
				}
				return (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-");
			case 5:
				// object stores keep the owner in the user field
				if (file instanceof FtpFile) {
					return isObjectStore(file) ? file.getUser() : ((FtpFile) file).getOwner();
				}
				return file.getUser();
			case 6:
				// FTP and SFTP keep the group name in the rights field (an ETag on object stores)
				return file instanceof FtpFile && !isObjectStore(file) ? ((FtpFile) file).getRights() : null;
			case 7:
				String link = file.getLinkTarget();
				return link != null ? "-> " + link : file.getComment();
			default:
				return null;
		}
	}

	private static boolean isObjectStore(RemoteFile file) {
		NodeInfo site = file.getSite();
		return site instanceof Site && ((Site) site).isObjectStorage();
	}

	public void intervalAdded(ListDataEvent e) {
		fireTableDataChanged();
	}

	public void intervalRemoved(ListDataEvent e) {
		fireTableDataChanged();
	}

	public void contentsChanged(ListDataEvent e) {
		fireTableDataChanged();
	}
}

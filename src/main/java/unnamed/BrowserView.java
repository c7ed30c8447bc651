package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;

import resources.bundle.StringUtil;

/**
 * The local pane: browses the local disk (and zip archives on it) in a file table, with the folder
 * box, the filter field and the status line of {@link FilePanel}. The listing is read, sorted and
 * filtered by {@link FileListModel} in background threads.
 */
public class BrowserView extends FilePanel {

	/** The files of the current folder. */
	FileListModel fileModel;

	/** The current folder. */
	RemoteFile directory;

	/** The roots the folder box always offers: the drives and the home folder. */
	RemoteFile[] rootFolders;

	/** The file to select when the listing comes in. */
	RemoteFile pendingFile;

	/** A list view of the table rows; it shares the selection of the table. */
	JList list;

	/** The model of the folder box. */
	FolderComboBoxModel folderModel;

	/** Numbers shown in the status line. */
	long folderCount;
	long fileCount;
	long totalSize;
	int selectedCount;
	long selectedSize;
	int selectedRow;
	int firstSelectedRow;
	long lastSelectionChange;

	public BrowserView(RemoteFile initialDirectory, Comparator comparator, boolean left) {
		setHidden(left);
		this.rootFolders = findRootFolders();
		this.directory = initialDirectory != null && initialDirectory.isLocal() && initialDirectory.isTraversable() ? initialDirectory
				: RemoteFile.fromFile(startFolder());
		this.fileModel = new FileListModel(this, comparator instanceof ColumnConfig ? comparator : new ColumnConfig(0, true));

		this.comboBox = new JComboBox();
		this.folderModel = new FolderComboBoxModel(this);
		this.comboBox.setModel(this.folderModel);
		this.comboBox.setRenderer(new FileListCellRenderer(this));
		this.comboBox.setMaximumRowCount(12);

		this.fileTable = createTable();
		buildToolbars();
		this.fileModel.reload();
	}

	/** The startup folder of the options (General > Startup Directory), else the user's home. */
	private static File startFolder() {
		String path = GlobalOptions.getInstance().getDefaultDownloadPath();
		return path != null && new File(path).isDirectory() ? new File(path) : new File(System.getProperty("user.home"));
	}

	private static RemoteFile[] findRootFolders() {
		List roots = new ArrayList();
		roots.add(RemoteFile.fromFile(new File(System.getProperty("user.home"))));
		File[] drives = File.listRoots();
		for (int i = 0; drives != null && i < drives.length; i++) {
			roots.add(RemoteFile.fromFile(drives[i]));
		}
		return (RemoteFile[]) roots.toArray(new RemoteFile[roots.size()]);
	}

	private FileTable createTable() {
		SortableTableModel model = new SortableTableModel(this);
		FileTable table = new FileTable(model);
		table.setComponentOrientation(AppContext.getInstance().getMainWindow().getComponentOrientation());
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setShowGrid(false);
		table.setSelectionModel(this.selectionModel);
		table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		int height = Math.max(GlobalOptions.getInstance().getFont().getSize(), 17);
		table.setRowHeight(height + 2);
		table.setRowMargin(0);
		table.setColumnModel(getColumnModel());
		CellRenderer renderer = new CellRenderer(this, true);
		for (int i = 0; i < model.getColumnCount(); i++) {
			table.setDefaultRenderer(model.getColumnClass(i), renderer);
		}
		this.cellEditor = new FileNameEditor(table, null);
		getColumnModel().getColumn(0).setCellEditor(this.cellEditor);

		ColumnConfig config = (ColumnConfig) this.fileModel.getSortComparator();
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);
		header.addMouseListener(new TableHeaderMouseHandler(this, header, new ColumnSorter(config.sortColumn, config.sortOrder)));

		this.list = new JList(this.fileModel);
		this.list.setSelectionModel(this.selectionModel);
		this.selectionModel.addListSelectionListener(new FileSelectionListener(this, this.statusLabel, this.selectionModel));
		table.addMouseListener(new MouseHandler(this, this.list));

		bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "open", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				openSelected();
			}
		});
		bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				goUp();
			}
		});
		bind(table, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!fileTable.isEditing()) {
					fileModel.deleteSelected();
				}
			}
		});
		return table;
	}

	private static void bind(JComponent c, KeyStroke key, String name, AbstractAction action) {
		c.getInputMap(JComponent.WHEN_FOCUSED).put(key, name);
		c.getActionMap().put(name, action);
	}

	// ---- the pane

	@Override
	public final boolean isCanceled() {
		return false;
	}

	@Override
	public final RemoteFile getCurrentFile() {
		return this.directory;
	}

	@Override
	public final Comparator getRowComparator() {
		return this.fileModel.getSortComparator();
	}

	/** @return the sort model of the local pane browsed in step with this one, null when there is none. */
	final SortableTableModel getSortableModel() {
		FilePanel peer = getSyncPeer();
		return peer instanceof BrowserView && peer.fileTable != null ? (SortableTableModel) peer.fileTable.getModel() : null;
	}

	/**
	 * Shows a folder: remembers it in the history of the local site, updates the folder box and
	 * reads the listing.
	 */
	public final void setCurrentFolder(RemoteFile folder) {
		if (folder == null || !folder.isTraversable()) {
			return;
		}
		RemoteFile old = this.directory;
		if (isFilterActive()) {
			// leave the search results that were fed to the pane
			setFilterActive(false);
		}
		if (old != null && old.equals(folder)) {
			reloadDir();
			return;
		}
		this.directory = folder;
		this.pendingFile = this.pendingFile != null && folder.equals(this.pendingFile.getParentFile()) ? this.pendingFile
				: old != null && folder.equals(old.getParentFile()) ? old : null;
		List history = folder.getNodeInfo() != null ? folder.getNodeInfo().getHistory() : null;
		if (history != null) {
			history.remove(folder);
			history.add(folder);
		}
		if (this.folderModel != null && !folder.equals(this.folderModel.selected)) {
			this.folderModel.addItem(folder);
		}
		this.selectionModel.clearSelection();
		getSelection().clear();
		this.fileModel.reload();
		selectFile(null);
		AppContext.getInstance().getMainFrame().refreshTabTitles(this);
		if (old != null) {
			synchronizeTo(old, folder);
		}
	}

	public final void navigateTo(RemoteFile folder) {
		setCurrentFolder(folder);
	}

	/** Updates the status line after the folder or its listing changed. */
	public final void updateView() {
		this.folderCount = this.fileModel.getDirectoryCount();
		this.fileCount = this.fileModel.getFileCount();
		this.totalSize = this.fileModel.getTotalSize();
		this.statusLabel.setText(this.folderCount + " " + StringUtil.tran("Folders") + ", " + this.fileCount + " " + StringUtil.tran("Files")
				+ ", " + this.selectedCount + " " + StringUtil.tran("Selected") + " (" + WindowUtil.formatSize(this.selectedSize) + " / "
				+ WindowUtil.formatSize(this.totalSize) + ")");
	}

	@Override
	protected final void selectByName(String path) {
		RemoteFile target = this.directory != null ? RemoteFile.resolve(this.directory, path) : RemoteFile.fromPath(path);
		if (target != null && target.isTraversable()) {
			setCurrentFolder(target);
		} else if (target != null && target.exists()) {
			this.pendingFile = target;
			setCurrentFolder(target.getParentFile());
		}
	}

	@Override
	public final void refresh() {
		this.fileModel.reload();
	}

	@Override
	protected final void reloadDir() {
		if (isFilterActive()) {
			setFilterActive(false);
		}
		this.fileModel.reload();
	}

	@Override
	protected final void setHiddenFilter(boolean hidden) {
		this.fileModel.reload();
	}

	@Override
	public final void stopLoading() {
		setCursor(AppContext.defaultCursor);
	}

	@Override
	protected final void resetView() {
		this.selectionModel.clearSelection();
		this.fileModel.reload();
	}

	@Override
	public final void updateSelection() {
		this.fileModel.startSearch();
	}

	@Override
	public void showDirectory(FtpFile ftpFile, boolean keepPath) {
		// a local pane shows no remote folders
	}

	/** Opens a row: the parent folder for row 0, a folder or an archive, or a file by the double-click setting. */
	@Override
	public final void openRow(int row) {
		if (row == 0) {
			goUp();
			return;
		}
		RemoteFile file = (RemoteFile) this.fileTable.getValueAt(row, 0);
		if (file == null) {
			return;
		}
		if (file.isTraversable() && (file.isDirectory() || AppContext.getInstance().zipEnabled)) {
			setCurrentFolder(file);
			return;
		}
		if (GlobalOptions.getInstance().getLocalDoubleClick() == 0) {
			transferSelected(false);
		} else {
			openFile(file);
		}
	}

	@Override
	protected final void goUp() {
		RemoteFile parent;
		if (this.directory != null && (parent = this.directory.getParentFile()) != null) {
			setCurrentFolder(parent);
		}
	}

	/** Creates a folder in the current folder, asking for its name. */
	@Override
	protected final void createFolder() {
		if (this.directory == null) {
			return;
		}
		String name = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("New directory name") + ":");
		if (name == null || name.trim().length() == 0) {
			this.fileTable.requestFocus();
			return;
		}
		DirectoryEntry folder = (DirectoryEntry) DirectoryEntry.resolve(this.directory, name.trim(), true);
		try {
			if (folder.exists() || !folder.mkdirs()) {
				JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Failed to create folder") + " " + folder.getPath(),
						StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (java.io.IOException e) {
			log.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), e.getMessage(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.pendingFile = folder;
		this.fileModel.reload();
		this.fileTable.requestFocus();
	}
}

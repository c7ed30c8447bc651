/*
 * A file pane that browses a remote site. It builds the file table with its list facade, the
 * editable path combo box and the key actions, and drives a RemoteDirectoryModel that does the
 * listing, loading and remote operations. Navigation runs from setCurrentDir to changeDirectory,
 * which fires "directoryChanged" through PropertyChangeHandler back into onDirectoryChanged to
 * bring the combo box, actions and counts up to date. Table model changes come back through
 * TableChangeListener to rebuild the status line. The connected flag decides whether navigation
 * goes through the model or only shows the table, and while the pane is bundled to a
 * TransferThread the disconnect action unbundles instead.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RemoteDirectoryPanel extends FilePanel implements Cancelable {
    static Log log = LogFactory.getLog(RemoteDirectoryPanel.class);

    /**
     * Set by bundle and cleared by unbundle(false); the status line appends a thread tag while it
     * is true.
     */
    boolean bundled = false;

    /**
     * The queue this pane is handed to; null whenever the pane is not bundled.
     */
    private TransferThread bundleQueue = null;

    /**
     * Swapped into the centre in place of tablePanel by showTablePanel, and taken out again by
     * showDirectory.
     */
    private SiteManagerPanel loadingPanel;

    private PropertyChangeListener directoryListener;

    /**
     * The FileListView over fileTable; null until createTable runs, and onTableModelChanged does
     * nothing while it is null.
     */
    JList fileList;

    RemoteDirectoryModel directoryModel;

    /**
     * This count and the ones below cache model and selection figures. They are refreshed by
     * onTableModelChanged, and the folder and file counts also by onDirectoryChanged, and they are
     * used only to build the status text.
     */
    long folderCount;

    long fileCount;

    long selectedCount;

    long selectedSize;

    long totalSize;

    /**
     * The folder on show; null before the first navigation and after setCurrentDir(null).
     */
    FtpFile currentDir;

    /**
     * The initial directory passed to the constructor, kept only when it was a usable FtpFile.
     */
    private FtpFile rootDir;

    /**
     * Set by applyPendingDir to the folder being left when going up; takePendingDir reads it and
     * clears it.
     */
    private FtpFile pendingDir;

    DirectoryComboModel comboModel;

    /**
     * The FocusLossHandler handed to the file name editor, so an edit ends when the editor loses
     * focus for good.
     */
    private FocusListener focusListener;

    public final RemoteDirectoryModel getDirectoryModel() {
        return directoryModel;
    }

    public final void setPendingDir(FtpFile dir) {
        pendingDir = dir;
    }

    /**
     * Hands the value over once: a second call returns null until the field is set again.
     */
    public final FtpFile takePendingDir() {
        FtpFile dir = pendingDir;
        pendingDir = null;
        return dir;
    }

    @Override
    public final boolean isBundled() {
        return bundled;
    }

    /**
     * Refuses with false when the pane is already bundled or when the model reports a session.
     * Otherwise it resets the session's active Cancelable, stores the queue, sets the flag and
     * tells the event bus.
     */
    public final boolean bundle(TransferThread queue) {
        if (bundled) {
            log.debug("already bundled");
            return false;
        }

        if (directoryModel.hasSession()) {
            return false;
        }

        FtpSession session = directoryModel.getSession();
        if (session != null) {
            session.setActive((Cancelable) null);
        }

        bundleQueue = queue;
        bundled = true;
        AppContext.getInstance().getEventBus().bundleChanged(this);
        return true;
    }

    /**
     * With execute true it only asks the queue to unbundle and leaves the flag unchanged here.
     * With false it clears the state locally: flag, log message, queue reference, connection and
     * event. The false branch reads bundleQueue, so it needs the queue still set.
     */
    public final synchronized void unbundle(boolean execute) {

        if (bundled == false) {
            Alerts.error("Try to unbundle but already unbundeled.");
            return;
        }

        if (execute) {
            if (bundleQueue == null) {
                Alerts.error("The bundled Queue Executor is null!");
                return;
            }
            bundleQueue.unbundle();
        } else {
            bundled = false;
            final LogPanel logPanel = AppContext.getInstance().getLogPanel(this);
            logPanel.debug("Unbundled from the Queue transfer thread "
                    + (bundleQueue.getThreadIndex() + 1));
            bundleQueue = null;
            setConnected(false);
            AppContext.getInstance().getEventBus().bundleChanged(this);
        }
    }

    /**
     * Remembers the folder being left, then moves to its parent: from /a/b it sets pendingDir to
     * /a/b and opens /a. Callers check for a parent first.
     */
    private void applyPendingDir() {
        FtpFile dir = currentDir;
        pendingDir = dir;
        setCurrentDir((FtpFile) dir.getParentFile());
    }

    @Override
    public final RemoteFile getCurrentFile() {
        return currentDir;
    }

    public final FtpFile getRootDir() {
        return rootDir;
    }

    /**
     * Resolves the path against the current folder; before any folder is shown it does nothing.
     */
    @Override
    protected final void selectByName(String path) {
        if (currentDir != null) {
            setCurrentDir(FtpFile.resolve(currentDir, path));
        }
    }

    /**
     * There are four outcomes. Null clears the list. When not connected, the folder is only
     * recorded and shown. The same folder returns early. A type 0 entry is handed to the model's
     * file task. Any other folder clears the status text, runs changeDirectory and has the model
     * load it.
     */
    public final void setCurrentDir(final FtpFile dir) {
        if (dir == null) {
            directoryModel.clearList();
            currentDir = null;
            return;
        }

        if (!hasSession()) {
            currentDir = dir;
            showDirectory(dir, true);
            return;
        }

        log.info("Set current directory:" + ((dir == null) ? "NULL" : dir.getPath()));

        // The path editor is unlocked before the equality check, so choosing the same folder again
        // still releases a lock that changeDirectory set.
        if (comboBox != null && comboBox.getEditor() instanceof PathEditor) {
            final PathEditor pathEditor = (PathEditor) comboBox.getEditor();
            pathEditor.setEditLocked(false);
        }

        if (dir.equals(currentDir)) {
            return;
        }

        if (dir.getType() == 0) {
            directoryModel.startFileTask(dir);
            return;
        }

        // 更换目录时清空状态栏信息
        setStatusText("");
        // changeDirectory runs first, so currentDir and the combo box are already updated when the
        // model starts loading.
        changeDirectory(dir, true);
        directoryModel.setCurrentDir(dir);
    }

    /**
     * Takes the table panel out, hides contentPanel and puts loadingPanel in the centre;
     * showDirectory swaps them back.
     */
    void showTablePanel() {
        remove(tablePanel);
        contentPanel.setVisible(false);
        add(loadingPanel, BorderLayout.CENTER);
    }

    @Override
    public final void showDirectory(final FtpFile dir, final boolean flag) {
        // a site's start folder may not be known as a folder yet (type 0): connecting finds out
        if (dir == null || (dir.isDirectory() == false && dir.getType() != 0)) {
            return;
        }

        boolean found = false;
        // Checks whether tablePanel is already a child, so it is swapped back in only when missing
        // and never added twice.
        final Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            final Component comp = comps[i];
            if (tablePanel == comp) {
                found = true;
                break;
            }
        }
        if (found == false) {
            remove(loadingPanel);
            add(tablePanel, BorderLayout.CENTER);
            contentPanel.setVisible(true);
        }

        // The second argument is true only for the first open (flag false), as the constructor
        // does it.
        directoryModel.setPendingDir(dir, !flag);

        final Site site = (Site) dir.getSite();
        setSite(site);

        RemoteFile startFile;
        // Open the site's start path in a browser view when the site has one
        if (flag == false && !site.getRemotePath().equals("")) {
            startFile = RemoteFile.fromUrl(site.getRemotePath());
            if (startFile != null && startFile.getTarget() != null) {
                final Cancelable owner = AppContext.getInstance().getActiveOwner();
                if (owner instanceof BrowserView) {
                    final BrowserView browser = (BrowserView) owner;
                    browser.openFile(startFile);
                    return;
                }

                final Cancelable owner2 = AppContext.getInstance().getPassiveOwner();
                if (owner2 instanceof BrowserView) {
                    final BrowserView browser = (BrowserView) owner2;
                    browser.openFile(startFile);
                    return;
                }

            }
        }
    }

    /**
     * When connected, it goes through setCurrentDir for the current folder, then rebuilds the
     * selection map from the selected table rows and pushes it to the model. When not connected,
     * it only shows the current folder again.
     */
    @Override
    public final void refresh() {
        if (hasSession()) {
            setCurrentDir(currentDir);

            final int[] selection = fileTable.getSelectedRows();
            getSelection().clear();
            for (int i = 0; i < selection.length; i++) {
                final RemoteFile file = (RemoteFile) fileTable.getValueAt(selection[i], 0);
                if (file != null) {
                    // A failure to store one entry is logged, and the loop goes on with the
                    // remaining rows.
                    try {
                        getSelection().put(file, file);
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                }
            }
            // Now transmit selection into corresponding model.
            directoryModel.updateSelection(true);
        } else {
            showDirectory(currentDir, true);
        }
    }

    /**
     * Two ways to get the name. On an S3 site whose current path equals the site's remote path, a
     * bucket dialog also asks for a location. Anywhere else a plain input dialog asks for a name.
     * The new FtpFile gets type 2, and for a bucket the chosen location travels in a SiteSettings.
     */
    @Override
    protected final void createFolder() {
        fileTable.requestFocus();
        RemoteFile dir;
        if ((dir = currentDir) != null) {
            String name = null;
            String location = null;
            if (((Site) dir.getSite()).isS3() && dir.getAbsolutePath().equals(dir.getRemotePath())) {

                // The dialog's choices are the first column of each S3_LOCATIONS row.
                final String[][] locations = ObjectUtil.S3_LOCATIONS;
                final String[] array = new String[locations.length];
                for (int i = 0; i < array.length; i++) {
                    array[i] = locations[i][0];
                }
                String title = StringUtil.tran("Input");
                String label = StringUtil.tran("Bucket Name");
                String label2 = StringUtil.tran("S3 Location");

                NewBucketDialog dlg = new NewBucketDialog(AppContext.getInstance()
                        .getMainFrame(), title, label, label2, array);
                dlg.setSize(400, 250);
                String hint = "<HTML>Hint: Bucket names are globally unique. Try to<BR>"
                        + "choose a bucket name like a valid host name and<BR>"
                        + "everything should be lower case.</HTML>";
                dlg.hintLabel.setText(hint);
                dlg.hintLabel.setVisible(true);
                WindowUtil.center(AppContext.getInstance().getMainFrame(), dlg);
                dlg.setVisible(true);
                // A null name from the dialog ends the command with focus back on the table.
                if (dlg.name == null) {
                    fileTable.requestFocus();
                    return;
                }
                name = dlg.name;
                location = dlg.location;

            } else if ((name = JOptionPane.showInputDialog(StringUtil.tran("New directory name")
                    + ":")) == null || name.trim().equals("")) {
                fileTable.requestFocus();
                return;
            }

            FtpFile newDir = (FtpFile) FtpFile.create(dir, name);
            newDir.setType((short) 2);

            SiteSettings settings = null;
            // Only the bucket path sets a location, so plain folders are created with null
            // settings.
            if (location != null) {
                settings = new SiteSettings();
                settings.name = location;
            }
            directoryModel.createDirectory(newDir, settings);
        }
    }

    /** Gives the items of the site menu that buildSitePopup adds without it the options' font. */
    @Override
    public final void updateSiteMenu() {
        for (Component item : popupMenu.getComponents()) {
            item.setFont(GlobalOptions.getInstance().getFont());
        }
    }

    @Override
    protected final void reloadDir() {
        directoryModel.reload();
    }

    @Override
    protected final void setHiddenFilter(boolean hidden) {
        directoryModel.setHidden(hidden);
    }

    protected final void populateList(List list, Credential credential, boolean flag) {
        directoryModel.populateList(list, credential, flag);
    }

    protected final void populateTable(List list, Map map, Map keyMap, MetadataOptions options,
            boolean flag, boolean flag1) {
        directoryModel.populateTable(list, map, keyMap, options, flag, flag1);
    }

    protected final void populateFromPath(String s, Callback task, boolean flag) {
        directoryModel.populateFromPath(s, task, true);
    }

    /** Sets the permissions of files (PropertiesDialog). */
    public final void applyPermissions(List files, Credential credential, boolean recursive) {
        populateList(files, credential, recursive);
    }

    /** Updates the metadata of objects (PropertiesDialog). */
    public final void applyMetadata(List files, Map headers, Map acl, MetadataOptions options,
            boolean getAfterChange, boolean refresh) {
        populateTable(files, headers, acl, options, getAfterChange, refresh);
    }

    /** Sets the server access logging of a bucket (PropertiesDialog). */
    public final void applyLogging(String bucket, Callback config, boolean getAfterChange) {
        populateFromPath(bucket, config, getAfterChange);
    }

    @Override
    public final void stopLoading() {
        directoryModel.stopLoading();
    }

    @Override
    protected final void resetView() {
        // Loading is stopped before the model's view is reset.
        stopLoading();
        directoryModel.resetView();
    }

    /**
     * Acts as disconnect. While bundled it only unbundles through the queue and shows the loading
     * panel. Otherwise it disconnects the model from the current folder, marks the pane
     * disconnected and shows the loading panel.
     */
    @Override
    protected final void onFocusAction() {
        if (bundled) {
            unbundle(true);
            showTablePanel();
            return;
        }

        FtpFile dir = (FtpFile) currentDir;
        boolean debugPerformance = "true".equals("false");
        ElapsedTimer timer = null;
        if (debugPerformance) {
            timer = new ElapsedTimer();
            timer.start = System.currentTimeMillis();
        }

        directoryModel.disconnect(this, dir);

        if (debugPerformance) {
            log
                    .info("Timer--RemoteDirectoryPanel:doDisconnectCommand:getRemoteBasicDirectoryModel().disconnect: "
                            + timer.elapsed());
        }

        if (debugPerformance) {
            timer.start = System.currentTimeMillis();
        }
        setConnected(false);
        if (debugPerformance) {
            log
                    .info("Timer--RemoteDirectoryPanel:doDisconnectCommand:getRemoteBasicDirectoryModel().setConnected: "
                            + timer.elapsed());
        }

        showTablePanel();
    }

    @Override
    protected final void goUp() {
        Component focusOwner;
        FtpFile dir;
        // Ignored while keyboard focus is in a text component, so typing in the path box or the
        // name editor is not taken as navigation. At a root folder with no parent it does nothing.
        if ((focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner()) == null || !(focusOwner instanceof JTextComponent)) {
            if ((dir = currentDir) != null) {
                if (dir.getParentFile() != null) {
                    applyPendingDir();
                    return;
                }
                return;
            }
        }
    }

    @Override
    protected final boolean hasDirectory() {
        // With a folder shown, this is true only when it has a parent; with none, it falls back to
        // the connection state.
        return currentDir != null ? (currentDir.getParentFile() != null) : hasSession();
    }

    @Override
    public final NodeInfo getCurrentSite() {
        return currentDir != null ? currentDir.getSite() : null;
    }

    @Override
    public final boolean isCanceled() {
        return true;
    }

    /**
     * The order matters. The model comes before the listeners and the table, because createTable
     * reads its comparator. The table comes before the list view, which reads fileTable. A usable
     * initial directory, meaning an FtpFile that is a folder or has type 0, becomes rootDir and is
     * shown with flag false; anything else leaves the loading panel showing.
     */
    public RemoteDirectoryPanel(final RemoteFile initialDir, final Comparator comparator,
            final boolean hidden) {
        loadingPanel = new SiteManagerPanel(this);
        directoryListener = null;
        folderCount = 0;
        fileCount = 0;
        selectedCount = 0;
        selectedSize = 0;
        totalSize = 0;
        currentDir = null;
        rootDir = null;
        pendingDir = null;
        comboModel = null;
        focusListener = new FocusLossHandler(this);

        setHidden(hidden);
        AppContext.getInstance().getOptionsFrame().getFileSystemView();

        directoryModel = new RemoteDirectoryModel(this, comparator);

        this.directoryListener = new PropertyChangeHandler(this);
        if (directoryListener != null) {
            addPropertyChangeListener(directoryListener);
        }
        // The model listens to this panel's property changes too, so it also receives
        // "directoryChanged" from changeDirectory.
        addPropertyChangeListener(directoryModel);

        final ActionMap actionmap = new ActionMap();
        actionmap.put("Go Up", goUpAction());
        // Replaces the UI action map, so this pane's Go Up action is the one bound for the panel.
        SwingUtilities.replaceUIActionMap(this, actionmap);

        directoryModel.clearList();

        comboBox = new JComboBox();
        comboBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        comboBox.setEditable(true);

        comboModel = new DirectoryComboModel(this);
        comboBox.setModel(comboModel);
        comboBox.setRenderer(new ComboRenderer(this));
        // currentDir is still null here, so the editor starts without a folder.
        final PathEditor editor = new PathEditor(this, currentDir);
        comboBox.setEditor(editor);
        comboBox.setAlignmentX(0);
        comboBox.setAlignmentY(0.5F);
        comboBox.setMaximumRowCount(8);

        comboBox = comboBox;
        fileTable = createTable();

        initToolbars();
        if (initialDir instanceof FtpFile && (initialDir.isDirectory() || ((FtpFile) initialDir).getType() == 0)) {
            final FtpFile dir = (FtpFile) initialDir;
            rootDir = dir;
            setSite(initialDir.getSite());
            showDirectory((FtpFile) initialDir, false);
        } else {
            showTablePanel();
        }
    }

    @Override
    public final Comparator getRowComparator() {
        return directoryModel.getComparator();
    }

    protected final Cancelable asSelf() {
        return this;
    }

    /**
     * Wires the table. It binds the up, refresh and Delete keys while focused, sets orientation
     * and the shared selection model, sizes the rows, sets up header sorting from the comparator,
     * installs one renderer for eight column classes and the name editor on column 0, and builds
     * the FileListView and mouse handler last, because that view reads fileTable.
     */
    private FileTable createTable() {
        FileTableModel tableModel = new FileTableModel(this);
        fileTable = new FileTable(tableModel);
        final Action upAction = goUpAction();
        fileTable.getInputMap(JComponent.WHEN_FOCUSED).put(
                (KeyStroke) upAction.getValue(Action.ACCELERATOR_KEY), upAction.getValue(Action.NAME));
        fileTable.getActionMap().put(upAction.getValue(Action.NAME), upAction);
        final Action reloadAction = refreshAction();
        fileTable.getInputMap(JComponent.WHEN_FOCUSED).put(
                (KeyStroke) reloadAction.getValue(Action.ACCELERATOR_KEY),
                reloadAction.getValue(Action.NAME));
        fileTable.getActionMap().put(reloadAction.getValue(Action.NAME), reloadAction);
        // Delete key: delete the selected entries (asks first), as the local pane does
        fileTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0), "delete");
        fileTable.getActionMap().put("delete", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Delete is ignored while a cell is being edited, so the key keeps its meaning in
                // the text editor.
                if (!fileTable.isEditing()) {
                    directoryModel.deleteSelected(false);
                }
            }
        });
        fileTable
                .setComponentOrientation(AppContext.getInstance().getOptionsFrame()
                        .getComponentOrientation());
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileTable.setShowGrid(false);
        // The table, the list view and SelectionHandler share one selection model, so list indices
        // match table rows.
        fileTable.setSelectionModel(selectionModel);
        SelectionHandler selectionHandler = new SelectionHandler(this, statusLabel, selectionModel);
        selectionModel.addListSelectionListener(selectionHandler);
        // Turns off JTable's start-editing-on-keystroke, so typing on a row never begins a rename.
        fileTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        Font font = GlobalOptions.getInstance().getTableFont();
        // The row height is the table font size with a floor of 17, plus 2: a 12pt font gives 19
        // and a 20pt font gives 22.
        int theight = Math.max(font.getSize(), 17);
        fileTable.setRowHeight(theight + 2);
        fileTable.setRowMargin(0);
        fileTable.setColumnModel(getColumnModel());
        // The cast needs the comparator passed to the constructor to be a ColumnConfig; its sort
        // column and order seed the header sorter.
        final ColumnConfig config = (ColumnConfig) directoryModel.getComparator();
        final ColumnSorter sorter = new ColumnSorter(config.sortColumn, config.sortOrder);
        final JTableHeader tableheader = fileTable.getTableHeader();
        tableheader.setReorderingAllowed(false);
        final HeaderMouseHandler headermousehandler = new HeaderMouseHandler(this,
                tableheader, sorter);
        tableheader.addMouseListener(headermousehandler);
        final CellRenderer cellrenderer = new CellRenderer(this, true);
        for (int j = 0; j <= 7; j++) {
            fileTable.setDefaultRenderer(tableModel.getColumnClass(j), cellrenderer);
        }
        cellEditor = new FileNameEditor(fileTable, focusListener);
        getColumnModel().getColumn(0).setCellEditor(cellEditor);

        final FileListView fileListView = new FileListView(this, tableModel.listModel);
        fileListView.setSelectionModel(selectionModel);
        final MouseHandler mousehandler = new MouseHandler(this, fileListView);
        fileTable.addMouseListener(mousehandler);
        fileList = fileListView;
        return fileTable;
    }

    @Override
    public final void openSelected() {
        int i = fileTable.getSelectedRow();
        // Opens only a single selected row; a multi-row selection or no selection does nothing.
        if (i >= 0 && fileTable.getSelectedRowCount() == 1) {
            openRow(i);
        }
    }

    @Override
    public final void openRow(int rowindex) {
        // Row 0 is handled as the parent-folder entry and goes up when the folder has a parent.
        // This needs currentDir to be set.
        if (rowindex == 0) {
            if (currentDir.getParentFile() != null) {
                applyPendingDir();
                return;
            }
            return;
        }
        // Rows above 0 try three things in turn: open a traversable entry as a folder, follow a
        // link on a site set to follow links, or else act as the RemoteDoubleClick option says (1
        // opens the file, 0 transfers it, anything else only logs).
        if (rowindex > 0) {
            FtpFile entry = (FtpFile) fileTable.getModel().getValueAt(rowindex, 0);
            if (entry.isTraversable()) {
                fileList.clearSelection();
                setCurrentDir(entry);
                return;
            }

            if (entry.isLink()) {
                if (((Site) entry.getSite()).isFollowLinks()) {

                    FtpFile target = null;
                    FtpFile parentFile = (FtpFile) entry.getParentFile();
                    if (parentFile == null) {
                        parentFile = entry;
                    }

                    // The link's target path comes from getGroup() and is resolved against the
                    // link's parent folder, or against the link itself when it has no parent; an
                    // unresolvable target stays put.
                    target = FtpFile.resolve(parentFile, entry.getGroup());
                    if (target != null) {
                        fileList.clearSelection();
                        setCurrentDir(target);
                    }
                    return;
                }
            }

            if (GlobalOptions.getInstance().getRemoteDoubleClick() == 1) {

                openSelectedFile();
            } else if (GlobalOptions.getInstance().getRemoteDoubleClick() == 0) {

                transferSelected(false);

            } else {
                log.debug("#2. Not traversable.");
            }
        }
    }

    /**
     * First tries to commit the edit; if the editor refuses and the table is still editing, the
     * edit is cancelled, so the table never stays in edit mode.
     */
    final void stopEditing() {
        if (fileTable != null && fileTable.isEditing()) {
            fileTable.getCellEditor().stopCellEditing();
        }

        if (fileTable != null && fileTable.isEditing()) {
            fileTable.getCellEditor().cancelCellEditing();
        }
    }

    public final TableModelListener getTableListener() {
        return new TableChangeListener(this);
    }

    public final void changeDirectory(final FtpFile dir, final boolean flag) {
        FtpFile oldDir;
        // When the folder is already current, it only compares the path editor's text with it and
        // locks the editor when the typed text resolves to another folder.
        if ((oldDir = currentDir) != null && dir.equals(oldDir)) {

            FtpFile typedDir = FtpFile.resolve(dir, (String) ((PathEditor) comboBox.getEditor())
                    .getItem());
            if (!dir.equals(typedDir)) {
                final PathEditor pathEditor = (PathEditor) comboBox.getEditor();
                pathEditor.setEditLocked(true);
                log.info("ComboBox's show text is not same to the current directory");
            }

            return;
        }

        // A new traversable folder becomes current, the controls and event bus are updated, and
        // then onDirectoryChanged runs. With flag true it runs through the fired event; otherwise
        // it is called directly. The other pane is synchronised only when there was a previous
        // folder.
        if (dir.isTraversable()) {

            currentDir = dir;
            setFilterActive(isFilterActive()); // the path box and the navigation buttons follow the new folder
            getBookmarkAction().setEnabled(getBookmarkAction().isEnabled());

            AppContext.getInstance().getEventBus().bundleChanged(this);

            if (flag) {
                firePropertyChange("directoryChanged", oldDir, currentDir);
            } else {
                onDirectoryChanged(new PropertyChangeEvent(this, "directoryChanged", oldDir,
                        currentDir));
            }
            if (oldDir != null) {
                synchronizeTo(oldDir, dir); // synchronized browsing: the other pane follows
            }
        } else {
            log
                    .error("The existed dir is not a directory. May need to put it in queue and switch the directory to its father.");
        }
    }

    /**
     * Records the new folder on its site. currentDir is replaced here only when the site id
     * changes, since changeDirectory has already set it for the same site. The selection is
     * cleared and column 0 is resized. The combo, prompt, Go Up state, counts, site and event bus
     * are then updated only when the combo does not already show the new folder.
     */
    final void onDirectoryChanged(final PropertyChangeEvent propertychangeevent) {
        log.debug("Do directory changed");
        stopEditing();
        final FtpFile newDir = (FtpFile) propertychangeevent.getNewValue();
        if (currentDir != null) {
            currentDir.getSite().setDirectory(newDir);
        }

        if (currentDir != null) {
            if (!currentDir.getSite().getId().equals(newDir.getSite().getId())) {
                currentDir = newDir;
            }
        } else {
            currentDir = newDir;
        }
        selectionModel.clearSelection();
        if (fileTable != null) {
            WindowUtil.setColumnWidth(fileTable, 0);
        }

        if (comboModel == null || newDir == null || newDir.equals(comboModel.getSelectedItem())) {
            log.error("#3 Error: Current Directory is null");
            return;
        }

        comboModel.selectDirectory(newDir);
        refreshPrompt();

        // Go Up is enabled only when the new folder has a parent.
        goUpAction().setEnabled(newDir.getParentFile() != null);
        goUpAction().setEnabled(goUpAction().isEnabled());
        folderCount = directoryModel.getFolderCount();
        fileCount = directoryModel.getFileCount();

        setSite(getCurrentSite());

        AppContext.getInstance().getEventBus().bundleChanged(this);
    }

    @Override
    public final void updateSelection() {
        directoryModel.startSearch();
    }

    /**
     * Runs on each table model change. It copies the folder, file and total figures from the
     * model, locks name editing when more than one row is selected, and sums the selection. It
     * then writes "<folders> Folders, <files> Files, <n> Selected (<selected size> / <total>)"
     * with translated words, plus a thread tag while bundled.
     */
    static void onTableModelChanged(final RemoteDirectoryPanel panel,
            final TableModelEvent tablemodelevent) {
        if (panel.fileList != null) {
            panel.folderCount = panel.directoryModel.getFolderCount();
            panel.fileCount = panel.directoryModel.getFileCount();

            panel.totalSize = panel.directoryModel.getTotalSize();
            int[] selection = panel.fileList.getSelectedIndices();
            final StringBuffer buffer = new StringBuffer();
            if (selection.length > 1) {
                BaseFileTableModel model = (BaseFileTableModel) panel.fileTable.getModel();
                model.setEditLocked(true);

            } else {
                BaseFileTableModel model = (BaseFileTableModel) panel.fileTable.getModel();
                model.setEditLocked(false);

            }

            panel.selectedCount = selection.length;
            panel.selectedSize = 0L;
            // Only files and links add their size, so two files of 10 and 20 bytes plus a folder
            // give selectedCount 3 and selectedSize 30.
            for (int i = 0; i < selection.length; i++) {
                final RemoteFile file = (RemoteFile) panel.fileTable.getModel().getValueAt(selection[i],
                        0);
                if (file == null) {
                    continue;
                }
                if (file.isFile() || file.isLink()) {
                    panel.selectedSize += file.getSize();
                }
            }

            buffer.append(((Object) (panel.folderCount + " " + StringUtil.tran("Folders") + ", "
                    + panel.fileCount + " " + StringUtil.tran("Files") + ", " + panel.selectedCount
                    + " " + StringUtil.tran("Selected") + " (" + WindowUtil
                    .formatSize(panel.selectedSize) + " / " + WindowUtil.formatSize(panel.totalSize)
                    + ")")));

            if (panel.bundled) {
                // The tag always reads Thread 1, whatever the queue's index.
                buffer.append("[" + StringUtil.tran("Thread") + " 1]");
            }
            panel.statusLabel.setText(buffer.toString());
        }

    }

    static void onPropertyCleared(final RemoteDirectoryPanel panel,
            PropertyChangeEvent propertychangeevent) {
        panel.stopEditing();
        panel.selectionModel.clearSelection();
    }

    static void onFileSelectionChanged(final RemoteDirectoryPanel panel,
            PropertyChangeEvent propertychangeevent) {
        panel.stopEditing();
        panel.selectionModel.clearSelection();
        final FtpFile dir = panel.currentDir;

    }

    /** True while the pane is connected to its site. */
    private boolean connected = false;

    public final boolean isConnected() {
        return connected;
    }

    /** Sets the connection state and updates the connect/disconnect controls. */
    public final void setConnected(boolean connected) {
        this.connected = connected;
        // Refresh is enabled only while connected, and the event bus lets other views read the new
        // state.
        refreshAction().setEnabled(connected);
        AppContext.getInstance().getEventBus().bundleChanged(this);
    }

    /** @return true when the pane has a connection to list folders through. */
    public final boolean hasSession() {
        return connected;
    }

    public final boolean isOnline() {
        return connected;
    }

    /** The session reports its connection state (from any thread). */
    public final void updateConnection(final boolean state) {
        // Calls from other threads are posted with invokeLater, so the flag and controls change
        // only on the event dispatch thread; on that thread the change applies at once.
        if (SwingUtilities.isEventDispatchThread()) {
            setConnected(state);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setConnected(state);
                }
            });
        }
    }

    public final FtpFile getCurrentFile2() {
        return currentDir;
    }

    /** @return true when the pane is connected and not reading a folder. */
    public final boolean isLoaded() {
        return connected && !directoryModel.isLoading();
    }

    /** @return true when refresh (not stop) is what the reload button does now. */
    public final boolean needsRefresh() {
        return !directoryModel.isLoading();
    }

    /** @return true if a file of this name is shown: hidden files only when the site shows them, and the filter. */
    public final boolean isVisibleName(String name) {
        if (name == null) {
            return false;
        }
        // A dot-name is hidden only when the model hides hidden files and the current folder's
        // site is a Site that also hides them; with no folder shown, dot-names go straight to the
        // filter. For example, ".profile" is hidden only when both hide it.
        if (name.startsWith(".") && !directoryModel.isShowHidden() && currentDir != null
                && currentDir.getSite() instanceof Site && !((Site) currentDir.getSite()).isShowHidden()) {
            return false;
        }
        return matchesFilter(name);
    }

    /** Opens a folder of this pane's site (sync browsing). */
    public final void openDirectory(FtpFile dir) {
        if (dir != null) {
            dir.setType((short) 2); // shown at once, not after a look-up that would lead the other pane again
            setCurrentDir(dir);
        }
    }

    /** Opens the selected file with its viewer (downloads a temporary copy). */
    public final void openSelectedFile() {
        int row = fileTable.getSelectedRow();
        // Row 0, the parent entry in openRow, and -1 (no selection) are both skipped.
        if (row > 0) {
            editFile((RemoteFile) fileTable.getValueAt(row, 0));
        }
    }

    /** Shows the site of the pane in its status line. */
    public final void setSite(NodeInfo site) {
        setStatusText("");
    }

    /** Shows a file that was just created in the current folder. */
    public final void addFile(FtpFile file) {
        // Starts a reload only when the new file's parent is the folder on show.
        if (file != null && currentDir != null && currentDir.equals(file.getParentFile())) {
            directoryModel.startLoader(false);
        }
    }

    /** The model that runs this pane's remote operations. */
    public final RemoteDirectoryModel getSession() {
        return directoryModel;
    }

    private void initToolbars() {
        super.buildToolbars();
    }
}

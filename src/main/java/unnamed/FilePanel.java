/*
 * Provides the shared Swing pane that shows one folder listing in a file table, with a toolbar, a
 * location combo box, a filter field and a status bar. It turns the user's gestures into
 * transfers, queue tasks, dialogs and menus. Many members throw in this class, such as isCanceled,
 * getCurrentFile, showDirectory, selectByName and reloadDir, so a working pane must override them;
 * RemoteDirectoryPanel and BrowserView are reached by casting this. The constructor creates one
 * instance of each action, buildToolbars wires the widgets, and the context, history, bookmark,
 * column and site menus are rebuilt from the current state each time they are needed. Row 0 of the
 * table is handled as the parent-folder entry, and transfers run from the focused pane to the
 * folder of the pane returned by getActivePane.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Implements BandwidthLimiter so a pane can be handed to queue tasks through setSourceLimiter and
 * setTargetLimiter. Implements Cancelable so that cancel() reaches stopLoading, which a subclass
 * must override because it throws here.
 */
public class FilePanel extends JPanel implements BandwidthLimiter, Cancelable {
    static Log log = LogFactory.getLog(FilePanel.class);
    public static int rowLimit = 500;
    private boolean hidden = false;
    private boolean filterActive = false;
    /**
     * Maps each selected RemoteFile to itself. selectAll, invertSelection and clearSelection keep
     * it in step with the table's row selection, and selection() and getSelection() both hand out
     * this same live map.
     */
    protected Map selection = new HashMap();
    JPanel contentPanel = new JPanel(new BorderLayout());
    private JPanel statusPanel = new JPanel(new BorderLayout());
    JComboBox comboBox;
    private JToolBar toolBar;
    JPanel tablePanel;
    private JPanel topPanel;
    JPopupMenu popupMenu;
    JPopupMenu bookmarkMenu;
    JPopupMenu historyMenu;
    JPopupMenu columnMenu;
    private ColumnModel columnModel;
    JButton syncButton;
    private JButton refreshButton;
    private JButton newFolderButton;
    private JButton viewButton;
    private JButton editFileButton;
    private JButton parentButton;
    JButton queueButton;
    private JButton paneButton;
    private JButton reconnectButton;
    private JButton disconnectButton;
    private JButton homeButton;
    JButton bookmarkButton;
    JButton historyButton;
    /**
     * The pane this one is linked to for synchronized browsing, null when unlinked.
     * toggleSyncBrowsing always sets or clears it on both panes together, so the link stays
     * symmetric.
     */
    private FilePanel syncPeer;
    /**
     * Guards against a move being echoed between linked panes. synchronizeTo clears it on the peer
     * just before driving the peer to a new folder, and sets it back to true on both panes at the
     * end of every call.
     */
    private boolean syncEnabled;
    FileTable fileTable;
    private JScrollPane tableScroll;
    JPopupMenu contextMenu;
    ListSelectionModel selectionModel;
    JLabel statusLabel;
    private JLabel userHostLabel;
    FilterField filterField;
    /**
     * The filter text field's background as first built, captured in the constructor so
     * setFilterText can restore it when the filter is emptied.
     */
    private Color defaultBackground;
    protected long selectTime;
    /**
     * Stamped with the current time on each successful activatePane.
     */
    long activatedAt;
    long lastAccess;
    protected int scrollPosition;
    protected CellEditor cellEditor;
    private String filterText;
    /**
     * Cached lower-case copy of filterText, so matchesFilter lowercases only the candidate name on
     * each call.
     */
    private String filterTextLower;
    private RefreshAction refreshAction;
    private NewFolderAction newFolderAction;
    private HomeAction homeAction;
    private UpAction upAction;
    private ParentAction parentAction;
    private QueueAction queueAction;
    private HistoryDropAction historyDropAction;
    private TransferAction transferAction;
    private ScheduleAction scheduleAction;
    private RenameAction2 renameAction;
    /**
     * Created lazily by getSyncAction; it stays null after the constructor.
     */
    private SyncDirAction syncDirAction;
    private PropertiesAction propertiesAction;
    private BucketAction bucketAction;
    private SendCommandAction sendCommandAction;
    private MoveToAction moveToAction;
    private SecurityAction securityAction;
    private ListDistributionsAction listDistributionsAction;
    private InvalidateAction invalidateAction;
    private LifecycleRulesAction lifecycleRulesAction;
    private StaticWebsiteAction staticWebsiteAction;
    private HistoryAction historyAction;
    private BookmarkAction bookmarkAction;
    private SynchronizedBrowsingAction synchronizedAction;
    private AddBookmarkAction addBookmarkAction;
    private RemoveBookmarkAction removeBookmarkAction;
    private BookmarkMenuAction bookmarkMenuAction;
    private SaveAction saveLocalPathAction;
    private SaveAction saveRemotePathAction;
    private EditFileAction editFileAction;
    private ViewAction viewAction;
    private OpenDefaultAction openDefaultAction;
    private EditOpenAction editOpenAction;
    private ShellConsoleAction shellConsoleAction;
    private LockAction lockAction;
    private UnlockAction unlockAction;
    private ShowLocksAction showLocksAction;
    private TabAction tabAction;
    private UrlAction urlAction;
    private SearchAction searchAction;
    private NewTabAction newTabAction;
    private MouseAdapter mouseListener;
    protected int sortColumn;
    Collator collator;

    /**
     * Returns the field itself rather than a copy, so a caller that changes the map changes the
     * pane's selection state.
     */
    public final Map selection() {
        return this.selection;
    }

    /** @return true for a pane that shows a remote site; the same as {@link #isCanceled()}. */
    public final boolean isRemote() {
        return isCanceled();
    }

    /** @return true for a remote pane, false for the local one (the subclasses say which). */
    public boolean isCanceled() {
        throw new RuntimeException("isCanceled function is not implemented");
    }

    /** @return true when the pane sits in the left tab group. */
    public final boolean isFinished() {
        return this.hidden;
    }

    /** Stops loading the current folder. */
    public final void cancel() {
        stopLoading();
    }

    /** @return the selected files, each mapped to itself. */
    public final Map getSelection() {
        return this.selection;
    }

    /**
     * Only remote panes that have a current site get a status line; for a local pane, or with no
     * site, the label keeps its previous text.
     */
    public final void setStatusText(String str) {
        BaseSite currentFile;
        if ((currentFile = (BaseSite) getCurrentSite()) != null && isRemote()) {
            String text = currentFile.getUserName() + "@" + currentFile.getRoot() + " " + str;
            if (isSyncBrowsing()) {
                // While linked, the pane names are put first, e.g. with panes named L and R and
                // status "ok", the label reads "L<=>R user@root ok"; the names come from
                // ErrorHandler2.getPaneName.
                text = ErrorHandler2.getPaneName(this) + "<=>" + ErrorHandler2.getPaneName(this.syncPeer) + " " + text;
            }
            this.userHostLabel.setText(text);
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final NewTabAction getNewTabAction() {
        return this.newTabAction;
    }

    public final FileTable getTableModelView() {
        return this.fileTable;
    }

    public final TabAction getTabAction() {
        return this.tabAction;
    }

    public Comparator getRowComparator() {
        throw new RuntimeException("Function not implemented");
    }

    public final NewFolderAction getNewFolderAction() {
        return this.newFolderAction;
    }

    private NewFileAction createNewFileAction(String typeName, String extension) {
        return new NewFileAction(this, typeName, extension);
    }

    public final HomeAction getHomeAction() {
        return this.homeAction;
    }

    public final RefreshAction getRefreshAction() {
        return this.refreshAction;
    }

    /** @return the refresh action, bound to the refresh key of the table. */
    public final RefreshAction refreshAction() {
        return this.refreshAction;
    }

    /** @return the action that opens the parent folder, bound to the go-up key of the table. */
    public final ParentAction goUpAction() {
        return this.parentAction;
    }

    public final BookmarkAction getBookmarkAction() {
        return this.bookmarkAction;
    }

    private SyncDirAction getSyncAction() {
        if (this.syncDirAction == null) {
            this.syncDirAction = new SyncDirAction(this, false);
        }
        return this.syncDirAction;
    }

    /**
     * Passes each action's own isEnabled() result back into setEnabled, with one extra rule: the
     * schedule action can be enabled only while the transfer action is. The context menu,
     * setFilterActive and the selection flow all call this to refresh the items bound to these
     * shared actions.
     */
    public final void updateActionStates() {
        boolean enabled = this.transferAction.isEnabled();
        this.transferAction.setEnabled(enabled);
        this.scheduleAction.setEnabled(enabled && this.scheduleAction.isEnabled());
        this.newFolderAction.setEnabled(this.newFolderAction.isEnabled());
        this.viewAction.setEnabled(this.viewAction.isEnabled());
        this.editFileAction.setEnabled(this.editFileAction.isEnabled());
        // getSyncAction creates the sync action on its first call, so this line may be the one
        // that creates it.
        getSyncAction().setEnabled(getSyncAction().isEnabled());
        this.renameAction.setEnabled(this.renameAction.isEnabled());
        this.refreshAction.setEnabled(this.refreshAction.isEnabled());
        this.urlAction.setEnabled(this.urlAction.isEnabled());
        this.urlAction.setEnabled(this.urlAction.isEnabled());
        this.propertiesAction.setEnabled(this.propertiesAction.isEnabled());
    }

    /**
     * After construction comboBox, fileTable and every toolbar button are still null; a subclass
     * must assign comboBox and fileTable before calling buildToolbars, which dereferences both.
     * Each action gets this pane as its owner, so enable state and behaviour follow the pane that
     * built them.
     */
    public FilePanel() {
        new JProgressBar();
        this.comboBox = null;
        this.toolBar = new JToolBar();
        this.tablePanel = new JPanel(new BorderLayout());
        this.topPanel = new JPanel(new BorderLayout());
        new Insets(1, 0, 1, 0);
        this.popupMenu = null;
        this.bookmarkMenu = null;
        this.historyMenu = null;
        this.columnMenu = null;
        this.columnModel = null;
        this.syncButton = null;
        this.refreshButton = null;
        this.newFolderButton = null;
        this.viewButton = null;
        this.editFileButton = null;
        this.parentButton = null;
        this.queueButton = null;
        this.paneButton = null;
        this.reconnectButton = null;
        this.disconnectButton = null;
        this.homeButton = null;
        this.bookmarkButton = null;
        this.historyButton = null;
        this.syncPeer = null;
        // Synchronized navigation starts enabled; only synchronizeTo ever switches it off, and
        // only for the span of one driven move.
        this.syncEnabled = true;
        this.fileTable = null;
        this.tableScroll = null;
        this.contextMenu = null;
        this.selectionModel = new DefaultListSelectionModel();
        this.statusLabel = new JLabel("");
        this.userHostLabel = new JLabel("");
        this.filterField = new FilterField();
        // Must run after filterField is created; the captured colour is what an empty filter
        // returns to.
        this.defaultBackground = this.filterField.getTextField().getBackground();
        this.cellEditor = null;
        this.filterText = "";
        this.filterTextLower = "";
        this.refreshAction = new RefreshAction(this);
        this.newFolderAction = new NewFolderAction(this);
        this.homeAction = new HomeAction(this);
        this.upAction = new UpAction(this);
        this.parentAction = new ParentAction(this);
        new AuxiliaryAction(this);
        this.queueAction = new QueueAction(this);
        this.historyDropAction = new HistoryDropAction(this);
        this.transferAction = new TransferAction(this);
        this.scheduleAction = new ScheduleAction(this);
        this.renameAction = new RenameAction2(this, false);
        // Left null on purpose; getSyncAction builds it on first use.
        this.syncDirAction = null;
        this.propertiesAction = new PropertiesAction(this, false);
        this.bucketAction = new BucketAction(this);
        this.sendCommandAction = new SendCommandAction(this);
        // The two SaveAction instances differ only in their flag, false for the first and true for
        // the second; both are bound to the table keys in buildToolbars and listed in the bookmark
        // menu of remote panes.
        this.saveLocalPathAction = new SaveAction(this, false);
        this.saveRemotePathAction = new SaveAction(this, true);
        this.moveToAction = new MoveToAction(this, false);
        this.securityAction = new SecurityAction(this);
        this.listDistributionsAction = new ListDistributionsAction(this);
        this.invalidateAction = new InvalidateAction(this);
        this.lifecycleRulesAction = new LifecycleRulesAction(this);
        this.staticWebsiteAction = new StaticWebsiteAction(this);
        this.historyAction = new HistoryAction(this);
        this.bookmarkAction = new BookmarkAction(this);
        this.synchronizedAction = new SynchronizedBrowsingAction(this);
        this.addBookmarkAction = new AddBookmarkAction(this);
        this.removeBookmarkAction = new RemoveBookmarkAction(this);
        this.bookmarkMenuAction = new BookmarkMenuAction(this);
        this.editFileAction = new EditFileAction(this);
        this.viewAction = new ViewAction(this);
        this.openDefaultAction = new OpenDefaultAction(this);
        this.editOpenAction = new EditOpenAction(this);
        this.shellConsoleAction = new ShellConsoleAction(this);
        this.lockAction = new LockAction(this);
        this.unlockAction = new UnlockAction(this);
        this.showLocksAction = new ShowLocksAction(this);
        this.tabAction = new TabAction(this);
        this.urlAction = new UrlAction(this);
        this.searchAction = new SearchAction(this);
        this.newTabAction = new NewTabAction(this);
        this.mouseListener = null;
        this.sortColumn = 0;
        // Collator for the default locale, shared by this pane for name comparisons.
        this.collator = Collator.getInstance();
    }

    /**
     * Stores the filter and its lower-case form, then updates the field's look. E.g. "Log" stores
     * "log" as the cached form and, being non-empty, paints the field and icon label in the active
     * filter colour. A null argument fails at toLowerCase.
     */
    public final void setFilterText(String str) {
        this.filterText = str;
        this.filterTextLower = this.filterText.toLowerCase();
        // The text is written back only when it differs, so a call coming from the field's own
        // change listener does not rewrite the text it was given.
        if (!this.filterField.getText().equals(str)) {
            this.filterField.setText(str);
        }
        // A non-empty field keeps its current icon and takes the active colour; only the empty
        // case resets the icon and restores the default background.
        if (!this.filterField.getText().equals("")) {
            this.filterField.getTextField().setBackground(AppContext.filterActiveColor);
            this.filterField.iconLabel.setBackground(AppContext.filterActiveColor);
            return;
        }
        this.filterField.setIcon(AppContext.filterIcon);
        this.filterField.getTextField().setBackground(this.defaultBackground);
        this.filterField.iconLabel.setBackground(this.defaultBackground);
    }

    /**
     * Case-insensitive substring match against the cached lower-case filter. E.g. with filter
     * "Log", "Catalog.TXT" lowercases to "catalog.txt", which contains "log", so it matches; an
     * empty filter matches everything.
     */
    public final boolean matchesFilter(String str) {
        if (this.filterText.length() == 0) {
            return true;
        }
        return str.toLowerCase().indexOf(this.filterTextLower) >= 0;
    }

    public void refresh() {
        throw new RuntimeException("Function not implemented.");
    }

    public RemoteFile getCurrentFile() {
        throw new RuntimeException("Function not implemented.");
    }

    /**
     * Returns the current folder's site only when the folder is remote and its node info really is
     * a Site; local folders and other node types give null. getCurrentFile is called up to four
     * times, so it must return the same folder each time.
     */
    public final Site getSelectedFileEntry() {
        if (getCurrentFile() == null || !getCurrentFile().isRemote() || !(getCurrentFile().getNodeInfo() instanceof Site)) {
            return null;
        }
        return (Site) getCurrentFile().getNodeInfo();
    }

    /**
     * A null argument falls back to the site of the current folder. When both are absent the label
     * shows the "User@Host" placeholder without an icon.
     */
    public final void selectFile(BaseSite fileNodeInfo) {
        RemoteFile currentFileEntry;
        if (fileNodeInfo == null && (currentFileEntry = getCurrentFile()) != null) {
            fileNodeInfo = currentFileEntry.getNodeInfo();
        }
        if (fileNodeInfo != null) {
            // Only remote panes choose an icon here; a local pane keeps whatever icon the label
            // already has and only its text changes.
            if (isRemote()) {
                Site site;
                if ((site = (Site) AppContext.getInstance().getSiteList().get(fileNodeInfo.getSiteId())) != null) {
                    // The icon depends on the site's protocol code: codes 1, 6 and 8 clear it,
                    // codes 2 to 5 show the secure icon, and any other code shows it only when
                    // isSecureCloud() holds. A site id missing from the site list also clears the
                    // icon.
                    switch (site.getProtocol()) {
                        case 1:
                        case 6:
                        case 8:
                            this.userHostLabel.setIcon(null);
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            this.userHostLabel.setIcon(AppContext.secureIcon);
                            break;
                        default:
                            if (site.isSecureCloud()) {
                                this.userHostLabel.setIcon(AppContext.secureIcon);
                                break;
                            }
                            this.userHostLabel.setIcon(null);
                            break;
                    }
                } else {
                    this.userHostLabel.setIcon(null);
                }
            }
            String displayName = fileNodeInfo.getDisplayName();
            // Linked panes prefix the display name with both pane names, as setStatusText does.
            if (isSyncBrowsing()) {
                displayName = ErrorHandler2.getPaneName(this) + "<=>" + ErrorHandler2.getPaneName(this.syncPeer) + " " + displayName;
            }
            this.userHostLabel.setText(displayName);
            return;
        }
        this.userHostLabel.setIcon(null);
        this.userHostLabel.setText("User@Host");
    }

    /**
     * Builds a new popup on every call from the current folder, the selected rows and the other
     * pane, in sections: tabs, transfer and queue, URL and search, zip, file opening, new items,
     * refresh and rename, remote settings, and the bucket tools. mouseEvent may be null; only its
     * shift state is read.
     */
    public final void showContextMenu(MouseEvent mouseEvent) {
        this.contextMenu = new JPopupMenu();
        RemoteFile currentFileEntry = getCurrentFile();
        // selectedRow is -1 when nothing is selected and 0 for the parent-folder row. Most
        // file-specific items below require selectedRow > 0 so the parent row never counts as a
        // file.
        int selectedRow = this.fileTable.getSelectedRow();
        int selectedRowCount = this.fileTable.getSelectedRowCount();
        boolean inArchive = false;
        Site site = null;
        boolean atHome = false;
        if (currentFileEntry != null) {
            if (currentFileEntry.isRemote()) {
                site = (Site) currentFileEntry.getNodeInfo();
            }
            // atHome is only ever true for a remote pane whose current path equals its home
            // directory; it later decides the label of New Folder and whether a bucket can be
            // unmounted.
            if (isRemote() && currentFileEntry.getPath().equals(currentFileEntry.getHomeDirectory())) {
                atHome = true;
            }
            if (currentFileEntry.isArchive()) {
                inArchive = true;
            }
        }
        // The pane returned by getActivePane is handled as the other pane: its current folder,
        // bookmarks and history become the Queue to targets.
        FilePanel otherPane = (FilePanel) AppContext.getInstance().getActivePane();
        JMenu tabMenu = new JMenu(StringUtil.tran("Tab"));
        // The first two tab items pass false and true with this pane's hidden flag and no folder;
        // the clone and move items pass this pane's side, the current folder, and the hidden flag
        // kept or inverted.
        tabMenu.add(AppContext.getInstance().getMainFrame().createTabItem(false, this.hidden, null, getRowComparator()));
        tabMenu.add(AppContext.getInstance().getMainFrame().createTabItem(true, this.hidden, null, getRowComparator()));
        tabMenu.addSeparator();
        tabMenu.add(AppContext.getInstance().getMainFrame().createCloneTabItem(isRemote(), this.hidden, getCurrentFile(), getRowComparator()));
        tabMenu.add(AppContext.getInstance().getMainFrame().createMoveTabItem(isRemote(), !this.hidden, getCurrentFile(), getRowComparator()));
        tabMenu.addSeparator();
        tabMenu.add(this.newTabAction);
        this.contextMenu.add(tabMenu);
        this.contextMenu.addSeparator();
        JMenuItem transferItem = new JMenuItem(this.transferAction);
        transferItem.setIcon(null);
        this.contextMenu.add(transferItem);
        JMenuItem scheduleItem = new JMenuItem(this.scheduleAction);
        scheduleItem.setIcon(null);
        this.contextMenu.add(scheduleItem);
        JMenu queueToMenu = new JMenu(StringUtil.tran("Queue to"));
        this.contextMenu.add(queueToMenu);
        RemoteFile otherDirectory;
        // Queue to is added even when there is no other folder, in which case it stays empty.
        // Otherwise the other folder comes first, then one entry per bookmark, then a Browse
        // History submenu.
        if (otherPane != null && (otherDirectory = otherPane.getCurrentFile()) != null) {
            queueToMenu.add(new QueueToAction(this, otherDirectory));
            List bookmarks = otherDirectory.getNodeInfo().getBookmarks();
            if (bookmarks.isEmpty()) {
                queueToMenu.add(new JMenuItem(StringUtil.tran("No Bookmark Found"))).setEnabled(false);
            } else {
                for (int i = 0; i < bookmarks.size(); i++) {
                    String path = (String) bookmarks.get(i);
                    RemoteFile target;
                    // Bookmark paths are strings, so they are resolved against the other folder's
                    // kind: a local path for a local folder, or an FtpFile on the other folder's
                    // site. Paths that resolve to null are skipped.
                    if (otherDirectory.isLocalFile()) {
                        target = RemoteFile.fromPath(path);
                    } else {
                        target = FtpFile.forSite((Site) otherDirectory.getNodeInfo(), path);
                    }
                    if (target != null) {
                        queueToMenu.add(new QueueToAction(this, target));
                    }
                }
            }
            JMenu browseHistoryMenu = new JMenu(StringUtil.tran("Browse History"));
            queueToMenu.addSeparator();
            queueToMenu.add(browseHistoryMenu);
            List history = otherDirectory.getNodeInfo().getHistory();
            if (history.isEmpty()) {
                browseHistoryMenu.add(StringUtil.tran("No History Found")).setEnabled(false);
            } else {
                // History is walked from its end, so the newest visit is listed first.
                for (int i = history.size() - 1; i >= 0; i--) {
                    browseHistoryMenu.add(new QueueToAction(this, (RemoteFile) history.get(i)));
                }
            }
        }
        if (isRemote()) {
            // Unregistered copies show the menu title with the PRO prefix. Its four actions are
            // new instances built with true, separate from the pane's own instances built with
            // false.
            JMenu queueOperationMenu = new JMenu((AppContext.getInstance().registered ? "" : StringUtil.PRO_PREFIX) + StringUtil.tran("Queue Operation"));
            this.contextMenu.add(queueOperationMenu);
            queueOperationMenu.add(new PropertiesAction(this, true));
            queueOperationMenu.add(new MoveToAction(this, true));
            queueOperationMenu.add(new RenameAction2(this, true));
            queueOperationMenu.add(new SyncDirAction(this, true));
            if ("false".equals("true") && isRemote()) {
                queueOperationMenu.add(this.sendCommandAction);
            }
        }
        if (currentFileEntry != null) {
            this.contextMenu.addSeparator();
            JMenuItem urlItem = new JMenuItem(this.urlAction);
            urlItem.setIcon(null);
            this.contextMenu.add(urlItem);
            String selectedName;
            // Web search is offered only for exactly one non-parent row whose file name is not
            // blank after trimming.
            if (selectedRowCount == 1 && selectedRow > 0
                    && (selectedName = ((RemoteFile) this.fileTable.getValueAt(selectedRow, 0)).getFileName()) != null
                    && !selectedName.trim().equals("")) {
                this.contextMenu.add(new SearchWebAction(this, selectedName, true));
            }
            JMenuItem searchItem = new JMenuItem(this.searchAction);
            searchItem.setIcon(null);
            this.contextMenu.add(searchItem);
            // Local zip tools need zipEnabled and a local pane. With one row selected, a plain
            // entry gets Compress and Extract targets, and an entry that is itself a zip gets
            // Extract Dir and Extract All; with several rows the archive is named after the
            // current folder.
            if (AppContext.getInstance().zipEnabled && !isRemote()) {
                if (selectedRowCount == 1) {
                    RemoteFile selectedFile = (RemoteFile) this.fileTable.getValueAt(selectedRow, 0);
                    // A folder's archive sits next to it with ".zip" appended, e.g. "/home/u/docs"
                    // becomes "/home/u/docs.zip". If the canonical path throws, the zip items are
                    // silently left out.
                    if (selectedFile != null && !selectedFile.isArchive() && !DirectoryEntry.isZipFile(selectedFile.getFullPath())) {
                        if (selectedFile.isDirectory()) {
                            try {
                                DirectoryEntry zipFile;
                                if ((zipFile = DirectoryEntry.forPath(selectedFile.getCanonicalPath() + ".zip")) != null) {
                                    JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                                    compressItem.setIcon(null);
                                    this.contextMenu.add(compressItem);
                                    JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                                    extractItem.setIcon(null);
                                    this.contextMenu.add(extractItem);
                                }
                            } catch (IOException e) {
                            }
                        } else {
                            try {
                                // For a file, the path is cut at the last occurrence of the
                                // searched character unless that occurrence is at index 0, and
                                // ".zip" is appended to what remains.
                                String baseName = selectedFile.getCanonicalPath();
                                int lastIndexOf = baseName.lastIndexOf(46);
                                if (lastIndexOf > 0) {
                                    baseName = baseName.substring(0, lastIndexOf);
                                }
                                DirectoryEntry zipFile;
                                if ((zipFile = DirectoryEntry.forPath(baseName + ".zip")) != null) {
                                    JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                                    compressItem.setIcon(null);
                                    this.contextMenu.add(compressItem);
                                    JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                                    extractItem.setIcon(null);
                                    this.contextMenu.add(extractItem);
                                }
                            } catch (IOException e) {
                            }
                        }
                    } else if (selectedFile != null && DirectoryEntry.isZipFile(selectedFile.getFullPath())) {
                        // Selecting an existing zip offers extraction instead; the zip entry is
                        // built from the file's plain path, not its canonical one.
                        DirectoryEntry zipFile = DirectoryEntry.forPath(selectedFile.getPath());
                        JMenuItem extractDirItem = new JMenuItem(new ExtractDirAction(this, zipFile));
                        this.contextMenu.add(extractDirItem);
                        JMenuItem extractAllItem = new JMenuItem(new ExtractAllAction(this, zipFile));
                        this.contextMenu.add(extractAllItem);
                    }
                } else {
                    try {
                        DirectoryEntry zipFile;
                        // With several rows the archive lands inside the current folder and takes
                        // the folder's name, e.g. folder "/home/u/docs" with separator "/" gives
                        // "/home/u/docs/docs.zip". A single row at index -1 or 0 takes this branch
                        // but fails the count test, so no items appear.
                        if (selectedRowCount > 1 && currentFileEntry != null
                                && (zipFile = DirectoryEntry.forPath(currentFileEntry.getCanonicalPath()
                                        + currentFileEntry.getNodeInfo().getPathSeparator() + currentFileEntry.getFileName() + ".zip")) != null) {
                            JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                            compressItem.setIcon(null);
                            this.contextMenu.add(compressItem);
                            JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                            extractItem.setIcon(null);
                            this.contextMenu.add(extractItem);
                        }
                    } catch (IOException e) {
                    }
                }
            } else if (isRemote() && ((Site) currentFileEntry.getNodeInfo()).getProtocol() == 5) {
                if (selectedRowCount == 1) {
                    RemoteFile selectedFile = (RemoteFile) this.fileTable.getValueAt(selectedRow, 0);
                    if (selectedFile != null && !"ZIP".equalsIgnoreCase(ExtensionMapper.getExtension(selectedFile.getPath()))) {
                        if (selectedFile.isDirectory()) {
                            FtpFile zipFile;
                            if ((zipFile = FtpFile.resolveRemote((FtpFile) currentFileEntry, selectedFile.getFileName() + ".zip")) != null) {
                                JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                                compressItem.setIcon(null);
                                this.contextMenu.add(compressItem);
                                JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                                extractItem.setIcon(null);
                                this.contextMenu.add(extractItem);
                            }
                        } else {
                            String baseName = selectedFile.getPath();
                            int lastIndexOf = baseName.lastIndexOf(46);
                            if (lastIndexOf > 0) {
                                baseName = baseName.substring(0, lastIndexOf);
                            }
                            FtpFile zipFile;
                            if ((zipFile = FtpFile.resolveRemote((FtpFile) currentFileEntry, baseName + ".zip")) != null) {
                                JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                                compressItem.setIcon(null);
                                this.contextMenu.add(compressItem);
                                JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                                extractItem.setIcon(null);
                                this.contextMenu.add(extractItem);
                            }
                        }
                    } else if (selectedFile != null) {
                        FtpFile zipFile = FtpFile.resolveRemote((FtpFile) currentFileEntry, selectedFile.getPath());
                        JMenuItem extractDirItem = new JMenuItem(new ExtractDirAction(this, zipFile));
                        this.contextMenu.add(extractDirItem);
                        JMenuItem extractAllItem = new JMenuItem(new ExtractAllAction(this, zipFile));
                        this.contextMenu.add(extractAllItem);
                    }
                } else {
                    RemoteFile directory;
                    if (selectedRowCount > 1 && (directory = getCurrentFile()) != null) {
                        // Unlike the other zip branches, the two items here keep their action
                        // icons, and the archive is not checked for null before use.
                        FtpFile zipFile = FtpFile.resolveRemote((FtpFile) directory, directory.getFileName() + ".zip");
                        JMenuItem compressItem = new JMenuItem(new CompressAction(this, zipFile));
                        this.contextMenu.add(compressItem);
                        JMenuItem extractItem = new JMenuItem(new ExtractAction(this, zipFile));
                        this.contextMenu.add(extractItem);
                    }
                }
            }
            this.contextMenu.addSeparator();
        }
        RemoteFile selectedFile;
        // File items need exactly one non-parent row holding a file, and the current site must not
        // report isGlacier(). View is offered only on remote folders, where site is set.
        if (selectedRowCount == 1 && selectedRow > 0 && (selectedFile = (RemoteFile) this.fileTable.getValueAt(selectedRow, 0)) != null
                && selectedFile.isFile() && (site == null || !site.isGlacier())) {
            if (site != null) {
                JMenuItem viewItem = new JMenuItem(this.viewAction);
                viewItem.setIcon(null);
                this.contextMenu.add(viewItem);
            }
            // Editing is offered only outside archives.
            if (!inArchive) {
                JMenuItem editItem = new JMenuItem(this.editFileAction);
                editItem.setIcon(null);
                if (isRemote()) {
                    editItem.setIcon(null);
                }
                this.contextMenu.add(editItem);
                if (isRemote()) {
                    JMenu openWithMenu = new JMenu(StringUtil.tran("Edit Open with"));
                    openWithMenu.setIcon(null);
                    String extension;
                    if ((extension = ExtensionMapper.getExtension(selectedFile.getFileName())) == null) {
                        extension = selectedFile.getFileName();
                    }
                    Vector associations = Customizations.getInstance().getAssociations(extension);
                    int count = 0;
                    // The remote Open with list leaves out associations of type 1. The first
                    // association shown is styled apart from the others.
                    for (ProgramAssociation association : (Vector<ProgramAssociation>) associations) {
                        if (association.type != 1) {
                            JMenuItem item = openWithMenu.add(new OpenProgramAction(this, association, selectedFile));
                            // the first program is the default one
                            if (count == 0) {
                                Font font = item.getFont();
                                item.setFont(new Font(font.getName(), 1, font.getSize()));
                            }
                            count++;
                        }
                    }
                    openWithMenu.addSeparator();
                    openWithMenu.add(this.editOpenAction);
                    this.contextMenu.add(openWithMenu);
                }
            }
            // Local Open with lists every association. Open Default is added only when none of
            // them has type 1, so a local file never gets both.
            if (!inArchive && !isRemote()) {
                JMenu openWithMenu = new JMenu(StringUtil.tran("Edit Open with"));
                this.contextMenu.add(openWithMenu);
                String extension;
                if ((extension = ExtensionMapper.getExtension(selectedFile.getFileName())) == null) {
                    extension = selectedFile.getFileName();
                }
                boolean hasExecute = false;
                Vector associations = Customizations.getInstance().getAssociations(extension);
                int count = 0;
                for (ProgramAssociation association : (Vector<ProgramAssociation>) associations) {
                    JMenuItem item = openWithMenu.add(new OpenProgramAction(this, association, selectedFile));
                    if (count == 0) {
                        Font font = item.getFont();
                        item.setFont(new Font(font.getName(), 1, font.getSize()));
                    }
                    count++;
                    if (association.type == 1) {
                        hasExecute = true;
                    }
                }
                openWithMenu.addSeparator();
                openWithMenu.add(this.editOpenAction);
                if (!hasExecute) {
                    openWithMenu.add(this.openDefaultAction);
                }
                this.contextMenu.add(new OpenAction(this, selectedFile));
            }
            if (!inArchive && !isRemote()) {
                this.contextMenu.add(this.shellConsoleAction);
            }
            this.contextMenu.addSeparator();
        }
        // A local pane offers New Folder and three new-file templates, and none inside an archive.
        // A remote pane offers only New Folder, whose label changes at the home folder.
        if (!isRemote()) {
            if (!inArchive) {
                JMenu newMenu = new JMenu(StringUtil.tran("New"));
                newMenu.add(this.newFolderAction);
                newMenu.addSeparator();
                newMenu.add(createNewFileAction(StringUtil.tran("HTML File"), "htm"));
                newMenu.add(createNewFileAction(StringUtil.tran("Text File"), "txt"));
                newMenu.add(createNewFileAction(StringUtil.tran("XML file"), "xml"));
                this.contextMenu.add(newMenu);
            }
        } else {
            JMenu newMenu = new JMenu(StringUtil.tran("New"));
            JMenuItem newFolderItem = newMenu.add(this.newFolderAction);
            // At the home folder the label reads "Bucket" for sites where isS3() or isGcs() holds,
            // and "Vault" where isGlacier() holds; any other site keeps the action's own label.
            if (atHome && site != null) {
                if (!site.isS3() && !site.isGcs()) {
                    if (site.isGlacier()) {
                        newFolderItem.setText("Vault");
                    }
                } else {
                    newFolderItem.setText("Bucket");
                }
            }
            this.contextMenu.add(newMenu);
        }
        JMenuItem refreshItem = new JMenuItem(this.refreshAction);
        refreshItem.setIcon(null);
        this.contextMenu.add(refreshItem);
        if (isRemote()) {
            this.contextMenu.add(new RawDirectoryAction(this));
        }
        // Rename needs exactly one non-parent row and a site that does not report isGlacier(); a
        // local pane has no site, so only the row test applies there.
        if (selectedRowCount == 1 && selectedRow > 0 && (site == null || !site.isGlacier())) {
            this.contextMenu.add(this.renameAction);
        }
        boolean mountedBucket = false;
        FtpFile selectedBucket = null;
        String bucketName;
        // A bucket counts as mounted when the current remote folder is the home folder of a site
        // where isS3() holds, the selected row is a directory, and its bucket name is a key in the
        // site's entries. Such a bucket gets Unmount instead of the sync item.
        if (atHome && (selectedBucket = (FtpFile) this.fileTable.getValueAt(selectedRow, 0)) != null && site != null && site.isS3()
                && selectedBucket.isDirectory() && (bucketName = S3FileSystem2.getBucketName(selectedBucket.getPath())) != null
                && site.getEntries().containsKey(bucketName)) {
            mountedBucket = true;
        }
        // A remote pane always gets the sync item, unless the selection is a mounted bucket. A
        // local pane gets it only when the menu was opened with Shift held.
        if (!mountedBucket && (isRemote() || mouseEvent != null && mouseEvent.isShiftDown())) {
            JMenuItem syncItem = new JMenuItem(getSyncAction());
            this.contextMenu.add(syncItem);
        }
        if (isRemote() && site != null && !site.isGlacier()) {
            JMenuItem moveToItem = new JMenuItem(this.moveToAction);
            this.contextMenu.add(moveToItem);
        }
        // Lock, Unlock and Show Locks need a selected non-parent row on a remote site with
        // protocol code 6 or 7.
        if (selectedRowCount > 0 && selectedRow > 0 && isRemote() && this.fileTable.getValueAt(selectedRow, 0) != null
                && site != null && (site.getProtocol() == 6 || site.getProtocol() == 7)) {
            this.contextMenu.add(this.lockAction);
            this.contextMenu.add(this.unlockAction);
            this.contextMenu.add(this.showLocksAction);
        }
        this.contextMenu.addSeparator();
        // Sites where isS3() or isGcs() holds get ACL Setting, and other sites get CHMOD, which is
        // also skipped for codes 6 and 7 and for isGlacier(). In every case an unregistered copy
        // shows these items disabled with the PRO prefix, and Local Encryption is always offered.
        if (isRemote() && site != null) {
            if (!site.isS3() && !site.isGcs()) {
                JMenuItem encryptionItem = this.contextMenu.add(new EncryptAction(this, site, 2));
                encryptionItem.setText(StringUtil.tran("Local Encryption") + "...");
                if (!AppContext.getInstance().registered) {
                    encryptionItem.setEnabled(false);
                    encryptionItem.setText(StringUtil.PRO_PREFIX + encryptionItem.getText());
                }
                if (site.getProtocol() != 6 && site.getProtocol() != 7 && !site.isGlacier()) {
                    JMenuItem chmodItem = this.contextMenu.add(new SelectedRowAction(this, "CHMOD...", false, 0));
                    if (!AppContext.getInstance().registered) {
                        chmodItem.setEnabled(false);
                        chmodItem.setText(StringUtil.PRO_PREFIX + chmodItem.getText());
                    }
                }
            } else {
                JMenuItem encryptionItem = this.contextMenu.add(new EncryptAction(this, site, 2));
                encryptionItem.setText(StringUtil.tran("Local Encryption") + "...");
                if (!AppContext.getInstance().registered) {
                    encryptionItem.setEnabled(false);
                    encryptionItem.setText(StringUtil.PRO_PREFIX + encryptionItem.getText());
                }
                JMenuItem aclItem = this.contextMenu.add(new SelectedRowAction(this, StringUtil.tran("ACL Setting") + "...", false, 0));
                if (!AppContext.getInstance().registered) {
                    aclItem.setEnabled(false);
                    aclItem.setText(StringUtil.PRO_PREFIX + aclItem.getText());
                }
            }
            if (site.getProtocol() != 6 && site.getProtocol() != 7 && !site.isGlacier()) {
                JMenuItem permissionItem = this.contextMenu.add(new EncryptAction(this, site, 1));
                permissionItem.setText(StringUtil.tran("Set Default Permission") + "...");
            }
            this.contextMenu.addSeparator();
        }
        JCheckBoxMenuItem synchronizedItem = new JCheckBoxMenuItem(this.synchronizedAction);
        synchronizedItem.setIcon(null);
        synchronizedItem.setSelected(isSyncBrowsing());
        this.contextMenu.add(synchronizedItem);
        // The Bucket submenu and the metadata items are only for sites where isS3() holds. The Log
        // Setting item depends on isUseCompression(), and the distribution submenu on
        // isKeepAlive().
        if (isRemote() && site != null && site.isS3()) {
            JMenu bucketMenu = new JMenu(StringUtil.tran("Bucket"));
            if (mountedBucket) {
                bucketMenu.add(new UnmountAction(this, selectedBucket));
            }
            bucketMenu.add(new MountBucketAction(this));
            bucketMenu.add(this.lifecycleRulesAction);
            bucketMenu.add(this.staticWebsiteAction);
            if (site.isUseCompression()) {
                JMenuItem logItem = bucketMenu.add(new SelectedRowAction(this, StringUtil.tran("Log Setting") + "...", false, 2));
                if (!AppContext.getInstance().registered) {
                    logItem.setEnabled(false);
                    logItem.setText(StringUtil.PRO_PREFIX + logItem.getText());
                }
            }
            bucketMenu.add(this.bucketAction);
            this.contextMenu.add(bucketMenu);
            if (site.isKeepAlive()) {
                JMenu distributionMenu = new JMenu(StringUtil.tran("CloudFront Distribution"));
                distributionMenu.add(this.listDistributionsAction);
                distributionMenu.add(this.invalidateAction);
                this.contextMenu.add(distributionMenu);
            }
            JMenuItem metadataItem = this.contextMenu.add(new SelectedRowAction(this, StringUtil.tran("Set Metadata") + "...", false, 1));
            if (!AppContext.getInstance().registered) {
                metadataItem.setEnabled(false);
                metadataItem.setText(StringUtil.PRO_PREFIX + metadataItem.getText());
            }
            JMenuItem defaultMetadataItem = this.contextMenu.add(new EncryptAction(this, site, 5));
            defaultMetadataItem.setText(StringUtil.tran("Set Default Metadata") + "...");
        }
        int row;
        RemoteFile rowFile;
        // Reveal needs a local pane, a configured Environment.fileManager and a selected row with
        // a file; unlike the items above, row 0 is allowed here.
        if (!isRemote() && Environment.fileManager != null && (row = this.fileTable.getSelectedRow()) >= 0
                && (rowFile = (RemoteFile) this.fileTable.getValueAt(row, 0)) != null) {
            this.contextMenu.add(new RevealAction(this, rowFile));
        }
        this.contextMenu.add(this.propertiesAction);
        // Menu items built from the shared actions read their enable state from those actions, so
        // the states are refreshed once the whole menu exists.
        updateActionStates();
    }

    /**
     * Builds and wires every widget once. comboBox and fileTable must already be set by the
     * subclass, and AppContext must already have a main frame and main window, because both are
     * read here.
     */
    public final void buildToolbars() {
        setLayout(new BorderLayout());
        this.historyMenu = new JPopupMenu();
        this.historyMenu.setFont(GlobalOptions.getInstance().getFont());
        this.bookmarkMenu = new JPopupMenu();
        this.bookmarkMenu.setFont(GlobalOptions.getInstance().getFont());
        this.columnMenu = new JPopupMenu();
        this.columnMenu.setFont(GlobalOptions.getInstance().getFont());
        JPanel toolBarPanel = new JPanel(new BorderLayout());
        this.toolBar.setFloatable(false);
        toolBarPanel.add(this.toolBar, "Center");
        // With the toolbar option off, toolBarPanel is never added, but its buttons are still
        // built and their keys still bound below.
        if (GlobalOptions.getInstance().isToolbarVisible()) {
            add(toolBarPanel, "North");
        }
        JPanel navigationPanel = new JPanel(new FlowLayout(1, 0, 0));
        // A local pane on a Mac with a native chooser uses a folder picker as its home button, and
        // the home action itself then has no button.
        if (!isRemote() && Environment.isMac() && Environment.hasNativeChooser()) {
            this.homeButton = new JButton(new SelectFolderAction(this));
        } else {
            this.homeButton = new JButton(this.homeAction);
        }
        this.homeAction.setEnabled(this.homeAction.isEnabled());
        DialogUtil.styleButton(this.homeButton);
        navigationPanel.add(this.homeButton);
        this.historyButton = new JButton(this.historyAction);
        this.historyButton.addMouseListener(new HistoryMouseAdapter(this));
        this.historyAction.setEnabled(this.historyAction.isEnabled());
        DialogUtil.styleButton(this.historyButton);
        navigationPanel.add(this.historyButton);
        this.bookmarkButton = new JButton(this.bookmarkAction);
        this.bookmarkButton.addMouseListener(new BookmarkMouseAdapter(this));
        this.bookmarkAction.setEnabled(this.bookmarkAction.isEnabled());
        DialogUtil.styleButton(this.bookmarkButton);
        navigationPanel.add(this.bookmarkButton);
        this.topPanel.add(navigationPanel, "West");
        this.comboBox.setBackground(GlobalOptions.getInstance().getBackgroundColor());
        this.comboBox.setFont(GlobalOptions.getInstance().getFont());
        this.comboBox.setMinimumSize(new Dimension(20, 18));
        this.topPanel.add(this.comboBox, "Center");
        this.tablePanel.add(this.topPanel, "North");
        this.fileTable.setFont(GlobalOptions.getInstance().getFont());
        this.fileTable.setBackground(GlobalOptions.getInstance().getBackgroundColor());
        this.fileTable.setAutoResizeMode(2);
        this.tableScroll = new JScrollPane(this.fileTable);
        // The table keeps a reference to its own scroll pane, which is created only here.
        this.fileTable.scrollPane = this.tableScroll;
        this.tableScroll.setComponentOrientation(AppContext.getInstance().getMainWindow().getComponentOrientation());
        this.tableScroll.getViewport().setBackground(GlobalOptions.getInstance().getBackgroundColor());
        this.tableScroll.setBorder(null);
        this.tableScroll.addComponentListener(new PaneTableResizeListener(this));
        // One transfer handler is shared by the panel, the table and its scroll pane, so a drop on
        // the empty area below the rows is handled the same as a drop on a row.
        setTransferHandler(new NodeTransferHandler(this.fileTable));
        this.fileTable.setTransferHandler(getTransferHandler());
        this.fileTable.setDragEnabled(true);
        this.tableScroll.setTransferHandler(getTransferHandler());
        this.tablePanel.add(this.tableScroll, "Center");
        add(this.tablePanel, "Center");
        JPanel filterPanel = new JPanel(new BorderLayout());
        this.statusLabel.setHorizontalAlignment(0);
        this.statusLabel.setText(" ");
        filterPanel.add(this.statusLabel, "Center");
        this.filterField.setBorder(BorderFactory.createLineBorder(this.statusLabel.getBackground(), 1));
        // The filter field takes its height from the status label, so both share one row; its
        // width is fixed at 100.
        this.filterField.setPreferredSize(new Dimension(100, this.statusLabel.getPreferredSize().height));
        this.filterField.getTextField().setBorder(null);
        this.filterField.setIcon(AppContext.filterIcon);
        this.filterField.addFilterListener(new PaneFilterTextListener(this));
        this.filterField.addKeyListener(new PaneFilterKeyListener(this));
        filterPanel.add(this.filterField, "East");
        this.contentPanel.add(filterPanel, "North");
        this.userHostLabel.setHorizontalAlignment(0);
        this.userHostLabel.setBorder(BorderFactory.createRaisedBevelBorder());
        BaseSite currentFile;
        // The first label text uses the host name, while setStatusText later uses the site root.
        if ((currentFile = (BaseSite) getCurrentSite()) != null) {
            this.userHostLabel.setText(currentFile.getUserName() + "@" + currentFile.getHostName());
        } else {
            this.userHostLabel.setText("User@Host");
        }
        this.statusPanel.add(this.userHostLabel, "Center");
        this.contentPanel.add(this.statusPanel, "South");
        add(this.contentPanel, "South");
        PaneTableFocusListener focusListener = new PaneTableFocusListener(this);
        this.fileTable.addFocusListener(focusListener);
        this.fileTable.addKeyListener(new PaneTypeAheadKeyListener(this));
        // One activating mouse listener is shared by the two labels and the scroll pane, so a
        // click on any of them focuses this pane.
        this.mouseListener = new PaneActivateMouseListener(this);
        this.statusLabel.addMouseListener(this.mouseListener);
        this.userHostLabel.addMouseListener(this.mouseListener);
        this.tableScroll.addMouseListener(this.mouseListener);
        PopupMouseAdapter popupMouseAdapter = new PopupMouseAdapter(this);
        this.fileTable.addMouseListener(popupMouseAdapter);
        this.tableScroll.addMouseListener(popupMouseAdapter);
        this.paneButton = new JButton(AppContext.getInstance().getMainFrame().getToolbar().getPaneAction());
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.paneButton.setIcon(AppContext.paneIcon);
        }
        this.toolBar.setBorder(new EmptyBorder(4, 0, 4, 0));
        // Only a RemoteDirectoryPanel gets the site button and its popup menu, the parent button
        // and the pane-button listener; every other pane shows a "Local Pane" label instead.
        // buildSitePopup needs the popupMenu created here.
        if (this instanceof RemoteDirectoryPanel) {
            this.syncButton = new JButton(this.upAction);
            if (GlobalOptions.getInstance().isIconToolbar()) {
                this.syncButton.setIcon(AppContext.siteIcon);
            }
            DialogUtil.styleButton(this.syncButton);
            this.popupMenu = new JPopupMenu();
            this.syncButton.addMouseListener(new UpMouseAdapter(this));
            this.toolBar.add(this.syncButton);
            this.parentButton = new JButton(this.parentAction);
            if (GlobalOptions.getInstance().isIconToolbar()) {
                this.parentButton.setIcon(AppContext.parentIcon);
            }
            DialogUtil.styleButton(this.parentButton);
            this.toolBar.add(this.parentButton);
            this.paneButton.addActionListener(new PaneButtonActivateListener(this));
            // Run only for remote panes; it also updates the main frame's toolbar through
            // setFilterActive.
            setFilterActive(false);
        } else {
            JLabel localLabel = new JLabel(" " + StringUtil.tran("Local Pane") + " ");
            this.toolBar.add(localLabel);
        }
        DialogUtil.styleButton(this.paneButton);
        this.toolBar.add(this.paneButton);
        this.reconnectButton = new JButton(AppContext.getInstance().getMainFrame().getToolbar().getReconnectAction());
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.reconnectButton.setIcon(AppContext.reconnectIcon);
        }
        this.disconnectButton = new JButton(AppContext.getInstance().getMainFrame().getToolbar().getDisconnectAction());
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.disconnectButton.setIcon(AppContext.disconnectIcon);
        }
        AppContext.getInstance().getMainFrame().getToolbar().isConnected();
        DialogUtil.styleButton(this.reconnectButton);
        DialogUtil.styleButton(this.disconnectButton);
        this.refreshButton = new JButton(this.refreshAction);
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.refreshButton.setIcon(AppContext.refreshIcon);
        }
        DialogUtil.styleButton(this.refreshButton);
        this.viewButton = new JButton(this.viewAction);
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.viewButton.setIcon(AppContext.viewIcon);
        }
        DialogUtil.styleButton(this.viewButton);
        this.editFileButton = new JButton(this.editFileAction);
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.editFileButton.setIcon(AppContext.editIcon);
        }
        DialogUtil.styleButton(this.editFileButton);
        this.newFolderButton = new JButton(this.newFolderAction);
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.newFolderButton.setIcon(AppContext.newFolderIcon);
        }
        DialogUtil.styleButton(this.newFolderButton);
        this.queueButton = new JButton(this.queueAction);
        if (GlobalOptions.getInstance().isIconToolbar()) {
            this.queueButton.setIcon(AppContext.queueIcon);
        }
        DialogUtil.styleButton(this.queueButton);
        this.queueButton.addMouseListener(new QueueMouseAdapter(this));
        this.toolBar.add(this.reconnectButton);
        this.toolBar.add(this.disconnectButton);
        this.toolBar.add(this.refreshButton);
        this.toolBar.addSeparator();
        this.toolBar.add(this.viewButton);
        this.toolBar.add(this.editFileButton);
        this.toolBar.add(this.newFolderButton);
        this.toolBar.add(this.queueButton);
        // Key bindings on the table pass 0 as the last argument. The new-tab and site-manager
        // actions are also bound on the panel itself, with 1 and 0 respectively.
        BaseAction.bindKey(this.fileTable, this.transferAction, 0);
        BaseAction.bindKey(this.fileTable, this.scheduleAction, 0);
        BaseAction.bindKey(this.fileTable, this.renameAction, 0);
        BaseAction.bindKey(this.fileTable, getSyncAction(), 0);
        BaseAction.bindKey(this.fileTable, this.newFolderAction, 0);
        BaseAction.bindKey(this.fileTable, this.refreshAction, 0);
        BaseAction.bindKey(this.fileTable, this.propertiesAction, 0);
        BaseAction.bindKey(this.fileTable, this.editFileAction, 0);
        if (Environment.isMac()) {
            // The Mac keystroke must be set before bindKey runs, because the binding reads the
            // keystroke the action holds at that moment.
            this.viewAction.setKeyStroke(KeyStroke.getKeyStroke(32, 0));
        }
        BaseAction.bindKey(this.fileTable, this.viewAction, 0);
        BaseAction.bindKey(this.fileTable, this.newTabAction, 0);
        BaseAction.bindKey(this.fileTable, this.urlAction, 0);
        BaseAction.bindKey(this, this.newTabAction, 1);
        BaseAction.bindKey(this.fileTable, AppContext.getInstance().getMainFrame().getSiteManagerAction(), 0);
        BaseAction.bindKey(this, AppContext.getInstance().getMainFrame().getSiteManagerAction(), 0);
        BaseAction.bindKey(this.fileTable, this.securityAction, 0);
        BaseAction.bindKey(this.fileTable, this.saveLocalPathAction, 0);
        BaseAction.bindKey(this.fileTable, this.saveRemotePathAction, 0);
    }

    /**
     * Dims this pane's status bar back to the status label's colours; activatePane calls it on the
     * other pane.
     */
    public final void deactivate() {
        this.statusPanel.setBackground(this.statusLabel.getBackground());
        this.userHostLabel.setForeground(this.statusLabel.getForeground());
        this.fileTable.repaint();
    }

    /**
     * Does nothing until an active pane exists and the table is built. Order matters: this pane is
     * made focused and the prompt and toolbar refreshed before focus moves to the table, and only
     * then is the other pane dimmed.
     */
    public final void activatePane() {
        if (AppContext.getInstance().getActivePane() != null && this.fileTable != null) {
            this.statusPanel.setBackground(this.fileTable.getSelectionBackground());
            this.userHostLabel.setForeground(this.fileTable.getSelectionForeground());
            // An empty selection on a non-empty table becomes row 0, the parent entry, so keyboard
            // navigation has a starting row.
            if (this.fileTable.getRowCount() > 0 && this.fileTable.getSelectedRow() < 0) {
                this.fileTable.setRowSelectionInterval(0, 0);
            }
            AppContext.getInstance().setFocusedPane(this);
            refreshPrompt();
            MainFrame.refreshPanes(); // the tool bar's actions follow the pane the user works in
            this.fileTable.requestFocus();
            this.fileTable.repaint();
            this.activatedAt = System.currentTimeMillis();
            AppContext.getInstance().getActivePane().deactivate();
        }
    }

    public void showDirectory(FtpFile ftpFile, boolean z) {
        throw new RuntimeException("The function is not implemented!");
    }

    /**
     * Column toggles can reach both panes; only the pane whose side matches applies them. E.g.
     * local=true on a remote pane gives false == true, so nothing happens.
     */
    public final void toggleColumn(boolean local, int column, boolean visible) {
        if (local == !isRemote()) {
            getColumnModel().setColumnVisible(getColumnModel().findColumn(column), visible);
        }
    }

    /**
     * Archive members are refused. Local files open directly and the chosen program becomes the
     * default for the extension. Remote files are downloaded to a temp file by a type-4 task, and
     * registerEdit links the remote file, the copy and the program.
     */
    public static void openFileWith(ProgramAssociation programAssociation, RemoteFile remoteFile) {
        if (remoteFile.isArchive()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Archive file is not allowed to be edited."),
                    StringUtil.tran("Warning"), 2);
            return;
        }
        if (!remoteFile.isRemote()) {
            programAssociation.open(remoteFile);
            String extension;
            // Files with no extension use their whole name as the association key.
            if ((extension = ExtensionMapper.getExtension(remoteFile.getFileName())) == null) {
                extension = remoteFile.getFileName();
            }
            Vector associations;
            // move the chosen program to the front so it becomes the default
            if ((associations = Customizations.getInstance().getAssociations(extension)) != null && associations.size() > 0
                    && associations.get(0) != programAssociation) {
                associations.remove(programAssociation);
                associations.add(0, programAssociation);
                Customizations.getInstance().save();
            }
            return;
        }
        File tempFile;
        if ((tempFile = IoUtils.createTempFile(remoteFile.getFileName())) != null) {
            RemoteFile localFile = RemoteFile.fromFile(tempFile);
            TransferTask queueItem = new TransferTask();
            queueItem.setSourceField(remoteFile);
            queueItem.setTargetField(localFile);
            queueItem.setType((short) 4);
            ArchiveHelper.registerEdit(remoteFile, localFile, programAssociation);
            AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{queueItem});
            AppContext.getInstance().getTransferManager().getQueueView().getQueueTable().refresh();
        }
    }

    protected void refreshAll() {
        throw new UnsupportedOperationException("Function not implemented");
    }

    /**
     * A cancelled prompt returns null and sends nothing; an empty command is still queued. The
     * task starts at once with this pane as its source limiter.
     */
    protected final void sendCommand() {
        RemoteFile currentFileEntry;
        String command;
        if ((currentFileEntry = getCurrentFile()) != null
                && (command = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Send command"), "")) != null) {
            CommandTask commandTask = new CommandTask();
            commandTask.setSourceField(currentFileEntry);
            commandTask.setSourceLimiter(this);
            commandTask.command = command;
            AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{commandTask});
        }
    }

    /**
     * Rows with no file are dropped; row 0 is kept if selected. The dialog opens only when at
     * least one file remains, at the requested tab.
     */
    public final void showDialogForSelection(boolean z, int tab) {
        if (this.fileTable.getSelectedRowCount() > 0) {
            int[] selectedRows = this.fileTable.getSelectedRows();
            List files = new ArrayList(selectedRows.length);
            for (int i = 0; i < selectedRows.length; i++) {
                RemoteFile remoteFile;
                if ((remoteFile = (RemoteFile) this.fileTable.getValueAt(selectedRows[i], 0)) != null) {
                    files.add(remoteFile);
                }
            }
            if (files.size() == 0) {
                return;
            }
            PropertiesDialog dialog = new PropertiesDialog(this, files, z);
            dialog.selectTab(tab);
            dialog.setVisible(true);
        }
    }

    protected final void openFile(RemoteFile remoteFile) {
        String extension;
        if ((extension = ExtensionMapper.getExtension(remoteFile.getFileName())) == null) {
            extension = remoteFile.getFileName();
        }
        // SFV files are not opened: they go to the file model of a BrowserView, so this branch
        // needs this pane to be one.
        if (extension != null && extension.equalsIgnoreCase("SFV")) {
            Vector files = new Vector(1);
            files.add(remoteFile);
            ((BrowserView) this).fileModel.processList(files);
            return;
        }
        Vector associations;
        // The first association for the extension decides the program, through openFileWith.
        if ((associations = Customizations.getInstance().getAssociations(extension)) != null && associations.size() != 0) {
            openFileWith((ProgramAssociation) associations.get(0), remoteFile);
            return;
        }
        // When the association list is empty, a new type-2 association with no name or path is
        // added to it, used to open the file and saved.
        ProgramAssociation programAssociation = new ProgramAssociation(null, null, null, 2);
        associations.add(programAssociation);
        programAssociation.open(remoteFile);
        Customizations.getInstance().save();
    }

    /**
     * Only a remote current folder with a non-blank site id is handled. z=true stores that
     * folder's full path as the site's path. z=false stores the other pane's local folder as the
     * initial directory, and does nothing when the other pane is remote or has no folder. The site
     * is saved in both cases.
     */
    protected final void setBookmarkState(boolean z) {
        RemoteFile currentFileEntry;
        if ((currentFileEntry = getCurrentFile()) != null && currentFileEntry.isRemote()) {
            String siteId;
            if ((siteId = currentFileEntry.getNodeInfo().getSiteId()) != null && !siteId.equals("")) {
                Site site = AppContext.getInstance().getSite(siteId);
                if (z) {
                    site.setPath(currentFileEntry.getFullPath());
                } else {
                    FilePanel filePanel = (FilePanel) AppContext.getInstance().getActivePane();
                    if (filePanel.getCurrentFile() == null || filePanel.getCurrentFile().isRemote()) {
                        return;
                    }
                    site.setInitialDir(filePanel.getCurrentFile().getFullPath());
                }
                SiteManager.saveSite(site, false);
            }
        }
    }

    protected void connect(boolean z) {
        throw new RuntimeException("Unsupported action!");
    }

    /** Disconnects the pane from its site. */
    protected void onFocusAction() {
        throw new RuntimeException("Unsupported action!");
    }

    public void abort() {
        throw new RuntimeException("Unsupported action!");
    }

    /**
     * Asks for an archive name, preset to the file's name and hinted with the folder's default
     * name, and builds the archive in the current folder. A missing current folder is only logged.
     */
    public final void archiveFile(RemoteFile remoteFile) {
        ChoiceDialog choiceDialog = new ChoiceDialog(AppContext.getInstance().getFrame(), true, StringUtil.tran("Archive name"),
                StringUtil.tran("Please input the archive name"), new Object[0], remoteFile.getFileName(), true);
        RemoteFile currentFileEntry;
        if ((currentFileEntry = getCurrentFile()) != null) {
            choiceDialog.setHint(currentFileEntry.getDefaultName());
            choiceDialog.setVisible(true);
            if (choiceDialog.getResult() == 0) {
                String archiveName;
                // ".zip" is appended unless it is already there, e.g. "docs" becomes "docs.zip"
                // and "docs.zip" stays as it is.
                if (!(archiveName = choiceDialog.getValue()).endsWith(".zip")) {
                    archiveName = archiveName + ".zip";
                }
                RemoteFile archivePath = RemoteFile.childOf(getCurrentFile(), archiveName);
                RemoteFile archive = null;
                // A local folder gets a DirectoryEntry archive. A remote folder gets one only for
                // protocol code 5, as an FtpFile of type 1; for any other protocol archive stays
                // null and nothing happens.
                if (currentFileEntry.isLocalFile()) {
                    archive = DirectoryEntry.forPath(archivePath.getPath());
                } else if (((Site) currentFileEntry.getNodeInfo()).getProtocol() == 5) {
                    ((FtpFile) (archive = FtpFile.resolveRemote((FtpFile) currentFileEntry, archivePath.getPath()))).setType((short) 1);
                }
                if (archive != null) {
                    compressOrExtract(archive);
                }
            }
            return;
        }
        log.error("Current directory is null");
    }

    /**
     * With a local archive, all its entries are transferred from the focused pane into
     * targetDirectory. With a remote protocol-5 file, the pane's session runs unzip, which needs
     * this pane to be a RemoteDirectoryPanel. Any other input is ignored.
     */
    public final void transferInto(RemoteFile remoteFile, RemoteFile targetDirectory) {
        if (remoteFile == null) {
            return;
        }
        if (remoteFile instanceof DirectoryEntry) {
            BandwidthLimiter focusedPane = AppContext.getInstance().getFocusedPane();
            BandwidthLimiter activePane = AppContext.getInstance().getActivePane();
            if (focusedPane != null && activePane != null) {
                RemoteFile[] files = remoteFile.getFiles();
                AppContext.getInstance().getTransferManager().transfer(files, focusedPane, targetDirectory, activePane, (short) 0, null);
                MainFrame.refreshPanes();
                AppContext.getInstance().getMainFrame().getToolbar().update();
                return;
            }
            log.error("Some panel is empty");
            return;
        }
        if (remoteFile.isRemote() && ((Site) remoteFile.getNodeInfo()).getProtocol() == 5) {
            // E.g. archive "/data/a.zip" and target "/data/out" give: unzip '/data/a.zip' -d
            // '/data/out'.
            String command = "unzip " + shellQuote(remoteFile.getPath());
            String fullCommand = command + " -d " + shellQuote(targetDirectory.getPath());
            // The target's cached listing is dropped before the command runs, so the next listing
            // of that folder is read fresh.
            FileCache.getInstance().invalidate(targetDirectory);
            ((RemoteDirectoryPanel) this).getSession().executeCommand(fullCommand, true);
        }
    }

    /**
     * Fills an archive with the current selection. A local archive is filled through the transfer
     * manager from the focused pane's selected rows, with row 0 left out. A remote protocol-5
     * archive gets a zip -r command run in the session of this pane.
     */
    public final void compressOrExtract(RemoteFile remoteFile) {
        if (remoteFile instanceof DirectoryEntry) {
            // Clears any settings the archive entry carried before it is used as a transfer
            // target.
            remoteFile.setSettings((SiteSettings) null);
            BandwidthLimiter focusedPane = AppContext.getInstance().getFocusedPane();
            BandwidthLimiter activePane = AppContext.getInstance().getActivePane();
            if (focusedPane != null && activePane != null) {
                RemoteFile[] files = selectedFiles(((FilePanel) focusedPane).fileTable);
                AppContext.getInstance().getTransferManager().transfer(files, focusedPane, remoteFile, activePane, (short) 0, null);
                MainFrame.refreshPanes();
                AppContext.getInstance().getMainFrame().getToolbar().update();
                return;
            }
            log.error("Some panel is empty!");
            return;
        }
        FtpFile ftpFile;
        if (remoteFile instanceof FtpFile && ((Site) (ftpFile = (FtpFile) remoteFile).getNodeInfo()).getProtocol() == 5) {
            // E.g. archive "/w/a.zip" with "/w/x" and "/w/y" selected gives: zip -r '/w/a.zip'
            // '/w/x' '/w/y'; null slots are skipped.
            String command = "zip -r " + shellQuote(ftpFile.getPath());
            RemoteFile[] files = selectedFiles(this.fileTable);
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null) {
                    command = command + " " + shellQuote(files[i].getPath());
                }
            }
            ((RemoteDirectoryPanel) this).getSession().executeCommand(command, true);
        }
    }

    // Quotes a path for use as a single argument in a remote shell command.
    private static String shellQuote(String path) {
        // String.valueOf turns a null path into the text "null", so no exception is thrown here.
        String text = String.valueOf(path);
        // Each embedded single quote closes the quoting, adds an escaped quote and reopens it,
        // e.g. it's becomes 'it'\''s'.
        return "'" + text.replace("'", "'\\''") + "'";
    }

    /**
     * Returns the files of the selected rows without the parent row 0, in selection order. E.g.
     * rows {0, 2, 5} give an array of length 2 holding the files of rows 2 and 5. A row with a
     * null value leaves a null slot, which callers skip.
     */
    private static RemoteFile[] selectedFiles(JTable table) {
        int[] selectedRows = table.getSelectedRows();
        // row 0 is the parent directory entry and is never transferred
        boolean parentSelected = false;
        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[i] == 0) {
                parentSelected = true;
            }
        }
        RemoteFile[] files;
        if (parentSelected) {
            files = new RemoteFile[selectedRows.length - 1];
        } else {
            files = new RemoteFile[selectedRows.length];
        }
        int index = 0;
        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[i] > 0) {
                files[index++] = (RemoteFile) table.getValueAt(selectedRows[i], 0);
            }
        }
        return files;
    }

    /** The command bar's prompt shows the folder of the pane the user works in. */
    final void refreshPrompt() {
        // Both checks matter while the main frame or its status bar are still being built, because
        // activatePane calls this.
        if (AppContext.getInstance().getMainFrame() != null && AppContext.getInstance().getMainFrame().getStatusBar() != null) {
            AppContext.getInstance().getMainFrame().getStatusBar().refreshPrompt(this);
        }
    }

    public final void searchFiles() {
        FileListPanel fileListPanel = new FileListPanel(this);
        fileListPanel.setVisible(true);
    }

    /**
     * Marks this pane as the focused one, but gives keyboard focus to the table of the other pane.
     */
    public final void focusOtherPane() {
        AppContext.getInstance().setFocusedPane(this);
        ((FilePanel) AppContext.getInstance().getActivePane()).fileTable.requestFocusInWindow();
    }

    /**
     * Rename needs a built table that is not editing, a non-parent row, and a current site that
     * does not report isGlacier(); a local pane has no site, so only the table tests apply.
     */
    protected final boolean isRenameAllowed() {
        if (this.fileTable != null && !this.fileTable.isEditing() && this.fileTable.getSelectedRow() > 0) {
            Site site;
            if ((site = getSelectedFileEntry()) != null && site.isGlacier()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * useDialog=false starts an in-place edit of the name cell, and does nothing while an edit is
     * already running. useDialog=true asks for a new name and queues a rename task, which needs
     * the row's value to be an FtpFile.
     */
    public final void renameSelected(boolean useDialog) {
        if (!useDialog) {
            if (this.fileTable.isEditing()) {
                return;
            }
            int selectedRow;
            if ((selectedRow = this.fileTable.getSelectedRow()) > 0) {
                // The editor's renaming flag is true only while editCellAt and selectText run, and
                // is cleared right after.
                this.cellEditor.setRenaming(true);
                this.fileTable.editCellAt(selectedRow, 0);
                this.cellEditor.selectText();
                this.cellEditor.setRenaming(false);
            }
            return;
        }
        int selectedRow;
        if ((selectedRow = this.fileTable.getSelectedRow()) > 0) {
            FtpFile ftpFile = (FtpFile) this.fileTable.getValueAt(selectedRow, 0);
            String newName;
            if ((newName = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Rename"), ftpFile.getFileName())) != null
                    && !newName.equals(ftpFile.getFileName())) {
                FtpFile renamed = FtpFile.resolveRemote((FtpFile) ftpFile.getParentFile(), newName);
                // The new entry is resolved in the same parent and keeps the old modified date.
                // The type-8 task has this pane as its source limiter.
                renamed.setModifiedDate(ftpFile.getModifiedDate());
                TransferTask queueItem = new TransferTask();
                queueItem.setType((short) 8);
                queueItem.setSourceField(ftpFile);
                queueItem.setSourceLimiter(this);
                queueItem.setTargetField(renamed);
                AppContext.getInstance().getQueue().addAndStart(new Object[]{queueItem});
            }
        }
    }

    /**
     * Sends the focused pane's selected rows, minus row 0, to an explicit folder, starting them
     * through the transfer manager. A null target or a missing pane only logs an error.
     */
    protected static void transferSelectedTo(RemoteFile targetDirectory) {
        BandwidthLimiter focusedPane = AppContext.getInstance().getFocusedPane();
        BandwidthLimiter activePane = AppContext.getInstance().getActivePane();
        if (focusedPane != null && activePane != null) {
            if (targetDirectory == null) {
                log.error("target directory is null!");
                return;
            }
            JTable table = ((FilePanel) focusedPane).fileTable;
            int[] selectedRows = table.getSelectedRows();
            boolean parentSelected = false;
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] == 0) {
                    parentSelected = true;
                }
            }
            RemoteFile[] files;
            if (parentSelected) {
                files = new RemoteFile[selectedRows.length - 1];
            } else {
                files = new RemoteFile[selectedRows.length];
            }
            int index = 0;
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] > 0) {
                    files[index++] = (RemoteFile) table.getValueAt(selectedRows[i], 0);
                }
            }
            AppContext.getInstance().getTransferManager().transfer(files, focusedPane, targetDirectory, activePane, (short) 0, null);
            MainFrame.refreshPanes();
            return;
        }
        log.error("Some panel is empty!");
    }

    /**
     * scheduled=true first shows the schedule dialog; cancelling it aborts, confirming it passes
     * the chosen repeat schedule on to the transfer. The target is always the current folder of
     * the pane from getActivePane.
     */
    protected static void transferSelected(boolean scheduled) {
        RepeatSchedule segmentSpec = null;
        if (scheduled) {
            ScheduleDialog scheduleDialog = new ScheduleDialog(AppContext.getInstance().getFrame(), null);
            scheduleDialog.setVisible(true);
            if (!scheduleDialog.confirmed) {
                return;
            }
            segmentSpec = scheduleDialog.segment;
        }
        BandwidthLimiter focusedPane = AppContext.getInstance().getFocusedPane();
        BandwidthLimiter activePane;
        RemoteFile targetDirectory = ((FilePanel) (activePane = AppContext.getInstance().getActivePane())).getCurrentFile();
        if (focusedPane != null && activePane != null) {
            if (targetDirectory == null) {
                log.error("target directory is null!");
                return;
            }
            JTable table = ((FilePanel) focusedPane).fileTable;
            int[] selectedRows = table.getSelectedRows();
            boolean parentSelected = false;
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] == 0) {
                    parentSelected = true;
                }
            }
            RemoteFile[] files;
            if (parentSelected) {
                files = new RemoteFile[selectedRows.length - 1];
            } else {
                files = new RemoteFile[selectedRows.length];
            }
            int index = 0;
            for (int i = 0; i < selectedRows.length; i++) {
                if (selectedRows[i] > 0) {
                    files[index++] = (RemoteFile) table.getValueAt(selectedRows[i], 0);
                }
            }
            AppContext.getInstance().getTransferManager().transfer(files, focusedPane, targetDirectory, activePane, (short) 0, segmentSpec);
            MainFrame.refreshPanes();
            return;
        }
        log.error("Some panel is empty!");
    }

    /**
     * These two instance entry points run the static transfer and then update the main toolbar,
     * which the static methods do not do themselves.
     */
    public final void transferSelected() {
        transferSelected(false);
        AppContext.getInstance().getMainFrame().getToolbar().update();
    }

    public final void scheduleTransfer() {
        transferSelected(true);
        AppContext.getInstance().getMainFrame().getToolbar().update();
    }

    public void updateSiteMenu() {
        throw new RuntimeException("Not supported function!");
    }

    /** Reads the current folder again. */
    public void reload() {
        reloadDir();
    }

    protected void goBack() {
        throw new RuntimeException("Not supported function!");
    }

    protected void goForward() {
        throw new RuntimeException("Not supported function!");
    }

    /**
     * Asks for a name preset to "Untitled" with the given extension, e.g. "Untitled.txt". Cancel,
     * an empty name or an unresolvable child does nothing. An existing file is refused with a
     * message.
     */
    public final void createEntry(RemoteFile directory, String typeName, String extension) {
        String fileName;
        RemoteFile newFile;
        if ((fileName = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("New") + " " + typeName,
                StringUtil.tran("Untitled") + "." + extension)) != null && !fileName.equals("")
                && (newFile = RemoteFile.childOf(directory, fileName)) != null) {
            if (newFile.exists()) {
                JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Target File Already Exists!"),
                        StringUtil.tran("Error"), 2);
                return;
            }
            String content = "";
            FileWriter fileWriter = null;
            try {
                // Writes zero bytes at the child's canonical path, leaving an empty file. Errors
                // go to the log and the console, and the writer is closed in finally.
                fileWriter = new FileWriter(newFile.getCanonicalPath());
                fileWriter.write(content);
            } catch (IOException e) {
                log.error(e);
                AppContext.getInstance().getConsole((BandwidthLimiter) null).error(e.getMessage());
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        log.error(e);
                    }
                }
            }
            // The listing is reloaded even when the write failed, so the view shows what actually
            // exists.
            reload();
        }
    }

    /**
     * Only remote files on sites where isS3() holds are handed to the session's editor; anything
     * else is ignored.
     */
    public final void editRemoteFile(RemoteFile remoteFile) {
        if (remoteFile.isRemote() && ((Site) remoteFile.getNodeInfo()).isS3()) {
            ((RemoteDirectoryPanel) this).getSession().edit((FtpFile) remoteFile);
        }
    }

    /**
     * Directories and null are ignored. A remote file is downloaded to a temp file by a type-3
     * task that starts at once. A local file is passed to the last stored rule whose filter
     * accepts it.
     */
    public final void moveOrCopyEntry(RemoteFile remoteFile) {
        if (remoteFile != null && remoteFile.isFile()) {
            if (remoteFile.isRemote()) {
                File tempFile;
                if ((tempFile = IoUtils.createTempFile(remoteFile.getFileName())) != null) {
                    RemoteFile localFile = RemoteFile.fromFile(tempFile);
                    TransferTask queueItem = new TransferTask();
                    queueItem.setSourceField(remoteFile);
                    queueItem.setTargetField(localFile);
                    queueItem.setType((short) 3);
                    AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{queueItem}); // viewed now, as Edit does
                    AppContext.getInstance().getTransferManager().getQueueView().getQueueTable().refresh();
                }
                return;
            }
            List rules = QueryRequestStore.getInstance().getRules();
            QueryRequest rule = null;
            int index;
            // the last matching rule wins
            for (index = rules.size() - 1; index >= 0 && !(rule = (QueryRequest) rules.get(index)).filter.accept(remoteFile); index--) {
            }
            if (index >= 0 && rule != null) {
                List matchingFiles = new ArrayList();
                // With includeSiblings set, every non-directory row the rule accepts is passed
                // along too; row 0 is included in the scan.
                if (rule.includeSiblings) {
                    for (int i = 0; i < this.fileTable.getRowCount(); i++) {
                        RemoteFile rowFile;
                        if ((rowFile = (RemoteFile) this.fileTable.getValueAt(i, 0)) != null && !rowFile.isDirectory() && rule.filter.accept(rowFile)) {
                            matchingFiles.add(rowFile);
                        }
                    }
                }
                new RuleRunner(rule, remoteFile, matchingFiles).run();
            }
        }
    }

    /**
     * Adds an entry under the typed bucket name to the current site's entries and reloads. A blank
     * or cancelled name does nothing, and the pane needs a current folder whose node info is a
     * Site.
     */
    public final void mountExternalBucket() {
        String bucketName;
        if ((bucketName = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Bucket Name"),
                StringUtil.tran("Mount External Bucket"), 3)) != null && !bucketName.trim().equals("")) {
            ((Site) getCurrentFile().getNodeInfo()).getEntries().put(bucketName, new ObjectUtil(bucketName));
            reload();
        }
    }

    /**
     * Reloads only when a bucket name can be taken from the path and an entry was actually removed
     * under it.
     */
    public final void unmount(FtpFile ftpFile) {
        String bucketName;
        if ((bucketName = S3FileSystem2.getBucketName(ftpFile.getPath())) != null
                && ((Site) getCurrentFile().getNodeInfo()).getEntries().remove(bucketName) != null) {
            reload();
        }
    }

    /**
     * Chooses the bucket from context. At the top level, where the folder has no parent, it is the
     * selected non-parent row; inside a bucket it is the current folder. The dialog opens only
     * when a bucket was found and the site's isS3() holds.
     */
    public final void editPermissions() {
        RemoteFile currentFileEntry = getCurrentFile();
        if (isRemote() && currentFileEntry != null && ((Site) currentFileEntry.getNodeInfo()).isS3()) {
            FtpFile bucket = null;
            if (currentFileEntry.getParentFile() == null) {
                int selectedRow;
                if ((selectedRow = this.fileTable.getSelectedRow()) > 0) {
                    bucket = (FtpFile) this.fileTable.getValueAt(selectedRow, 0);
                }
            } else {
                bucket = (FtpFile) currentFileEntry;
            }
            if (bucket != null) {
                DistributionListDialog dialog = new DistributionListDialog(AppContext.getInstance().getFrame(), bucket, this);
                DialogUtil.centerOn(AppContext.getInstance().getFrame(), dialog);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * Unlike most selection checks, row 0 is accepted here; the row must still yield a bucket name
     * from its path.
     */
    public final void editMetadata() {
        int selectedRow;
        FtpFile bucket;
        if (isRemote() && (selectedRow = this.fileTable.getSelectedRow()) >= 0
                && (bucket = (FtpFile) this.fileTable.getValueAt(selectedRow, 0)) != null && S3FileSystem2.getBucketName(bucket.getPath()) != null) {
            LifecycleRulesDialog dialog = new LifecycleRulesDialog(AppContext.getInstance().getFrame(), this, bucket);
            dialog.setVisible(true);
        }
    }

    public final void editTags() {
        int selectedRow;
        FtpFile bucket;
        if (isRemote() && (selectedRow = this.fileTable.getSelectedRow()) >= 0
                && (bucket = (FtpFile) this.fileTable.getValueAt(selectedRow, 0)) != null && S3FileSystem2.getBucketName(bucket.getPath()) != null) {
            WebsiteHostingDialog dialog = new WebsiteHostingDialog(AppContext.getInstance().getFrame(), this, bucket);
            dialog.setVisible(true);
        }
    }

    /**
     * Sends every selected row with a file to the session, including row 0 if it is selected; a
     * local pane or an empty result does nothing.
     */
    public final void submitSelected() {
        if (isRemote()) {
            int[] selectedRows = this.fileTable.getSelectedRows();
            List files = new ArrayList();
            for (int i = 0; i < selectedRows.length; i++) {
                RemoteFile remoteFile;
                if ((remoteFile = (RemoteFile) this.fileTable.getValueAt(selectedRows[i], 0)) != null) {
                    files.add(remoteFile);
                }
            }
            if (files.size() > 0) {
                ((RemoteDirectoryPanel) this).getSession().submit(files);
            }
        }
    }

    /**
     * Needs a configured editor path. Local files open in it with the configured arguments. Remote
     * files are downloaded by a type-4 task registered with registerEdit and a null program.
     * Without an editor, the user is asked whether to open the options dialog.
     */
    public final void editFile(RemoteFile remoteFile) {
        if (remoteFile.isArchive()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Archive file is not allowed to be edited."),
                    StringUtil.tran("Warning"), 2);
            return;
        }
        String editorPath;
        if ((editorPath = GlobalOptions.getInstance().getEditorPath()) != null && !editorPath.trim().equals("")) {
            if (!remoteFile.isRemote()) {
                ProgramAssociation programAssociation = new ProgramAssociation("editor", editorPath, GlobalOptions.getInstance().getEditorArguments(), 0);
                programAssociation.open(remoteFile);
                return;
            }
            File tempFile;
            if ((tempFile = IoUtils.createTempFile(remoteFile.getFileName())) != null) {
                RemoteFile localFile = RemoteFile.fromFile(tempFile);
                TransferTask queueItem = new TransferTask();
                queueItem.setSourceField(remoteFile);
                queueItem.setTargetField(localFile);
                queueItem.setType((short) 4);
                ArchiveHelper.registerEdit(remoteFile, localFile, null);
                AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{queueItem});
                AppContext.getInstance().getTransferManager().getQueueView().getQueueTable().refresh();
            }
            return;
        }
        if (JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                StringUtil.tran("Your editor has not been properly configured. Press Yes to config your preferred editor."),
                StringUtil.tran("Editor Configuration"), 0) == 0) {
            // The wait cursor is shown only while the options dialog is built and its tab chosen,
            // not while it is on screen.
            setCursor(AppContext.waitCursor);
            GlobalOptionsDialog optionsDialog = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
            optionsDialog.selectTab(3);
            setCursor(AppContext.defaultCursor);
            optionsDialog.setVisible(true);
        }
    }

    /**
     * Only local files are passed to the platform's open; remote files and null are ignored.
     */
    protected static void openWithSystem(RemoteFile remoteFile) {
        if (remoteFile != null && remoteFile.isLocalFile()) {
            Environment.open(remoteFile);
        }
    }

    /**
     * Runs exactly one selected non-parent file, only in a BrowserView. An "Execute" association
     * of type 1 is then placed first in the extension's list and saved, making it the default for
     * later opens.
     */
    protected final void executeFile() {
        int selectedRow = this.fileTable.getSelectedRow();
        RemoteFile remoteFile;
        if (this.fileTable.getSelectedRowCount() == 1 && selectedRow > 0 && this instanceof BrowserView
                && (remoteFile = (RemoteFile) this.fileTable.getValueAt(selectedRow, 0)) != null && remoteFile.isFile()) {
            Environment.execute(remoteFile.getPath(), "", null, new RemoteFile[]{remoteFile});
            ProgramAssociation programAssociation = new ProgramAssociation("Execute", "%file", "", 1);
            String extension;
            if ((extension = ExtensionMapper.getExtension(remoteFile.getFileName())) == null) {
                extension = remoteFile.getFileName();
            }
            Vector associations = Customizations.getInstance().getAssociations(extension);
            associations.remove(programAssociation);
            associations.add(0, programAssociation);
            Customizations.getInstance().save();
        }
    }

    /**
     * Activates this pane first so the pane from getActivePane is the other one. With no other
     * pane, any link of this pane is dropped. Otherwise calling it links or unlinks both panes,
     * and a link is refused while the other pane is already linked elsewhere.
     */
    protected final void toggleSyncBrowsing() {
        activatePane();
        FilePanel filePanel;
        if ((filePanel = (FilePanel) AppContext.getInstance().getActivePane()) == null) {
            setSyncPeer(null);
            return;
        }
        if (!isSyncBrowsing()) {
            if (filePanel.isSyncBrowsing()) {
                JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                        StringUtil.tran("Pane") + " " + ErrorHandler2.getPaneName(filePanel) + " "
                        + StringUtil.tran("is already in synchronize browsing mode"), StringUtil.tran("Error"), -1);
                return;
            }
            AppContext.getInstance().getConsole((BandwidthLimiter) null)
                    .info("Start synchronize browsing " + ErrorHandler2.getPaneName(this) + "<=>" + ErrorHandler2.getPaneName(filePanel));
            setSyncPeer(filePanel);
            filePanel.setSyncPeer(this);
            return;
        }
        AppContext.getInstance().getConsole((BandwidthLimiter) null)
                .info("Stop synchronize browsing " + ErrorHandler2.getPaneName(this) + "<=>" + ErrorHandler2.getPaneName(this.syncPeer));
        // Unlinking clears the peer first, then this pane, so neither keeps a one-sided link.
        this.syncPeer.setSyncPeer(null);
        setSyncPeer(null);
    }

    public final boolean isSyncBrowsing() {
        return this.syncPeer != null;
    }

    /** @return the pane this one browses in step with, null when there is none. */
    final FilePanel getSyncPeer() {
        return this.syncPeer;
    }

    /**
     * Both branches end with syncPeer equal to the argument; it never touches the other pane.
     */
    private void setSyncPeer(FilePanel filePanel) {
        if (filePanel == null) {
            this.syncPeer = null;
            return;
        }
        this.syncPeer = filePanel;
    }

    /**
     * Mirrors a move of this pane on the linked pane. It finds the nearest common ancestor of the
     * old and new folder and the number of steps up from the old folder, climbs the peer's folder
     * by the same count, then walks down the new folder's path relative to that ancestor. E.g. old
     * /a/b/c and new /a/d give ancestor /a and depth 2; a peer at /x/y/z climbs to /x and opens
     * /x/d.
     */
    protected final void synchronizeTo(RemoteFile oldDirectory, RemoteFile newDirectory) {
        if (isSyncBrowsing() && this.syncEnabled) {
            RemoteFile peerDirectory;
            if ((peerDirectory = this.syncPeer.getCurrentFile()) != null) {
                // find the nearest common ancestor of the old and new directory
                RemoteFile ancestor = oldDirectory;
                int depth = 0;
                boolean found = false;
                // For each ancestor of the old folder, from nearest to root, the whole parent
                // chain of the new folder is searched; depth counts how many times the old side
                // stepped up.
                while (ancestor != null) {
                    for (RemoteFile directory = newDirectory; directory != null; directory = directory.getParentFile()) {
                        if (ancestor.equals(directory)) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                    ancestor = ancestor.getParentFile();
                    depth++;
                }
                if (found) {
                    // If the peer's folder has fewer levels than depth, it runs out to null and
                    // the peer is left where it is.
                    for (; peerDirectory != null && depth > 0; peerDirectory = peerDirectory.getParentFile(), depth--) {
                    }
                    if (peerDirectory != null) {
                        String ancestorPath = ancestor.getPath();
                        String newPath = newDirectory.getPath();
                        if (ancestorPath != null && newPath != null) {
                            String relativePath = ".";
                            try {
                                if (newPath.equals(ancestorPath)) {
                                    relativePath = ".";
                                } else {
                                    // One extra character is skipped for the separator unless the
                                    // ancestor already ends with one. E.g. "/a" and "/a/d" give
                                    // "d", while "/" and "/d" give "d" with nothing extra skipped.
                                    relativePath = newPath.substring(ancestorPath.length() + (ancestorPath.endsWith("/") || ancestorPath.endsWith(File.separator) ? 0 : 1)); // no separator to skip after a root
                                }
                            } catch (Exception e) {
                                System.out.println("Sync browsing get relative path error: " + e.getMessage());
                            }
                            if (peerDirectory.isRemote()) {
                                FtpFile target;
                                if ((target = FtpFile.resolveRemote((FtpFile) peerDirectory, relativePath)) != null) {
                                    // The peer's guard is lowered just before it is moved, so
                                    // navigation the peer itself reports during that move is not
                                    // mirrored back here.
                                    this.syncPeer.syncEnabled = false;
                                    ((RemoteDirectoryPanel) this.syncPeer).openDirectory((FtpFile) target);
                                }
                            } else {
                                RemoteFile target;
                                if ((target = RemoteFile.resolve(peerDirectory, relativePath)) != null) {
                                    this.syncPeer.syncEnabled = false;
                                    ((BrowserView) this.syncPeer).setCurrentFolder(target);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Both guards are raised again on every call, whether or not anything was mirrored.
        this.syncEnabled = true;
        if (isSyncBrowsing()) {
            this.syncPeer.syncEnabled = true;
        }
    }

    public void stopLoading() {
        throw new RuntimeException("Not supported function!");
    }

    /**
     * Needs exactly one non-parent row that is a file; a null row value fails at isFile. A
     * cancelled chooser leaves selectedAssociation null and nothing happens. Remote files are
     * downloaded by a type-4 task registered with the chosen program; local files open directly.
     */
    protected final void openWithChooser() {
        int selectedRow = this.fileTable.getSelectedRow();
        RemoteFile remoteFile;
        if (this.fileTable.getSelectedRowCount() == 1 && selectedRow > 0
                && (remoteFile = (RemoteFile) this.fileTable.getValueAt(selectedRow, 0)).isFile()) {
            String extension;
            if ((extension = ExtensionMapper.getExtension(remoteFile.getFileName())) == null) {
                extension = remoteFile.getFileName();
            }
            OpenWithEditorDialog dialog = new OpenWithEditorDialog(AppContext.getInstance().getFrame(), extension);
            dialog.setVisible(true);
            ProgramAssociation programAssociation;
            if ((programAssociation = dialog.selectedAssociation) != null) {
                if (remoteFile.isRemote()) {
                    File tempFile;
                    if ((tempFile = IoUtils.createTempFile(remoteFile.getFileName())) != null) {
                        RemoteFile localFile = RemoteFile.fromFile(tempFile);
                        TransferTask queueItem = new TransferTask();
                        queueItem.setSourceField(remoteFile);
                        queueItem.setTargetField(localFile);
                        queueItem.setType((short) 4);
                        ArchiveHelper.registerEdit(remoteFile, localFile, programAssociation);
                        AppContext.getInstance().getQueue().addAndStart(new TransferTask[]{queueItem});
                        AppContext.getInstance().getTransferManager().getQueueView().getQueueTable().refresh();
                    }
                    return;
                }
                programAssociation.open(remoteFile);
            }
        }
    }

    /**
     * Selects every row from 1, leaving the parent row out, and records each file in the selection
     * map. With one row or none, the table selection is not touched.
     */
    public final void selectAll() {
        for (int i = 1; i < this.fileTable.getRowCount(); i++) {
            RemoteFile remoteFile;
            if ((remoteFile = (RemoteFile) this.fileTable.getValueAt(i, 0)) != null) {
                this.selection.put(remoteFile, remoteFile);
            }
        }
        if (this.fileTable.getRowCount() > 1) {
            this.fileTable.setRowSelectionInterval(1, this.fileTable.getRowCount() - 1);
        }
    }

    public final void clearHistory() {
        RemoteFile currentFileEntry;
        if ((currentFileEntry = getCurrentFile()) != null) {
            currentFileEntry.getNodeInfo().getHistory().clear();
        }
    }

    /**
     * Rows from 1 onward that are neither in the map nor selected in the table become selected and
     * recorded; every other row is deselected and removed. E.g. with rows 1 and 2 selected out of
     * rows 1 to 3, the result is row 3 alone.
     */
    public final void invertSelection() {
        for (int i = 1; i < this.fileTable.getRowCount(); i++) {
            RemoteFile remoteFile;
            if ((remoteFile = (RemoteFile) this.fileTable.getValueAt(i, 0)) != null) {
                if (this.selection.get(remoteFile) == null && !this.fileTable.isRowSelected(i)) {
                    this.fileTable.addRowSelectionInterval(i, i);
                    this.selection.put(remoteFile, remoteFile);
                } else {
                    this.fileTable.removeRowSelectionInterval(i, i);
                    this.selection.remove(remoteFile);
                }
            }
        }
    }

    /**
     * Unlike selectAll, this clears row 0 too, and it empties the map even when the table has no
     * rows.
     */
    public final void clearSelection() {
        if (this.fileTable.getRowCount() > 0) {
            this.fileTable.removeRowSelectionInterval(0, this.fileTable.getRowCount() - 1);
        }
        this.selection.clear();
    }

    /**
     * direct=false first asks the user to edit the query; cancel or an empty entry stops. Either
     * way the text is handed to the browser, and a failed open shows one message.
     */
    protected static void search(String query, boolean direct) {
        if (!direct) {
            String input;
            if ((input = JOptionPane.showInputDialog("Your query", query)) != null && !input.equals("") && !DialogUtil.openBrowser(input)) {
                JOptionPane.showMessageDialog(null,
                        StringUtil.tran("Failed to connect to the search URL. Please check your web browser setting in Java or use command 'javaws -viewer'."));
            }
            return;
        }
        if (!DialogUtil.openBrowser(query)) {
            JOptionPane.showMessageDialog(null,
                    StringUtil.tran("Failed to connect to the search URL. Please check your web browser setting in Java or use command 'javaws -viewer'."));
        }
    }

    /** Opens the folder at the given path, relative to the current folder or absolute. */
    protected void selectByName(String path) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Collects every selected row's file, row 0 included, and shows the URL generator dialog
     * centred when there is at least one.
     */
    protected final void showProperties() {
        int[] selectedRows = this.fileTable.getSelectedRows();
        List files = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            RemoteFile remoteFile;
            if ((remoteFile = (RemoteFile) this.fileTable.getValueAt(selectedRows[i], 0)) != null) {
                files.add(remoteFile);
            }
        }
        if (files.size() > 0) {
            UrlGeneratorDialog dialog = new UrlGeneratorDialog(AppContext.getInstance().getFrame(), files);
            DialogUtil.center(dialog);
            dialog.setVisible(true);
        }
    }

    protected void findFiles() {
        throw new RuntimeException("Not supported function!");
    }

    /**
     * The destination choices are the session's items followed by the site's history. After OK, a
     * remote pane moves the selected rows at once through the session, or, with queued=true, adds
     * type-8 tasks to the queue without starting them. This requires a RemoteDirectoryPanel,
     * because the session is read before the dialog opens.
     */
    public final void moveSelected(boolean queued) {
        RemoteFile currentFileEntry;
        if ((currentFileEntry = getCurrentFile()) != null) {
            List history = currentFileEntry.getNodeInfo().getHistory();
            int itemCount = ((RemoteDirectoryPanel) this).getSession().getItemCount();
            Vector paths = new Vector();
            for (int i = 0; i < itemCount; i++) {
                RemoteFile element;
                if ((element = (RemoteFile) ((RemoteDirectoryPanel) this).getSession().getElementAt(i)) != null) {
                    paths.add(element.getPath());
                }
            }
            for (int i = 0; i < history.size(); i++) {
                paths.add(((RemoteFile) history.get(i)).getPath());
            }
            Object[] choices = new Object[paths.size()];
            paths.toArray(choices);
            ChoiceDialog choiceDialog = new ChoiceDialog(AppContext.getInstance().getFrame(), true, StringUtil.tran("Move to"),
                    StringUtil.tran("Please input the target directory"), choices, getCurrentFile().getPath(), !isRemote());
            choiceDialog.setVisible(true);
            if (choiceDialog.getResult() == 0) {
                int[] selectedRows;
                if ((selectedRows = this.fileTable.getSelectedRows()).length == 0) {
                    log.debug("No file was selected to move to.");
                    return;
                }
                List sources = new Vector();
                for (int i = 0; i < selectedRows.length; i++) {
                    FtpFile ftpFile;
                    if ((ftpFile = (FtpFile) this.fileTable.getModel().getValueAt(selectedRows[i], 0)) != null) {
                        sources.add(ftpFile);
                    }
                }
                if (isRemote()) {
                    if (!queued) {
                        // The typed value is resolved against the current folder, so a relative
                        // entry lands beneath it, and each source keeps its file name inside the
                        // chosen folder.
                        FtpFile targetDirectory = FtpFile.resolveRemote((FtpFile) getCurrentFile(), choiceDialog.getValue());
                        List targets = new Vector();
                        for (int i = 0; i < sources.size(); i++) {
                            targets.add(FtpFile.resolveRemote(targetDirectory, ((FtpFile) sources.get(i)).getFileName()));
                        }
                        ((RemoteDirectoryPanel) this).getSession().move(sources, targets);
                        return;
                    }
                    FtpFile targetDirectory = FtpFile.resolveRemote((FtpFile) getCurrentFile(), choiceDialog.getValue());
                    List queueItems = new ArrayList(sources.size());
                    for (int i = 0; i < sources.size(); i++) {
                        FtpFile source = (FtpFile) sources.get(i);
                        FtpFile target = FtpFile.resolveRemote(targetDirectory, source.getFileName());
                        TransferTask queueItem = new TransferTask();
                        queueItem.setSourceField(source);
                        queueItem.setTargetField(target);
                        queueItem.setType((short) 8);
                        queueItem.setSourceLimiter(this);
                        queueItems.add(queueItem);
                    }
                    AppContext.getInstance().getQueue().add(queueItems);
                }
            }
        }
    }

    /**
     * Bookmarks are stored per site id as canonical path strings; a failure to get the canonical
     * path only logs, and the bookmark list stays unchanged.
     */
    protected final void removeBookmark() {
        BaseSite nodeInfo = getCurrentFile().getNodeInfo();
        try {
            SettingsStore.getInstance().getBookmarks(nodeInfo.getSiteId()).remove(getCurrentFile().getCanonicalPath());
        } catch (IOException e) {
            log.error(e);
        }
    }

    protected final void addBookmark() {
        BaseSite nodeInfo = getCurrentFile().getNodeInfo();
        try {
            SettingsStore.getInstance().getBookmarks(nodeInfo.getSiteId()).add(getCurrentFile().getCanonicalPath());
        } catch (IOException e) {
            log.error(e);
        }
    }

    /**
     * A remote pane opens the site wizard in edit mode on options tab 6 for its site. A local pane
     * shows the local settings panel in a plain dialog and stores it once the dialog closes,
     * however it was closed.
     */
    protected final void editSiteSettings() {
        RemoteFile currentFileEntry;
        if ((currentFileEntry = getCurrentFile()) == null) {
            return;
        }
        if (isRemote()) {
            BaseSite nodeInfo = currentFileEntry.getNodeInfo();
            SiteWizard siteWizard = new SiteWizard(AppContext.getInstance().getFrame());
            siteWizard.getSitePanel().setSite((Site) nodeInfo);
            siteWizard.getOptionsPanel().setEditMode(true);
            siteWizard.getOptionsPanel().selectTab(6);
            siteWizard.setVisible(true);
            return;
        }
        SiteSettingsPanel settingsPanel = new SiteSettingsPanel(AppContext.getInstance().getFrame());
        settingsPanel.load((LocalSite) LocalSite.getInstance());
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(new Object[]{settingsPanel});
        optionPane.setMessageType(-1);
        optionPane.setOptionType(-1);
        JDialog dialog = optionPane.createDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Bookmarks"));
        dialog.setVisible(true);
        settingsPanel.store((LocalSite) LocalSite.getInstance());
    }

    protected boolean isBusy() {
        throw new RuntimeException("Not supported function!");
    }

    /**
     * Builds the eight columns 0 to 7 with their header names. Each column's visibility is read
     * from the settings for this pane's side, so local and remote panes can show different
     * columns.
     */
    public final ColumnModel createColumnModel() {
        ColumnModel model = new ColumnModel();
        for (int i = 0; i <= 7; i++) {
            TableColumn tableColumn = new TableColumn(i);
            tableColumn.setHeaderValue(BaseFileTableModel.COLUMN_NAMES[i]);
            model.addColumn(tableColumn);
            model.setColumnVisible(tableColumn, SettingsStore.getInstance().isColumnVisible(!isRemote(), i));
        }
        model.setColumnMargin(0);
        return model;
    }

    /**
     * Created on first use and then kept for the life of the pane.
     */
    protected final ColumnModel getColumnModel() {
        if (this.columnModel == null) {
            this.columnModel = createColumnModel();
        }
        return this.columnModel;
    }

    /**
     * A local pane lists columns 0 to 3 and a remote pane columns 0 to 7; in both the name column
     * 0 is shown but disabled, so it can never be hidden from this menu.
     */
    protected final void buildColumnMenu() {
        this.columnMenu.removeAll();
        if (!isRemote()) {
            JCheckBoxMenuItem nameItem = new JCheckBoxMenuItem(new ColumnToggleAction(this, 0));
            nameItem.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 0));
            nameItem.setEnabled(false);
            this.columnMenu.add(nameItem);
            JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 1));
            item1.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 1));
            this.columnMenu.add(item1);
            JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 2));
            item2.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 2));
            this.columnMenu.add(item2);
            JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 3));
            item3.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 3));
            this.columnMenu.add(item3);
            return;
        }
        JCheckBoxMenuItem nameItem = new JCheckBoxMenuItem(new ColumnToggleAction(this, 0));
        nameItem.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 0));
        nameItem.setEnabled(false);
        this.columnMenu.add(nameItem);
        JCheckBoxMenuItem item1 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 1));
        item1.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 1));
        this.columnMenu.add(item1);
        JCheckBoxMenuItem item2 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 2));
        item2.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 2));
        this.columnMenu.add(item2);
        JCheckBoxMenuItem item3 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 3));
        item3.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 3));
        this.columnMenu.add(item3);
        JCheckBoxMenuItem item4 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 4));
        item4.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 4));
        this.columnMenu.add(item4);
        JCheckBoxMenuItem item5 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 5));
        item5.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 5));
        this.columnMenu.add(item5);
        JCheckBoxMenuItem item6 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 6));
        item6.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 6));
        item6.setEnabled(true);
        this.columnMenu.add(item6);
        JCheckBoxMenuItem item7 = new JCheckBoxMenuItem(new ColumnToggleAction(this, 7));
        item7.setSelected(SettingsStore.getInstance().isColumnVisible(!isRemote(), 7));
        this.columnMenu.add(item7);
    }

    /**
     * Lists the site's history newest first, keeping only entries from the same site id, with the
     * current folder in blue.
     */
    protected final void rebuildHistoryMenu() {
        this.historyMenu.removeAll();
        RemoteFile currentFileEntry = getCurrentFile();
        if (currentFileEntry != null) {
            List history = currentFileEntry.getNodeInfo().getHistory();
            String siteId = currentFileEntry.getNodeInfo().getSiteId();
            for (int i = history.size() - 1; i >= 0; i--) {
                RemoteFile remoteFile = (RemoteFile) history.get(i);
                if (siteId.equals(remoteFile.getNodeInfo().getSiteId())) {
                    JMenuItem item = this.historyMenu.add(new HistoryItemAction(this, remoteFile));
                    item.setFont(GlobalOptions.getInstance().getFont());
                    if (remoteFile.equals(getCurrentFile())) {
                        item.setForeground(Color.BLUE);
                    }
                }
            }
            // The "No History Found" entry appears only when the list is empty. A non-empty
            // history with no entry for this site still gets the separator and the clear action.
            if (history.size() == 0) {
                this.historyMenu.add(new JMenuItem(ResourceBundle.getBundle("resources/bundle/strings").getString("No_History_Found"))).setEnabled(false);
                return;
            }
            this.historyMenu.addSeparator();
            this.historyMenu.add(this.historyDropAction);
        }
    }

    /**
     * Builds the bookmark menu from scratch. It holds an initial-folder item, then the site's
     * non-blank bookmarks newest first with the current folder in blue, then Add or Remove
     * depending on whether the current folder is bookmarked, then the manage item. Remote panes
     * also get the two save-path actions.
     */
    public final void buildBookmarkMenu() {
        this.bookmarkMenu.removeAll();
        this.bookmarkMenu.setFont(GlobalOptions.getInstance().getFont());
        boolean currentBookmarked = false;
        RemoteFile currentFileEntry = getCurrentFile();
        if (currentFileEntry != null) {
            FilePanel filePanel = (FilePanel) AppContext.getInstance().getActivePane();
            RemoteFile otherDirectory;
            Site site;
            // The initial-folder item appears only on a local pane whose other pane is a
            // RemoteDirectoryPanel with a non-empty initial directory.
            if (!isRemote() && filePanel != null && filePanel instanceof RemoteDirectoryPanel
                    && (otherDirectory = filePanel.getCurrentFile()) != null && (site = (Site) otherDirectory.getNodeInfo()) != null
                    && site.getInitialDir() != null && !site.getInitialDir().equals("")) {
                BookmarkMenuItem initialDirItem = new BookmarkMenuItem(this, site.getInitialDir());
                JMenuItem item = this.bookmarkMenu.add(initialDirItem);
                item.setFont(GlobalOptions.getInstance().getFont());
                this.bookmarkMenu.addSeparator();
            }
            SettingsStore.getInstance();
            BaseSite nodeInfo = currentFileEntry.getNodeInfo();
            List bookmarks = nodeInfo.getBookmarks();
            for (int i = bookmarks.size() - 1; i >= 0; i--) {
                String path = (String) bookmarks.get(i);
                if (!path.trim().equals("")) {
                    BookmarkMenuItem bookmarkMenuItem = new BookmarkMenuItem(this, path);
                    JMenuItem item = this.bookmarkMenu.add(bookmarkMenuItem);
                    item.setFont(GlobalOptions.getInstance().getFont());
                    try {
                        // Bookmarks are matched by canonical path, as addBookmark stores them; a
                        // failure to resolve it only logs, and that entry stays unmarked.
                        if (path.equals(getCurrentFile().getCanonicalPath())) {
                            currentBookmarked = true;
                            item.setForeground(Color.BLUE);
                        }
                    } catch (IOException e) {
                        log.error(e);
                    }
                }
            }
            if (bookmarks.size() > 0) {
                this.bookmarkMenu.addSeparator();
            }
            if (currentBookmarked) {
                JMenuItem removeItem = this.bookmarkMenu.add(this.removeBookmarkAction);
                removeItem.setFont(GlobalOptions.getInstance().getFont());
            } else {
                JMenuItem addItem = this.bookmarkMenu.add(this.addBookmarkAction);
                addItem.setFont(GlobalOptions.getInstance().getFont());
            }
            JMenuItem manageItem = this.bookmarkMenu.add(this.bookmarkMenuAction);
            manageItem.setFont(GlobalOptions.getInstance().getFont());
            if (isRemote()) {
                this.bookmarkMenu.addSeparator();
                this.bookmarkMenu.add(this.saveLocalPathAction).setFont(GlobalOptions.getInstance().getFont());
                this.bookmarkMenu.add(this.saveRemotePathAction).setFont(GlobalOptions.getInstance().getFont());
            }
        }
    }

    /**
     * popupMenu is created only by buildToolbars for a RemoteDirectoryPanel, so this must not run
     * on any other pane. Reconnect is offered only while the filter is inactive and a folder is
     * shown; updateSiteMenu runs last and throws unless overridden.
     */
    public final void buildSitePopup() {
        this.popupMenu.removeAll();
        this.popupMenu.add(AppContext.getInstance().getMainFrame().getSiteManagerAction());
        if (!isFilterActive() && getCurrentFile() != null) {
            this.popupMenu.add(new ReconnectAction(this, (FtpFile) getCurrentFile()));
            this.popupMenu.addSeparator();
        }
        addCategoryItems(this.popupMenu);
        this.popupMenu.addSeparator();
        this.popupMenu.add(new LfAction(this));
        updateSiteMenu();
    }

    /**
     * Adds the site to the site manager and saves, unless a site for which sameAs(existing, true)
     * holds is already in the default category; then the site's stored path is opened in the pane.
     * A category count other than two is logged, and with fewer than two the search is skipped, so
     * the site is added.
     */
    public static void bookmarkSite(FilePanel filePanel, Site site) {
        List categories;
        if ((categories = SiteManager.getInstance().getBookmarkTree().getCategories()).size() != 2) {
            log.error("The category number in bookmarks is not correct");
        }
        boolean found = false;
        if (categories.size() >= 2) {
            Iterator iterator = SiteManager.getInstance().getDefaultCategory().getSites().iterator();
            while (iterator.hasNext()) {
                Site2 entry = (Site2) iterator.next();
                Site existing;
                if ((existing = (Site) AppContext.getInstance().getSiteList().get(entry.getSiteId())) != null && site.sameAs(existing, true)) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            SiteManager siteManager = SiteManager.getInstance();
            siteManager.addSite(site);
            siteManager.save(true);
        }
        filePanel.showDirectory(FtpFile.forSite(site, site.getPath()), false);
    }

    /**
     * Shows the connect item, then the first category as one submenu, then the contents of the
     * second category directly in the popup. Any categories after the second are ignored, and the
     * separator is added only when the second has subcategories or sites.
     */
    public final void addCategoryItems(JPopupMenu jPopupMenu) {
        List categories;
        if ((categories = SiteManager.getInstance().getBookmarkTree().getCategories()).size() != 2) {
            log.error("The category number in bookmarks is not correct");
        }
        JMenuItem connectItem = new JMenuItem(AppContext.getInstance().getMainFrame().getConnectAction());
        connectItem.setFont(GlobalOptions.getInstance().getFont());
        jPopupMenu.add(connectItem);
        if (categories.size() >= 2) {
            JMenu firstMenu = new JMenu(SiteManager.firstCategoryName);
            firstMenu.setIcon(AppContext.categoryIcon);
            firstMenu.setFont(GlobalOptions.getInstance().getFont());
            addCategoryMenu(firstMenu, (CategoryContainer) categories.get(0));
            jPopupMenu.add(firstMenu);
            CategoryContainer categoryContainer;
            if (!(categoryContainer = (CategoryContainer) categories.get(1)).getSubCategories().isEmpty() || !categoryContainer.getSites().isEmpty()) {
                jPopupMenu.addSeparator();
            }
            addCategoryPopup(jPopupMenu, categoryContainer);
        }
    }

    /**
     * Recurses through subcategories first, then adds one item per site. Site ids not found in the
     * site list are skipped.
     */
    private void addCategoryMenu(JMenu jMenu, CategoryContainer categoryContainer) {
        List subCategories = categoryContainer.getSubCategories();
        for (int i = 0; i < subCategories.size(); i++) {
            CategoryContainer subCategory = (CategoryContainer) subCategories.get(i);
            JMenu subMenu = new JMenu(subCategory.getName());
            subMenu.setIcon(AppContext.getInstance().getIcons().getFolderIcon());
            subMenu.setFont(GlobalOptions.getInstance().getFont());
            jMenu.add(subMenu);
            addCategoryMenu(subMenu, subCategory);
        }
        List sites = categoryContainer.getSites();
        for (int i = 0; i < sites.size(); i++) {
            Site2 entry = (Site2) sites.get(i);
            Site site;
            if ((site = (Site) AppContext.getInstance().getSiteList().get(entry.getSiteId())) != null) {
                JMenuItem siteItem = new JMenuItem(new SiteBookmarkAction(this, site));
                siteItem.setIcon(AppContext.getInstance().getIcons().getSiteIcon(site));
                siteItem.setFont(GlobalOptions.getInstance().getFont());
                jMenu.add(siteItem);
            }
        }
    }

    /**
     * Adds the top level of a category straight into the popup; deeper levels go through
     * addCategoryMenu.
     */
    private void addCategoryPopup(JPopupMenu jPopupMenu, CategoryContainer categoryContainer) {
        List subCategories = categoryContainer.getSubCategories();
        for (int i = 0; i < subCategories.size(); i++) {
            CategoryContainer subCategory = (CategoryContainer) subCategories.get(i);
            JMenu subMenu = new JMenu(subCategory.getName());
            subMenu.setIcon(AppContext.getInstance().getIcons().getFolderIcon());
            subMenu.setFont(GlobalOptions.getInstance().getFont());
            jPopupMenu.add(subMenu);
            addCategoryMenu(subMenu, subCategory);
        }
        List sites = categoryContainer.getSites();
        for (int i = 0; i < sites.size(); i++) {
            Site2 entry = (Site2) sites.get(i);
            Site site;
            if ((site = (Site) AppContext.getInstance().getSiteList().get(entry.getSiteId())) != null) {
                JMenuItem siteItem = new JMenuItem(new SiteBookmarkAction(this, site));
                siteItem.setIcon(AppContext.getInstance().getIcons().getSiteIcon(site));
                siteItem.setFont(GlobalOptions.getInstance().getFont());
                jPopupMenu.add(siteItem);
            }
        }
    }

    public boolean isFilterActive() {
        return this.filterActive;
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * Repaints only when the flag actually changes. It then refreshes the enable state of every
     * action and enables the combo box while the filter is active or a folder is shown, then
     * updates the main toolbar.
     */
    public final void setFilterActive(boolean active) {
        if (this.filterActive != active && this.fileTable != null) {
            this.fileTable.repaint();
        }
        this.filterActive = active;
        updateActionStates();
        this.parentAction.setEnabled(this.parentAction.isEnabled());
        this.upAction.setEnabled(this.upAction.isEnabled());
        this.homeAction.setEnabled(this.homeAction.isEnabled());
        this.historyAction.setEnabled(this.historyAction.isEnabled());
        this.bookmarkAction.setEnabled(this.bookmarkAction.isEnabled());
        this.synchronizedAction.setEnabled(this.synchronizedAction.isEnabled());
        if (this.comboBox != null) {
            this.comboBox.setEnabled(active || getCurrentFile() != null);
        }
        AppContext.getInstance().getMainFrame().updateToolbar();
    }

    public void setTabPlacement(int i) {
        throw new UnsupportedOperationException("Function not implemented");
    }

    // Widens the name column so the table fills the given width.
    static void widenNameColumn(FilePanel panel, int width) {
        TableColumn column = panel.fileTable.getColumnModel().getColumn(0);
        int tableWidth;
        if ((tableWidth = panel.fileTable.getPreferredSize().width) < width) {
            column.setPreferredWidth(column.getPreferredWidth() + width - tableWidth);
        }
    }

    // ---- the parts the local and the remote pane give

    /** @return the site of the current folder, null when there is none. */
    public NodeInfo getCurrentSite() {
        // The site comes from the current folder, so a pane with no folder has no site.
        RemoteFile directory = getCurrentFile();
        return directory != null ? directory.getSite() : null;
    }

    /** @return true while the remote pane is lent to a queue thread. */
    public boolean isBundled() {
        return false;
    }

    /** Reads the current folder again from its site. */
    protected void reloadDir() {
        throw new RuntimeException("Not supported function!");
    }

    /** Shows or hides hidden files. */
    protected void setHiddenFilter(boolean hidden) {
        throw new RuntimeException("Not supported function!");
    }

    /** Empties the view. */
    protected void resetView() {
        throw new RuntimeException("Not supported function!");
    }

    /** Creates a folder in the current folder, asking for its name. */
    protected void createFolder() {
        throw new RuntimeException("Not supported function!");
    }

    /** @return true when the current folder has a parent to go up to. */
    protected boolean hasDirectory() {
        // Root folders have no parent, so this is false there as well as when no folder is shown.
        RemoteFile directory = getCurrentFile();
        return directory != null && directory.getParentFile() != null;
    }

    /** Opens the parent of the current folder. */
    protected void goUp() {
        // The parent is opened by path through selectByName, which a subclass must provide.
        RemoteFile directory = getCurrentFile();
        if (directory != null && directory.getParentFile() != null) {
            selectByName(directory.getParentFile().getPath());
        }
    }

    /** Opens the file or folder of the selected row. */
    public void openSelected() {
        // Does nothing with no selection or with several rows selected; row 0 is allowed and
        // passed on to openRow.
        int row = this.fileTable.getSelectedRow();
        if (row >= 0 && this.fileTable.getSelectedRowCount() == 1) {
            openRow(row);
        }
    }

    /** Opens the file or folder of a row; row 0 is the parent folder. */
    public void openRow(int row) {
        throw new RuntimeException("Not supported function!");
    }

    /** Applies the filter to the listing again. */
    public void updateSelection() {
        throw new RuntimeException("Not supported function!");
    }

    // ---- names the actions use

    /** @return the current folder. */
    public final RemoteFile getCurrentDirectory() {
        return getCurrentFile();
    }

    /** @return the current folder, where new tabs and new files start. */
    public final RemoteFile getDirectory() {
        return getCurrentFile();
    }

    /** @return the current folder, where new files and folders are created. */
    public final RemoteFile getSelectedFile() {
        return getCurrentFile();
    }

    /** @return the folder the pane shows (Refresh, Save Path and Synchronized Browsing need one). */
    public final RemoteFile getSelectedEntry() {
        return getCurrentFile();
    }

    /** @return the file of the selected row, null for none, several or the parent row. */
    public final RemoteFile getSelectedRowFile() {
        if (this.fileTable == null || this.fileTable.getSelectedRowCount() != 1) {
            return null;
        }
        int row = this.fileTable.getSelectedRow();
        return row > 0 ? (RemoteFile) this.fileTable.getValueAt(row, 0) : null;
    }

    /** @return the action that opens a new tab, shown on top of the tab menu. */
    public final TabAction getHistoryModel() {
        return this.tabAction;
    }

    /** Opens the current folder in a new tab on the side of this pane. */
    public final void openNewTab() {
        // The new tab is opened on this pane's side with its hidden flag, sort comparator and
        // current folder.
        AppContext.getInstance().getMainFrame().addTab(isRemote(), isFinished(), getCurrentFile(), getRowComparator(), false);
    }

    /** Opens a folder by its path. */
    public final void openPath(String path) throws IOException {
        // A null path is reported as an IOException rather than passed to selectByName.
        if (path == null) {
            throw new IOException("No path");
        }
        selectByName(path);
    }

    /** Shows the listing again. */
    public final void refreshListing() {
        refresh();
    }

    /** Connects again to the site of the given folder and shows it. */
    public final void reconnect(FtpFile directory, boolean keepPath) {
        // keepPath is passed straight to showDirectory as its flag.
        showDirectory(directory, keepPath);
    }

    /** Puts the selected files into the queue, towards the folder of the other pane, without starting them. */
    public final void queueSelected() {
        // The target is the current folder of the pane from getActivePane, and a missing one is
        // only logged. Sources are the selected rows without row 0.
        FilePanel otherPane = (FilePanel) AppContext.getInstance().getActivePane();
        RemoteFile targetDirectory = otherPane != null ? otherPane.getCurrentFile() : null;
        if (targetDirectory == null) {
            log.error("target directory is null!");
            return;
        }
        RemoteFile[] files = selectedFiles(this.fileTable);
        List queueItems = new ArrayList(files.length);
        for (int i = 0; i < files.length; i++) {
            RemoteFile target;
            // Each target name passes through WorkerThread.convertCase before it is resolved in
            // the target folder, and entries that do not resolve are skipped. Each task is type 0,
            // with this pane as source limiter and the other pane as target limiter.
            if (files[i] != null && (target = RemoteFile.resolve(targetDirectory, WorkerThread.convertCase(files[i].getName(), files[i], targetDirectory))) != null) {
                TransferTask queueItem = new TransferTask();
                queueItem.setType((short) 0);
                queueItem.setSourceField(files[i]);
                queueItem.setSourceLimiter(this);
                queueItem.setTargetField(target);
                queueItem.setTargetLimiter(otherPane);
                queueItems.add(queueItem);
            }
        }
        // The tasks are only added to the queue, not started, and an empty list adds nothing.
        if (!queueItems.isEmpty()) {
            AppContext.getInstance().getQueue().add(queueItems);
        }
    }

    /** Opens a shell console (operation.shell.command) in the current local folder. */
    public final void openShellConsole() {
        // Needs a current folder that maps to a local File, so remote folders do nothing.
        RemoteFile directory = getCurrentFile();
        File folder;
        if (directory == null || (folder = directory.toFile()) == null) {
            return;
        }
        String command = GlobalOptions.getInstance().getShellCommand();
        if (command == null || command.trim().length() == 0) {
            // Without a configured shell command a platform default is chosen: cmd.exe on Windows,
            // the Terminal app on a Mac, x-terminal-emulator elsewhere. The configured parameters
            // are used either way, and the folder is passed to Environment.execute.
            command = Environment.isWindows() ? "cmd.exe" : Environment.isMac() ? "/System/Applications/Utilities/Terminal.app" : "x-terminal-emulator";
        }
        Environment.execute(command, GlobalOptions.getInstance().getShellParameters(), folder, new RemoteFile[]{directory});
    }

    /** Shows a local file in the system file manager, selected where the file manager can do that. */
    public static void revealInFileManager(RemoteFile remoteFile) {
        // Needs a file that maps to a local File and a configured file manager; otherwise it
        // returns without doing anything.
        File file;
        if (remoteFile == null || (file = remoteFile.toFile()) == null || Environment.fileManager == null) {
            return;
        }
        String arguments;
        // Arguments depend on the platform. Windows gets /select with the quoted path, a Mac gets
        // -R with the quoted path, and elsewhere the quoted folder is opened: the file itself if
        // it is a directory, else its parent, and the file when it has no parent.
        if (Environment.isWindows()) {
            arguments = "/select,\"" + file.getAbsolutePath() + "\"";
        } else if (Environment.isMac()) {
            arguments = "-R \"" + file.getAbsolutePath() + "\"";
        } else {
            File folder = file.isDirectory() ? file : file.getParentFile();
            arguments = "\"" + (folder != null ? folder : file).getAbsolutePath() + "\"";
        }
        Environment.execute(Environment.fileManager, arguments, null, null);
    }
}

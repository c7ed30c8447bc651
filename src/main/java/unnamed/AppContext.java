package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * The one application context: the licence and registration state, the main
 * window, and the constants (cursors, colours, icons, labels, addresses) that
 * the whole user interface shares.
 *
 * Callers reach the single instance through several names: getInstance(),
 * getApp(), getContext(), current(), getSession() and getAppWindow().
 */
public class AppContext {

	private static Log log = LogFactory.getLog(AppContext.class);

	/** The version of the program. */
	private static final String VERSION = "1.96.2";

	// ------------------------------------------------------------------
	// Cursors
	// ------------------------------------------------------------------

	public static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
	public static final Cursor defaultCursor = DEFAULT_CURSOR;
	public static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor waitCursor = WAIT_CURSOR;
	/** Over clickable rows and links. */
	public static final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	// ------------------------------------------------------------------
	// Colours
	// ------------------------------------------------------------------

	/** Background of an input field whose value is wrong or missing, and of error lines. */
	public static final Color ERROR_BACKGROUND = new Color(255, 204, 204);
	public static final Color ERROR_COLOR = ERROR_BACKGROUND;
	public static final Color errorBackground = ERROR_BACKGROUND;
	public static final Color errorColor = ERROR_BACKGROUND;
	/** Background of the file filter field while a filter is set. */
	public static final Color filterActiveColor = new Color(255, 255, 204);
	/** Background of selected queue rows while the queue table does not have the focus. */
	public static final Color inactiveSelectionColor = new Color(212, 212, 212);

	// ------------------------------------------------------------------
	// Icons (images in resources/images)
	// ------------------------------------------------------------------

	public static final ImageIcon appIcon = ImageLoader.installIcon("crossftp.gif");
	public static final ImageIcon evaluationIcon = ImageLoader.installIcon("evaluation.gif");

	// sites, folders and files
	public static final Icon siteIcon = ImageLoader.installIcon("site.gif");
	/** Icon of a site that has none of its own. */
	public static final Icon DEFAULT_ICON = siteIcon;
	public static final Icon secureIcon = ImageLoader.installIcon("secure.gif");
	public static final Icon folderIcon = ImageLoader.installIcon("folder.gif");
	public static final Icon directoryIcon = folderIcon;
	public static final Icon fileIcon = ImageLoader.installIcon("file.gif");
	public static final Icon categoryIcon = ImageLoader.installIcon("category.gif");
	public static final Icon groupIcon = ImageLoader.installIcon("group.gif");

	// actions and buttons
	public static final Icon addIcon = ImageLoader.installIcon("add.gif");
	public static final Icon deleteIcon = ImageLoader.installIcon("delete.gif");
	public static final Icon editIcon = ImageLoader.installIcon("edit.gif");
	public static final Icon viewIcon = ImageLoader.installIcon("view.gif");
	public static final Icon newFolderIcon = ImageLoader.installIcon("newfolder.gif");
	public static final Icon newTabIcon = ImageLoader.installIcon("newtab.gif");
	public static final Icon parentIcon = ImageLoader.installIcon("parent.gif");
	public static final Icon refreshIcon = ImageLoader.installIcon("refresh.gif");
	public static final Icon reconnectIcon = ImageLoader.installIcon("reconnect.gif");
	public static final Icon disconnectIcon = ImageLoader.installIcon("disconnect.gif");
	public static final Icon paneIcon = ImageLoader.installIcon("pane.gif");
	public static final Icon queueIcon = ImageLoader.installIcon("queue.gif");
	public static final Icon transferIcon = ImageLoader.installIcon("transfer.gif");
	public static final Icon searchIcon = ImageLoader.installIcon("search.gif");
	public static final Icon filterIcon = ImageLoader.installIcon("filter.gif");
	public static final Icon historyIcon = ImageLoader.installIcon("history.gif");
	public static final Icon scheduleIcon = ImageLoader.installIcon("schedule.gif");
	public static final Icon selectFolderIcon = ImageLoader.installIcon("selectfolder.gif");
	public static final Icon siteManagerIcon = ImageLoader.installIcon("sitemanager.gif");
	public static final Icon webStartIcon = ImageLoader.installIcon("webstart.gif");
	public static final Icon runIcon = ImageLoader.installIcon("run.gif");
	public static final Icon submitIcon = ImageLoader.installIcon("submit.gif");
	public static final Icon showDetailsIcon = ImageLoader.installIcon("showdetails.gif");
	public static final Icon hideDetailsIcon = ImageLoader.installIcon("hidedetails.gif");

	// directory synchronization
	public static final Icon ICON_LEFT = ImageLoader.installIcon("left.gif");
	public static final Icon ICON_RIGHT = ImageLoader.installIcon("right.gif");
	public static final Icon ICON_EQUAL = ImageLoader.installIcon("equal.gif");
	public static final Icon ICON_NOT_EQUAL = ImageLoader.installIcon("notequal.gif");
	public static final Icon ICON_REVERSE = ImageLoader.installIcon("reverse.gif");
	public static final Icon ICON_GO = ImageLoader.installIcon("go.gif");
	public static final Icon leftToRightIcon = ICON_RIGHT;
	public static final Icon rightToLeftIcon = ICON_LEFT;

	// queue: state of an item (column 0)
	public static final Icon activeIcon = ImageLoader.installIcon("active.gif");
	public static final Icon scheduledIcon = ImageLoader.installIcon("scheduled.gif");
	public static final Icon waitingIcon = ImageLoader.installIcon("waiting.gif");
	public static final Icon idleIcon = ImageLoader.installIcon("idle.gif");

	// queue: kind of transfer (column 1)
	public static final Icon plainTransferIcon = ImageLoader.installIcon("download.gif");
	public static final Icon linkedTransferIcon = ImageLoader.installIcon("link.gif");
	public static final Icon asyncTransferIcon = ImageLoader.installIcon("upload.gif");
	public static final Icon backupTransferIcon = ImageLoader.installIcon("backup.gif");
	public static final Icon emailIcon = ImageLoader.installIcon("email.gif");
	public static final Icon remoteIcon = ImageLoader.installIcon("remote.gif");
	public static final Icon syncIcon = ImageLoader.installIcon("sync.gif");
	public static final Icon cloudIcon = ImageLoader.installIcon("cloud.gif");
	public static final Icon defaultKindIcon = ImageLoader.installIcon("task.gif");

	// ------------------------------------------------------------------
	// Addresses
	// ------------------------------------------------------------------

	public static final String homeUrl = ImageLoader.HOME_PAGE;
	public static final String homePageUrl = homeUrl;
	/** Where to buy a licence (the start-up text names purchase.htm). */
	public static final String purchaseUrl = ImageLoader.HOME_PAGE + "purchase.htm";
	public static final String buyUrl = purchaseUrl;
	/** The comparison of the free, Pro and Enterprise products (page name assumed). */
	public static final String featuresLink = ImageLoader.HOME_PAGE + "features.htm";
	/** Page names assumed. */
	public static final String faqUrl = ImageLoader.HOME_PAGE + "faq.htm";
	public static final String forumUrl = ImageLoader.HOME_PAGE + "forum/";
	/** The user manual; callers append a section anchor such as "#2_9" (page name assumed). */
	public static final String HELP_URL = ImageLoader.HOME_PAGE + "help.htm";
	public static final String helpBaseUrl = HELP_URL;

	// ------------------------------------------------------------------
	// Labels and tables
	// ------------------------------------------------------------------

	/**
	 * Column headers of the synchronization table, which is mirrored:
	 * name, size, date | action | date, size, name.
	 */
	public static final String LABEL_LEFT_ONLY = StringUtil.tran("Name");
	public static final String LABEL_RIGHT_ONLY = StringUtil.tran("Size");
	public static final String LABEL_DIFFERENT = StringUtil.tran("Last Modified");

	/** "Use the site's rule" entry of the when-file-exists choices; set again by the main frame. */
	public static String useSiteRulesLabel = StringUtil.tran("Use Site Rules");
	public static String defaultOverwriteLabel = useSiteRulesLabel;

	/** The when-file-exists choices, by their codes 0-5; set again by the main frame. */
	public static String[] fileExistsLabels = new String[] {
		StringUtil.tran("Ask"),
		StringUtil.tran("Overwrite"),
		StringUtil.tran("Skip"),
		StringUtil.tran("Resume"),
		StringUtil.tran("Rename"),
		StringUtil.tran("Overwrite_once"),
	};
	public static String[] overwriteLabels = fileExistsLabels;

	/**
	 * Column headers of the queue table: state icon, kind icon, source, size,
	 * progress, speed, time left, time elapsed, attempts, target, description.
	 */
	public static final String[] columnNames = new String[] {
		"",
		"",
		StringUtil.tran("Source"),
		StringUtil.tran("Size"),
		StringUtil.tran("Progress"),
		StringUtil.tran("Speed"),
		StringUtil.tran("Remaining"),
		StringUtil.tran("Elapsed"),
		StringUtil.tran("Retries"),
		StringUtil.tran("Target"),
		StringUtil.tran("Description"),
	};
	/** Preferred widths of the queue columns; the last one is widened to fill the table. */
	public static final int[] columnWidths = new int[] { 20, 20, 220, 70, 90, 70, 60, 60, 30, 220, 200 };

	/** Names of the available charsets, filled on first use by the options dialogs. */
	public static Set<String> charsets = null;
	public static Set<String> charsetNames = null;

	/** Files larger than this many bytes are edited only after a confirmation. */
	public static final long fileSizeThreshold = 1024L * 1024L;

	/** The SAX parser that reads the XML settings files (bookmarks, policies). */
	public static final XMLReader xmlReader = createXmlReader();
	/** Its class name is the SAX driver for the command menu reader. */
	public static final Object resourceOwner = xmlReader;

	// ------------------------------------------------------------------
	// The instance
	// ------------------------------------------------------------------

	private static final AppContext instance = new AppContext();

	// licence and registration; the defaults are the unregistered, free edition

	/** True once a licence code was verified. */
	public boolean registered = false;
	/** True when the Pro functions are unlocked. */
	public boolean licensed = false;
	public boolean pro = false;
	public boolean proVersion = false;
	public boolean proEdition = false;
	public boolean proEnabled = false;
	/** True when the Pro site options (proxy, SOCKS, SSL, session resume) apply. */
	public boolean ready = false;
	/** True when one download may be split into parts. */
	public boolean multiDownloadAllowed = false;
	/** 0 single user, 1 multi-user, 2 site, 3 Enterprise evaluation, 4 Enterprise; -1 none. */
	public int licenseType = -1;
	public int licenseStatus = -1;
	/** End of the licence in ms; Long.MAX_VALUE for a perpetual licence, 0 for none. */
	public long licenseExpiry = 0;
	public long expiry = 0;
	public long expiryTime = 0;
	public long evaluationEnd = 0;
	/** A licence code given from outside (e.g. on the command line); null if none. */
	public String licenseCode = null;
	/** Holder of the licence (name or organization) and its e-mail address. */
	public String userName = "";
	public String userEmail = "";

	// identity

	public String appName = "CrossFTP";
	/** Title of the main window; the registration label is appended to it. */
	public String title = appName;
	public String vendor = "Acme Labs";
	public String supportEmail = "support@vendor.example";
	/** The Java Web Start descriptor of the program (file name assumed). */
	public String jnlpUrl = ImageLoader.HOME_PAGE + "crossftp.jnlp";
	/** The same descriptor, which javaws starts from its cache with -offline. */
	public String offlineJnlpUrl = jnlpUrl;

	// features

	/** False when no archive provider is available. */
	public boolean archiveSupport = true;
	public boolean zipEnabled = true;

	private volatile boolean running = true;
	private JFrame mainFrame = null;
	private JFileChooser fileChooser = null;

	private AppContext() {
	}

	// ------------------------------------------------------------------
	// Access to the instance
	// ------------------------------------------------------------------

	public static AppContext getInstance() {
		return instance;
	}

	public static AppContext getApp() {
		return instance;
	}

	public static AppContext getContext() {
		return instance;
	}

	public static AppContext current() {
		return instance;
	}

	public static AppContext getSession() {
		return instance;
	}

	public static AppContext getAppWindow() {
		return instance;
	}

	// ------------------------------------------------------------------
	// Licence
	// ------------------------------------------------------------------

	public String getVersion() {
		return VERSION;
	}

	/**
	 * The edition that the licence unlocks, appended to the title after a
	 * licence code was verified; empty when there is no licence.
	 */
	public String getRegistrationLabel() {
		switch (licenseType) {
		case 0:
			return licenseExpiry == Long.MAX_VALUE ? "Pro" : "Pro " + StringUtil.tran("Evaluation");
		case 1:
		case 2:
			return "Pro";
		case 3:
			return "Enterprise " + StringUtil.tran("Evaluation");
		case 4:
			return "Enterprise";
		default:
			return "";
		}
	}

	public String getVersionString() {
		return getRegistrationLabel();
	}

	/** True with an Enterprise licence or evaluation. */
	public boolean isEnterprise() {
		return registered && (licenseType == 3 || licenseType == 4);
	}

	/** E-mail notification is an Enterprise function. */
	public boolean isMailSupported() {
		return isEnterprise();
	}

	// ------------------------------------------------------------------
	// Life cycle
	// ------------------------------------------------------------------

	/** False once the program is exiting; background workers stop then. */
	public boolean isRunning() {
		return running;
	}

	/**
	 * Sets whether the program keeps running; the main frame passes false when it exits.
	 */
	public void setShuttingDown(boolean stillRunning) {
		this.running = stillRunning;
	}

	// ------------------------------------------------------------------
	// The main window
	// ------------------------------------------------------------------

	public void setMainFrame(JFrame frame) {
		this.mainFrame = frame;
	}

	/** The main screen, which is also the owner of dialogs; null before start-up. */
	public static MainFrame getMainWindow() {
		return instance.mainScreen;
	}

	public JFrame getFrame() {
		return mainFrame;
	}

	public JFrame getWindow() {
		return mainFrame;
	}

	public Frame getParentFrame() {
		return mainFrame;
	}

	public Component getRootComponent() {
		return mainFrame;
	}

	/** The shared file chooser, which remembers the last folder. */
	public synchronized JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
		}
		return fileChooser;
	}

	// ------------------------------------------------------------------
	// Message panes
	// ------------------------------------------------------------------

	/**
	 * Clears a text pane that is about to show messages.
	 */
	public void prepareErrorPane(JTextPane pane, boolean editable) {
		pane.setEditable(editable);
		pane.setText("");
	}

	/**
	 * Appends a line to a text pane. Kind 3 is a heading and is shown bold;
	 * the other kinds use the given style (an AttributeSet or a Color), the
	 * specific one first.
	 */
	public void appendMessage(JTextPane pane, String text, int kind, Object baseStyle, Object style) {
		if (text == null) {
			return;
		}
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		applyStyle(attrs, baseStyle);
		applyStyle(attrs, style);
		if (kind == 3) {
			StyleConstants.setBold(attrs, true);
		}
		StyledDocument doc = pane.getStyledDocument();
		try {
			if (doc.getLength() > 0) {
				doc.insertString(doc.getLength(), "\n", null);
			}
			doc.insertString(doc.getLength(), text, attrs);
		} catch (BadLocationException e) {
			log.error(e.getMessage(), e);
		}
	}

	private static void applyStyle(SimpleAttributeSet attrs, Object style) {
		if (style instanceof AttributeSet) {
			attrs.addAttributes((AttributeSet) style);
		} else if (style instanceof Color) {
			StyleConstants.setForeground(attrs, (Color) style);
		}
	}

	// ------------------------------------------------------------------
	// The main screen (MainFrame registers itself at start-up) and its parts
	// ------------------------------------------------------------------

	private MainFrame mainScreen = null;
	private StatusPanel statusPanel = null;
	private JProgressBar startupProgress = null;
	private final EventNotifier idleNotifier = new EventNotifier();
	private final EventNotifier startNotifier = new EventNotifier();

	public void registerScreen(MainFrame screen) {
		this.mainScreen = screen;
	}

	/** The main screen; null before start-up. */
	public static MainFrame getMainFrame() {
		return instance.mainScreen;
	}

	/** The main screen, as the owner of the file system view. */
	public MainFrame getOptionsFrame() {
		return mainScreen;
	}

	/** The main screen, which places the tabs of both panes. */
	public MainFrame getTabLayout() {
		return mainScreen;
	}

	/** The main screen, which refreshes tab titles and actions when a pane's folder or bundle changes. */
	public MainFrame getEventBus() {
		return mainScreen;
	}

	/** The queue and log panel, which keeps which of them are shown and how. */
	public TransferPanel getLayoutState() {
		return mainScreen != null ? mainScreen.transferPanel : null;
	}

	/** The progress bar shown while an applet starts. */
	public void setStartupProgress(JProgressBar progress) {
		this.startupProgress = progress;
	}

	public JProgressBar getStartupProgress() {
		return startupProgress;
	}

	// ------------------------------------------------------------------
	// Panes: the left (local side) and right pane of the selected tabs, and
	// the one the user works in (last selected tab or focused file table)
	// ------------------------------------------------------------------

	private FilePanel leftPanel = null;
	private FilePanel rightPanel = null;
	private FilePanel activePanel = null;

	public void setLeftPanel(FilePanel panel) {
		this.leftPanel = panel;
	}

	public FilePanel getLeftPanel() {
		return leftPanel;
	}

	public void setRightPanel(FilePanel panel) {
		this.rightPanel = panel;
	}

	public FilePanel getRightPanel() {
		return rightPanel;
	}

	/** A tab of the left tab pane was selected. */
	public void addRemotePanel(FilePanel panel) {
		setLeftPanel(panel);
	}

	/** A tab of the right tab pane was selected. */
	public void removeRemotePanel(FilePanel panel) {
		setRightPanel(panel);
	}

	public void setActivePanel(FilePanel panel) {
		this.activePanel = panel;
	}

	public FilePanel getActivePanel() {
		return activePanel;
	}

	/** The pane that is not active. */
	public FilePanel getInactivePanel() {
		return activePanel == leftPanel ? rightPanel : leftPanel;
	}

	public FilePanel getActiveView() {
		return activePanel;
	}

	public FilePanel getCurrentPanel() {
		return activePanel;
	}

	public FilePanel getActiveOwner() {
		return activePanel;
	}

	public FilePanel getPassiveOwner() {
		return getInactivePanel();
	}

	public FilePanel getLocalView() {
		return leftPanel;
	}

	public FilePanel getRemoteView() {
		return rightPanel;
	}

	public FilePanel getLocalPanel() {
		return leftPanel;
	}

	public FilePanel getRemotePanel() {
		return rightPanel;
	}

	/** The pane whose context menu is open: it becomes the pane the user works in. */
	public void setActivePane(FilePanel pane) {
		this.activePanel = pane;
	}

	/** The other pane: the one opposite the pane the user works in (the target of transfers). */
	public FilePanel getActivePane() {
		return getInactivePanel();
	}

	/** The pane the user works in (its table got the focus). */
	public void setFocusedPane(FilePanel pane) {
		this.activePanel = pane;
	}

	public FilePanel getFocusedPane() {
		return activePanel;
	}

	/** The active pane when it is a local browser view, else null. */
	public BrowserView getActiveBrowser() {
		Object panel = activePanel;
		return panel instanceof BrowserView ? (BrowserView) panel : null;
	}

	/** The session of the active pane when it is a remote one, else null. */
	public static FtpSession getActiveSession() {
		FilePanel panel = instance.activePanel;
		if (panel instanceof RemoteDirectoryPanel && ((RemoteDirectoryPanel) panel).getDirectoryModel() != null) {
			return ((RemoteDirectoryPanel) panel).getDirectoryModel().getSession();
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Messages: each pane's messages go to the log panel and, for errors,
	// to a dialog over the pane; null stands for the main window
	// ------------------------------------------------------------------

	/** The log panel of the main window; null before it is built. */
	public LogPanel getLogPanel() {
		return mainScreen != null && mainScreen.transferPanel != null ? mainScreen.transferPanel.getLogPanel() : null;
	}

	public LogPanel getLogPanel(FilePanel owner) {
		return getLogPanel();
	}

	public LogPanel getMessageLog() {
		return getLogPanel();
	}

	/** The log of the given owner: the owner itself when it is a Logger, else the owner's message sink. */
	public Logger getLogger(Object owner) {
		if (owner instanceof Logger) {
			return (Logger) owner;
		}
		return getErrorHandler(owner instanceof Cancelable ? (Cancelable) owner : null);
	}

	/** The message sink of a pane (or of the main window, for null). */
	public MessageSink getErrorHandler(Cancelable owner) {
		return new MessageSink(owner, getLogPanel());
	}

	/** The message sink of the main window. */
	public static MessageSink getErrorHandler() {
		return instance.getErrorHandler((Cancelable) null);
	}

	public MessageSink getStatusLog(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getConsole(BandwidthLimiter owner) {
		return getErrorHandler(owner instanceof Cancelable ? (Cancelable) owner : null);
	}

	public MessageSink getNotifier(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getMessageBox(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getMessages(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getStatusReporter(BandwidthLimiter owner) {
		return getErrorHandler(owner instanceof Cancelable ? (Cancelable) owner : null);
	}

	public MessageSink getTransferLog(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getStatusLine(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink createProgress(Cancelable owner) {
		return getErrorHandler(owner);
	}

	public MessageSink getStatusPanel(Cancelable owner) {
		return getErrorHandler(owner);
	}

	/** The status bar of the main window (transfer totals and speed). */
	public StatusPanel getStatusPanel() {
		return statusPanel;
	}

	public void setStatusPanel(StatusPanel panel) {
		this.statusPanel = panel;
	}

	/**
	 * Explains the place holders of the commands in the options: 1 those of
	 * the programs started on files, 2 those of the command-line commands.
	 */
	public void showHint(int kind) {
		String text;
		if (kind == 2) {
			text = "%d[" + StringUtil.tran("prompt") + "] : " + StringUtil.tran("asks the user for a value") + "\n"
				+ "%f : " + StringUtil.tran("the name of the selected file");
		} else {
			text = "%file : " + StringUtil.tran("the selected file") + "\n"
				+ "%file1 %file2 ... : " + StringUtil.tran("the first, second ... selected file");
		}
		JOptionPane.showMessageDialog(mainFrame, text, StringUtil.tran("Hint"), JOptionPane.INFORMATION_MESSAGE);
	}

	// ------------------------------------------------------------------
	// Queue and transfers: the queue panel of the main window, its model
	// and its worker pool
	// ------------------------------------------------------------------

	/** The transfer queue; null before the main window is built. */
	public QueuePanel getQueue() {
		return mainScreen != null && mainScreen.transferPanel != null ? mainScreen.transferPanel.getQueue() : null;
	}

	public QueuePanel getQueuePanel() {
		return getQueue();
	}

	public QueuePanel getQueueManager() {
		return getQueue();
	}

	public QueuePanel getTransferManager() {
		return getQueue();
	}

	public QueuePanel getQueueView() {
		return getQueue();
	}

	/** The model of the queue: its items, their store and the concurrency. */
	public QueueTableModel3 getQueueModel() {
		QueuePanel queue = getQueue();
		return queue != null ? queue.getQueueModel() : null;
	}

	public QueueTableModel3 getTransferQueue() {
		return getQueueModel();
	}

	public QueueTableModel3 getTransferModel() {
		return getQueueModel();
	}

	/** The worker pool that runs the queue. */
	public WorkerPool getTransferEngine() {
		QueuePanel queue = getQueue();
		return queue != null ? queue.getQueueController() : null;
	}

	/** The panel that shows the state of each transfer thread beside the queue. */
	public ThreadIndexPanel getThreadTable() {
		return mainScreen != null && mainScreen.transferPanel != null ? mainScreen.transferPanel.getThreadPanel() : null;
	}

	public ThreadIndexPanel getItemView() {
		return getThreadTable();
	}

	/** The log pane of the extra worker that runs single items outside the queue threads. */
	public JTextPane getSecondaryWorkerPane() {
		LogPanel logPanel = getLogPanel();
		return logPanel != null ? logPanel.getTextPane() : null;
	}

	/** Notified when the queue has finished its work. */
	public EventNotifier getIdleNotifier() {
		return idleNotifier;
	}

	/** Notified when the queue starts. */
	public EventNotifier getStartNotifier() {
		return startNotifier;
	}

	// ------------------------------------------------------------------
	// Sites: every site of the Site Manager by its id (the site store fills it)
	// ------------------------------------------------------------------

	private final Hashtable<Object, Site> sites = new Hashtable<Object, Site>();

	/** The sites by id; the site store puts and removes them as it loads and edits them. */
	public Hashtable<Object, Site> getSites() {
		return sites;
	}

	public Hashtable<Object, Site> getSiteList() {
		return sites;
	}

	public Hashtable<Object, Site> getSiteMap() {
		return sites;
	}

	public Site getSite(Object id) {
		return id != null ? sites.get(id) : null;
	}

	public Site findSite(Object id) {
		return getSite(id);
	}

	/** The site of the code a saved queue names it by (its id); the unknown site (code -1) if there is none. */
	public Site getSiteByName(String name) {
		Site site = getSite(name);
		return site != null ? site : Site.getDefaultSite();
	}

	/** The site store, whose own listeners learn of changed sites. */
	public static SiteManager getSiteManager() {
		return SiteManager.getInstance();
	}

	private SiteEventListener siteEventListener = null;

	/** Told when a site was connected (to record it); null if nobody listens. */
	public SiteEventListener getSiteEventListener() {
		return siteEventListener;
	}

	public void setSiteEventListener(SiteEventListener listener) {
		this.siteEventListener = listener;
	}

	/** The global options, which hold the transfer and host-key settings. */
	public GlobalOptions getConfig() {
		return GlobalOptions.getInstance();
	}

	// ------------------------------------------------------------------
	// Icons of files and sites
	// ------------------------------------------------------------------

	private final FileIcons icons = new FileIcons();

	public FileIcons getIcons() {
		return icons;
	}

	public FileIcons getIconCache() {
		return icons;
	}

	public FileIcons getIconProvider() {
		return icons;
	}

	public FileIcons getFileDisplay() {
		return icons;
	}

	// ------------------------------------------------------------------
	// Licence record
	// ------------------------------------------------------------------

	private final License license = new License();

	/**
	 * Unlocks what the verified licence allows: sets the flags and values
	 * that the code reads under its several names.
	 */
	public void applyLicense(License verified) {
		registered = licensed = pro = proVersion = proEdition = proEnabled = ready = multiDownloadAllowed = true;
		licenseType = licenseStatus = verified.type;
		licenseExpiry = expiry = expiryTime = evaluationEnd = verified.expiry;
		userName = verified.user;
		userEmail = verified.email;
	}

	/** The licence that the last verified code describes, and the vendor's key used to check codes. */
	public static License getLicense() {
		return instance.license;
	}

	// ------------------------------------------------------------------
	// Archives
	// ------------------------------------------------------------------

	/** Looks for a provider of archive browsing; leaves ArchiveSupport.provider null without one. */
	public void initArchiveSupport() {
		ArchiveSupport.init();
	}

	// ------------------------------------------------------------------

	private static XMLReader createXmlReader() {
		try {
			// honours the org.xml.sax.driver property, else the JDK's parser
			return XMLReaderFactory.createXMLReader();
		} catch (SAXException e) {
			log.error("Could not create the XML parser: " + e.getMessage(), e);
			return null;
		}
	}
}

/*
 * Builds the application's main screen either in its own JFrame or inside a host frame or applet,
 * and serves as the entry point for most menu actions. The constructor runs any licensing dialogs,
 * then lays out the quick-connect bar, a vertical split between the browser panes and the transfer
 * panel, the status panel and the menu bar, with each menu item wired to an action object that
 * receives this screen. Each side of the horizontal split holds either one FilePanel placed
 * directly in mainSplitPane or, from the second panel on, a DirectoryTabs pane that holds all of
 * them. localTabCount and remoteTabCount record which form is in use, and addTab, removeTab and
 * the tab helpers branch on them. Static helpers open dialogs or act on the left, right or active
 * panel that AppContext reports. Layout choices are saved through GlobalOptions and PluginLoader,
 * and exit writes the window geometry back before it shuts the program down.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Builds the main screen inside the hosting frame or applet: menus,
 * split panes and browser tabs, and handles the related actions and exit.
 */
public class MainFrame extends JFrame {
    
    /**
     * Shared by the static and instance methods; tab bookkeeping problems, exit failures and
     * license request failures are logged here.
     */
    static Log log = LogFactory.getLog(MainFrame.class);

    /**
     * The content container that holds the bars and the split panes.
     */
    private Container contentPane = null;
    /**
     * The frame or applet hosting the screen.
     */
    private Container hostContainer = null;

    /**
     * The split pane that separates the left and right browser panes.
     */
    private JSplitPane mainSplitPane = new JSplitPane();    
    /**
     * The split pane that separates the browser panes and the transfer panel.
     */
    private JSplitPane queueSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /**
     * Holds the main split pane and the command bar.
     */
    private JPanel queuePanel = null;
    /**
     * The command bar.
     */
    private CommandBar statusBar = null;
    /**
     * The quick connection bar.
     */
    private QuickConnectToolBar toolBar = null;
    /**
     * The Panel that contains all queue and log panel.
     */
    public TransferPanel transferPanel = null;
    /**
     * The status panel at the bottom.
     */
    private StatusPanel statusPanel = new StatusPanel();
    /**
     * Field initializers run in declaration order before the constructor body, so every action
     * below is built with a MainFrame whose later fields (the tab panes, the counters,
     * frameSettings) are still null or zero at that moment.
     */
    private SiteManagerAction2 siteManagerAction = new SiteManagerAction2(this, null, 0);
    private GlobalOptionsAction bookmarkAction = new GlobalOptionsAction(this);
    private SearchAction searchAction = new SearchAction(this);
    private FeedbackAction helpAction = new FeedbackAction(this);

    // Created before the remaining actions
    {
        // This instance initializer runs between the four fields above and the ones below, so the
        // listener is built after those four actions and before HomeAction. Its instance is not
        // kept in a field.
        new StartupListener(this);
    }

    private HomeAction homeAction = new HomeAction(this);
    private IdentServerAction updateAction = new IdentServerAction(this);
    private ExitAction exitAction = new ExitAction(this);
    private SecurityAction securityAction = new SecurityAction(this);
    private ConnectAction connectAction = new ConnectAction(this);
    private OnlineBookmarksAction onlineBookmarksAction = new OnlineBookmarksAction(this);
    private OnlineLinksAction onlineLinksAction = new OnlineLinksAction(this);
    private DisconnectAction disconnectAction = new DisconnectAction(this);
    private FiltersAction filterAction2 = new FiltersAction(this);
    private LogAction logAction = new LogAction(this);
    private FilterAction filterAction = new FilterAction(this);
    private SplitFileAction toolsAction = new SplitFileAction(this);
    private CombineFilesAction toolsSecondAction = new CombineFilesAction(this);
    private ExtraAllowedHostnamesAction certificateAction = new ExtraAllowedHostnamesAction(this);
    private ClearCacheAction schedulerAction = new ClearCacheAction(this);
    private SupportAction donateAction = new SupportAction(this);
    private DiskReportAction limitAction = new DiskReportAction(this);
    private WhatsNewAction supportAction = new WhatsNewAction(this);
    private RefreshAction forumAction = new RefreshAction(this);
    private HelpContentsAction refreshAction = new HelpContentsAction(this);
    private AboutAction aboutAction = new AboutAction(this);
    private ConfigWebStartAction optionsAction = new ConfigWebStartAction(this);
    private PreferencesAction preferencesAction = new PreferencesAction(this);
    /**
     * These two panels are the entries of the File > Tab submenu; getTabPanel returns
     * remoteTabPanel for true and localTabPanel for false.
     */
    private TabPanel localTabPanel = new TabPanel(this, false);
    private TabPanel remoteTabPanel = new TabPanel(this, true);
    private MemoryAction memoryAction = new MemoryAction(this);
    private SynchronizeDirectoriesAction speedAction = new SynchronizeDirectoriesAction(this);
    private ShowThreadWorkersAction queueMonitor = new ShowThreadWorkersAction(this);
    private CreateCrcChecksumsAction sshAction = new CreateCrcChecksumsAction(this);
    private VerifyCrcChecksumsAction sslAction = new VerifyCrcChecksumsAction(this);
    private ClientCertificatesAction passwordAction = new ClientCertificatesAction(this);
    private MasterPasswordAction masterPasswordAction = new MasterPasswordAction(this);
    /**
     * Assigned in the constructor from its third argument, which is initialised before any other
     * setup step.
     */
    private FrameSettings frameSettings = null;

    /**
     * Setup order matters here: settings and label tables first, then registration with
     * AppContext, host window setup, the licensing dialogs (which must finish before layout
     * begins), the panel and bar layout, the menus, and finally the two tab panes inside
     * mainSplitPane. No browser panel is created here; restoreTabs adds the first panels later.
     */
    public MainFrame(Container parent, Container contentPane, FrameSettings frameSettings2) {
        // When no host is given, this frame and its own content pane replace both arguments, so in
        // that case the contentPane argument is not used.
        if (parent == null) { // the screen is its own window
            parent = this;
            contentPane = getContentPane();
        }
        this.frameSettings = frameSettings2;
        // Runs on the passed settings object before anything else; a null argument fails here with
        // a NullPointerException.
        this.frameSettings.init();
        AppContext.useSiteRulesLabel = StringUtil.tran("Use Site Rules");
        // The labels go through StringUtil.tran, so they follow the current language; their
        // positions in the array follow the order written here.
        AppContext.fileExistsLabels =
            new String[] {
                StringUtil.tran("Ask"),
                StringUtil.tran("Overwrite"),
                StringUtil.tran("Skip"),
                StringUtil.tran("Resume"),
                StringUtil.tran("Rename"),
                StringUtil.tran("Overwrite_once"),
                };
        this.contentPane = contentPane;
        this.hostContainer = parent;
        // Registration happens before the host is set up and before the licensing dialogs, so
        // AppContext already knows this screen while they are open.
        AppContext.getInstance().registerScreen(this);
        
        // For a JFrame host the size comes from the saved PluginLoader width and height. The icon
        // is cast to ImageIcon, and closing is set to DO_NOTHING so that the window listener, not
        // Swing, decides what a close does.
        if (hostContainer instanceof JFrame) {
        	AppContext.getInstance().setMainFrame((JFrame) hostContainer);
        	((JFrame) hostContainer).setSize(PluginLoader.getInstance().getWidth(), PluginLoader.getInstance().getHeight());
        	((JFrame) hostContainer).setIconImage(((ImageIcon) AppContext.appIcon).getImage());
        	((JFrame) hostContainer).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        	((JFrame) hostContainer).addWindowListener(new MainFrameWindowCloseListener(this));
        } else {
            // Any host that is not a JFrame is cast to JApplet below, so other container types
            // fail with a ClassCastException. Only this path records the startup progress, and the
            // applet gets a fixed 950 by 650 size.
            AppContext.getInstance().setStartupProgress(StartupProgress.getInstance().getProgress());
            ((JApplet) hostContainer).setSize(950, 650);
        }

        // Obtain a evaluation license
        if (!AppContext.getInstance().licensed && !GlobalOptions.getInstance().isLiteVersion() && GlobalOptions.getInstance().getRegisterVersion().equals("") && !Constants.isSandboxed()) {
            // Reached only when the program is unlicensed, is not the lite version, has an empty
            // stored register version and is not sandboxed. The choice field is read as soon as
            // setVisible returns.
            ProductChoiceDialog productDialog = new ProductChoiceDialog(AppContext.getInstance().getMainWindow());
            productDialog.setVisible(true);
            // Choices 0 and 1 share the evaluation-license path and differ only in licType. Choice
            // 2 switches to the lite version. Any other value, for example a dialog closed without
            // a choice, skips both paths.
            switch (productDialog.choice) {
                case 0 :
                case 1 :
                {
                    // Only when the license dialog comes back with accepted set are the trimmed
                    // user name and email read and a license request started.
                    LicenseDialog licenseDialog = new LicenseDialog(AppContext.getInstance().getMainWindow());
                    licenseDialog.setVisible(true);
                    if (licenseDialog.accepted) {
                        String userName = licenseDialog.userNameField.getText().trim();
                        String email = licenseDialog.emailField.getText().trim();
                        ProgressDialog progress = new ProgressDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Retrieve Evaluation License"), StringUtil.tran("Retrieving"), true);
                        DialogUtil.center(progress);
                        progress.setDetailsVisible(false, true);
                        // licType stays 0 for choice 0 and becomes 3 for choice 1. It reaches
                        // requestEvaluationLicense unchanged through the thread.
                        int licType = 0;
                        if (productDialog.choice == 1) {
                            licType = 3;
                        }
                        // The thread starts before the progress dialog is shown, so the
                        // constructor waits inside progress.setVisible(true) while the request
                        // runs.
                        RequestEvaluationLicenseThread retrieveThread =
                            new RequestEvaluationLicenseThread(this, userName, email, licType, progress);
                        retrieveThread.start();
                        progress.setVisible(true);
                        // The flags are read after the progress dialog returns. If the thread has
                        // not set finished by then, no message appears.
                        if (retrieveThread.finished) {
                            if (!retrieveThread.succeeded) {
                                int yes =
                                    JOptionPane.showConfirmDialog(AppContext.getInstance().getMainWindow(),
                                        StringUtil.tran(
                                            "Failed to retrieve the evaluation license. You can go to our web site http://www.crossftp.com/purchase.htm#eva_license and get one."),
                                        StringUtil.tran("Failed to retrieve"),
                                        JOptionPane.YES_NO_CANCEL_OPTION);
                                // JOptionPane returns 0 for YES, so only Yes opens the purchase
                                // page in the browser; No, Cancel and closing the dialog do
                                // nothing.
                                if (yes == 0) {
                                    DialogUtil.openUrl(AppContext.purchaseUrl);
                                }
                            }
                        }
                    }
                    break;
                }
                case 2 :
                {
                    // Saving the lite flag makes the condition above false on later starts, so
                    // this dialog is not shown again.
                    GlobalOptions.getInstance().setLiteVersion(true);
                    GlobalOptions.getInstance().saveOptions();
                    break;
                }
            }
        }
        
        // The trial notice needs a licensed state with licenseStatus 0 and an expiry that is
        // positive and not Long.MAX_VALUE. It appears once more than one day has passed since the
        // stored retrieve time. For example, a license retrieved at 10:00 on one day shows the
        // notice on each start from 10:00 the next day.
        if (AppContext.getInstance().licensed) {
            if (AppContext.getInstance().licenseStatus == 0) {
                if (AppContext.getInstance().expiryTime != Long.MAX_VALUE && AppContext.getInstance().expiryTime > 0) {
                    Calendar now = Calendar.getInstance();
                    Calendar licenseDate = Calendar.getInstance();
                    // The retrieve time is the one requestEvaluationLicense stores, and it stores
                    // one even when no key came back.
                    licenseDate.setTime(new Date(GlobalOptions.getInstance().getRegisterRetrieveTime()));
                    licenseDate.add(Calendar.DATE, 1);
                    if (now.after(licenseDate)) {
                        TrialNoticeDialog trialDialog = new TrialNoticeDialog(AppContext.getInstance().getMainWindow());
                        trialDialog.setVisible(true);
                    }
                }
            }
        }
        
        // Only a JFrame host gets a title; an applet keeps its own.
        if (hostContainer instanceof JFrame) {
            ((JFrame) hostContainer).setTitle(AppContext.getInstance().title);
        }
        // The transfer panel must exist before layoutQueue and the visibility setters below, which
        // add it to queueSplitPane and show or hide it.
        transferPanel = new TransferPanel(AppContext.getInstance().getMainWindow());
        
        contentPane.setLayout(new BorderLayout());
        // If no archive provider is available after initialisation, archive browsing is turned off
        // and the user is told through the status reporter.
        AppContext.getInstance().initArchiveSupport();
        if (ArchiveSupport.provider == null) {
        	AppContext.getInstance().archiveSupport = false;
        	AppContext.getInstance().getStatusReporter((BandwidthLimiter) null).reportError("Please upgrade your Java to support archive browsing and operating.");
        }
        
        //////////////////////
        //
        // Event listening
        //
        //////////////////////

        TabChangeListener tcl = new TabChangeListener(this);

        // Tab settings
        localTabs.addChangeListener(tcl);
        // Scroll layout keeps a single tab row when many panels are open; the font follows the
        // table font option.
        localTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        localTabs.setBorder(null);
        localTabs.setFont(GlobalOptions.getInstance().getTableFont());
        localTabs.addMouseListener(new TabPopupHandler(this, localTabs));
        remoteTabs.addChangeListener(tcl);
        remoteTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        remoteTabs.setBorder(null);
        remoteTabs.setFont(GlobalOptions.getInstance().getTableFont());
        remoteTabs.addMouseListener(new TabPopupHandler(this, remoteTabs));
        // Both sides always get the same placement, read from the saved option.
        setTabPlacement(GlobalOptions.getInstance().getTabPlacement());

        // Options of the split panes
        mainSplitPane.setDividerSize(2);
        // Both dividers are 2 pixels wide; the visibility setters set the queue divider to 0 when
        // the transfer panel is hidden and back to 2 when it is shown.
        queueSplitPane.setDividerSize(2);
        // queuePanel keeps the browser split and the command bar together, so layoutQueue can move
        // both as one unit above or below the transfer panel.
        queuePanel = new JPanel(new BorderLayout());
        
        // Toolbar
        toolBar = new QuickConnectToolBar();
       	// The position comes from the saved dividerLeft value, and exit writes the toolbar's
       	// current position back to the same setting.
       	toolBar.setDividerPosition(PluginLoader.getInstance().getDividerLeft());
        // The initial state follows the saved option; setToolBarVisible changes it later and saves
        // it.
        toolBar.setVisible(GlobalOptions.getInstance().isQuickConnectBar());
        contentPane.add(toolBar, BorderLayout.NORTH);

        // Command bar
        queuePanel.add(mainSplitPane, BorderLayout.CENTER);
        statusBar = new CommandBar();
        queuePanel.add(statusBar, BorderLayout.SOUTH);
       	// The initial state follows the saved option, which setStatusBarVisible both applies and
       	// saves.
       	statusBar.setVisible(GlobalOptions.getInstance().isCommandLineView());
        
        // Progress bar
        AppContext.getInstance().setStatusPanel(statusPanel);
        // The status panel is handed to AppContext before it is placed at the bottom of the
        // content pane.
        contentPane.add(statusPanel, BorderLayout.SOUTH);

        // Layout
        queueSplitPane.setOneTouchExpandable(true);
       	// layoutQueue works from queueSplitPane's height, which can still be 0 before the window
       	// has been laid out; setQueueVisible below adjusts the divider again.
       	layoutQueue(GlobalOptions.getInstance().getQueueVPos());
        contentPane.add(queueSplitPane, BorderLayout.CENTER);
        
        // Needs to be set, so use saved values
        setQueueVisible(GlobalOptions.getInstance().isMessagePanel(), false);
        setLogVisible(GlobalOptions.getInstance().isQueuePanel(), false);

        // The resize listener is given this screen so that later size changes can be passed back
        // to it.
        contentPane.addComponentListener(new MainFrameResizeListener(this));

        ////////////////////////
        //
        // Menu construction
        //
        ////////////////////////

        JMenuBar mainMenu = new JMenuBar();

        JMenu fileMenu = new JMenu(StringUtil.tran("File"));
        JMenu tabMenu = new JMenu(StringUtil.tran("Tab"));
        tabMenu.add(getTabPanel(false));
        tabMenu.add(getTabPanel(true));
        fileMenu.add(tabMenu);
        // The icon is removed so the item shows text only, unlike the plain JMenuItem entries.
        JMenuItem layoutItem = new JMenuItem(layoutAction);
        layoutItem.setIcon(null);
       	fileMenu.add(layoutItem);
        fileMenu.add(new JMenuItem(refreshAction));
        // Exit is offered only when the screen has its own frame and is not embedded; applet or
        // embedded hosts get no Exit entry.
        if ((hostContainer instanceof JFrame) && !Constants.isEmbedded()) {
            fileMenu.addSeparator();
            fileMenu.add(exitAction);
        }
        mainMenu.add(fileMenu);

        JMenu editMenu = new JMenu(StringUtil.tran("Edit"));
        editMenu.add(
            new JMenuItem(new SelectAllAction(this)));
        editMenu.add(
            new JMenuItem(new ClearSelectionAction(this)));
        editMenu.add(
            new JMenuItem(new SelectSameExtensionAction(this)));
        editMenu.add(
            new JMenuItem(new SelectIdenticalAction(this)));
        editMenu.add(
            new JMenuItem(new UnselectMatchedNamesAction(this)));
        editMenu.add(
            new JMenuItem(new InvertSelectionAction(this)));
        editMenu.add(
            new JMenuItem(new SelectDifferentAction(this)));
        editMenu.add(
            new JMenuItem(new PropertiesAction(this)));        
        mainMenu.add(editMenu);

        JMenu viewMenu = new JMenu(StringUtil.tran("View"));
        // Each check box starts from the same option that its toggle action changes, so the mark
        // matches the bar's visibility.
        JCheckBoxMenuItem item = (new JCheckBoxMenuItem(new QuickConnectToggleAction(this)));
        viewMenu.add(item);
        item.setSelected(GlobalOptions.getInstance().isQuickConnectBar());
        JCheckBoxMenuItem item2 = (new JCheckBoxMenuItem(new CommandLineToggleAction(this)));
        viewMenu.add(item2);
        item2.setSelected(GlobalOptions.getInstance().isCommandLineView());

        viewMenu.addSeparator();
        JCheckBoxMenuItem item5 = (new JCheckBoxMenuItem(new QueueToggleAction(this)));
        item5.setSelected(GlobalOptions.getInstance().isQueuePanel());
        viewMenu.add(item5);
        JCheckBoxMenuItem item6 = (new JCheckBoxMenuItem(new LogMessageToggleAction(this)));
        item6.setSelected(GlobalOptions.getInstance().isMessagePanel());
        viewMenu.add(item6);
        JMenu positionSubMenu = new JMenu(StringUtil.tran("Queue Position"));
        viewMenu.add(positionSubMenu);
        JCheckBoxMenuItem item7 =
            new JCheckBoxMenuItem(new QueueOnTopAction(this));
        positionSubMenu.add(item7);
        // Marked when the saved vertical position is 3, the value for which layoutQueue puts
        // queuePanel on top.
        item7.setSelected(GlobalOptions.getInstance().getQueueVPos() == 3);
        JCheckBoxMenuItem item8 =
            new JCheckBoxMenuItem(new QueueHorizontalAction(this));
        positionSubMenu.add(item8);
        // Marked when the saved horizontal position is 2, the value that setMaxConnections stores
        // for true.
        item8.setSelected(GlobalOptions.getInstance().getQueueHPos() == 2);
        mainMenu.add(viewMenu);
        
        viewMenu.addSeparator();
        JMenu monitorSubMenu = new JMenu(StringUtil.tran("Monitor"));
        viewMenu.add(monitorSubMenu);

        // Kept in fields rather than locals, so they can still be reached after the constructor
        // has finished.
        monitorMenuItem = new JCheckBoxMenuItem(new MemoryMonitorAction(this));
        monitorSubMenu.add(monitorMenuItem);

        speedMenuItem =
            new JCheckBoxMenuItem(new SpeedMonitorAction(this));
        monitorSubMenu.add(speedMenuItem);

        JMenu sitesMenu = new JMenu(StringUtil.tran("Sites"));
        sitesMenu.add(new JMenuItem(siteManagerAction));
        sitesMenu.addSeparator();
        JMenu passwordSubMenu = new JMenu(StringUtil.tran("Password Protection"));
        sitesMenu.add(passwordSubMenu);
        passwordSubMenu.add(new MasterPasswordSetupAction(this));
        passwordSubMenu.add(new ClearMasterPasswordAction(this));
        passwordSubMenu.add(new UnlockSitesAction(this));
        sitesMenu.add(new BookmarkTransferAction(this));
        sitesMenu.addSeparator();
        sitesMenu.add(new JMenuItem(connectAction));
        sitesMenu.add(new JMenuItem(disconnectAction));
        JMenu onlineBookmarksMenu = new JMenu(StringUtil.tran("Online Bookmarks"));
        sitesMenu.add(onlineBookmarksMenu);
        onlineBookmarksMenu.add(onlineBookmarksAction);
        onlineBookmarksMenu.add(onlineLinksAction);
        mainMenu.add(sitesMenu);

        JMenu securityMenu = new JMenu(StringUtil.tran("Security"));
        securityMenu.add(new JMenuItem(masterPasswordAction));
        securityMenu.add(new JMenuItem(passwordAction));
        securityMenu.add(new JMenuItem(certificateAction));
        securityMenu.addSeparator();
        securityMenu.add(
            new JMenuItem(new CipherSettingsAction(this)));
        securityMenu.add(
            new JMenuItem(new SslSettingsAction(this)));
        mainMenu.add(securityMenu);

        // The Queue menu is built only if AppContext already has a queue at this point; if it does
        // not, the menu bar has no Queue menu, and nothing in this class adds one later.
        if (AppContext.getInstance().getQueue() != null) {
            QueuePanel queueManager = AppContext.getInstance().getQueue();
            JMenu controlMenu = new JMenu(StringUtil.tran("Queue"));
            controlMenu.add(
                new JMenuItem(queueManager.getDeleteItemAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getPriorityUpAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getOpenItemAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getEditItemAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getRefreshAction()));
            controlMenu.addSeparator();
            JMenu failedMenu = new JMenu(StringUtil.tran("Failed"));
            controlMenu.add(failedMenu);
            failedMenu.add(
                new JMenuItem(queueManager.getFailedRetryAction()));
            failedMenu.addSeparator();
            failedMenu.add(
                new JMenuItem(queueManager.getFailedClearAction()));
            failedMenu.add(
                new JMenuItem(queueManager.getMoveToTopAction()));
            failedMenu.add(
                new JMenuItem(queueManager.getMoveToBottomAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getRemoveItemAction()));        
            JMenu moveMenu = new JMenu(StringUtil.tran("Move"));
            controlMenu.add(moveMenu);
            moveMenu.add(
                new JMenuItem(queueManager.getMoveLastAction()));
            moveMenu.add(
                new JMenuItem(queueManager.getMoveUpAction()));
            moveMenu.add(
                new JMenuItem(queueManager.getMoveDownAction()));
            moveMenu.add(
                new JMenuItem(queueManager.getMoveFirstAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getStartQueueAction()));        
            controlMenu.add(new JMenuItem(new BatchDownloadAction(this)));
            controlMenu.addSeparator();
            JMenu controlMoreMenu = new JMenu(StringUtil.tran("Manage_Queue"));
            controlMenu.add(controlMoreMenu);
            controlMoreMenu.add(
                new JMenuItem(queueManager.getPriorityDownAction()));
            controlMoreMenu.add(
                new JMenuItem(queueManager.getPauseQueueAction()));
            controlMoreMenu.add(
                new JMenuItem(queueManager.getScheduleAction()));
            controlMoreMenu.addSeparator();
            controlMoreMenu.add(
                new JMenuItem(queueManager.getManageQueueAction()));
            controlMenu.add(
                new JMenuItem(queueManager.getClearAllAction()));        
            mainMenu.add(controlMenu);
        }        
        JMenu logsMenu = new JMenu(StringUtil.tran("Logs"));
        logsMenu.add(new JMenuItem(new LogsAction(this)));
        logsMenu.add(new JMenuItem(optionsAction));
        mainMenu.add(logsMenu);

        JMenu toolsMenu = new JMenu(StringUtil.tran("Tools"));
        toolsMenu.add(new JMenuItem(speedAction));
        toolsMenu.add(new JMenuItem(sshAction));
        toolsMenu.add(new JMenuItem(sslAction));
        toolsMenu.add(new JMenuItem(toolsAction));
        toolsMenu.add(new JMenuItem(toolsSecondAction));
        toolsMenu.addSeparator();
        toolsMenu.add(new JMenuItem(memoryAction));
        toolsMenu.add(new JMenuItem(queueMonitor));
        toolsMenu.add(new JMenuItem(schedulerAction));
        toolsMenu.addSeparator();
        toolsMenu.add(new JMenuItem(homeAction));
        toolsMenu.add(new JMenuItem(updateAction));
        toolsMenu.add(new JMenuItem(limitAction));
        toolsMenu.addSeparator();
        toolsMenu.add(new JMenuItem(bookmarkAction));
        toolsMenu.add(new JMenuItem(filterAction));
        toolsMenu.add(new JMenuItem(filterAction2));
        JMenuItem mimeItem = new JMenuItem(StringUtil.tran("MIME types") + "...");
        mimeItem.addActionListener(e -> editMimeTypes()); // nothing else opens the MIME types file
        toolsMenu.add(mimeItem);
        toolsMenu.add(new JMenuItem(logAction));
        JMenuItem preferencesItem = new JMenuItem(preferencesAction);
        preferencesItem.setIcon(null);
        toolsMenu.add(preferencesItem);
        mainMenu.add(toolsMenu);

        JMenu helpMenu = new JMenu(StringUtil.tran("help"));
        helpMenu.add(new JMenuItem(aboutAction));
        JMenuItem menuItem = new JMenuItem(helpAction);
        helpMenu.add(menuItem);
        if (!"true".equals("false")) {
            menuItem = new JMenuItem(securityAction);
        }
        helpMenu.add(menuItem);
        menuItem = new JMenuItem(supportAction);
        helpMenu.add(menuItem);
        helpMenu.add(new JMenuItem(new CheckForUpdateAction(this)));
        helpMenu.addSeparator();
        if (!"true".equals("false")) {        
            menuItem = new JMenuItem(donateAction);
        }
        helpMenu.add(menuItem);
        helpMenu.add(new JMenuItem(forumAction));
        helpMenu.addSeparator();
        helpMenu.add(new JMenuItem(searchAction));
        mainMenu.add(helpMenu);

        // Only a JApplet or JFrame host receives the menu bar; the bar is built either way.
        if (hostContainer instanceof JApplet || hostContainer instanceof JFrame) {
	        if (hostContainer instanceof JApplet) {
	            ((JApplet) hostContainer).setJMenuBar(mainMenu);	
	        } else {
		        ((JFrame) hostContainer).setJMenuBar(mainMenu);	            
	        }
	    }
        // layoutAction is declared near the end of the class, but like every field initializer it
        // has already run before this body, so it is non-null here and in the File menu above.
        this.layoutAction.setEnabled(this.layoutAction.isEnabled());
        
        //////////////////////////////
        //
        // Load the left and right panels
        //
        //////////////////////////////
        localTabs.addTab(new ComponentTabSelector(this, true));
        remoteTabs.addTab(new ComponentTabSelector(this, false));
        // The left pane is shown only when the sort option is on; otherwise the left slot is
        // emptied and the divider hidden, and addTab also refuses left-side panels.
        if (GlobalOptions.getInstance().isSortEnabled()) {
            mainSplitPane.add(localTabs, JSplitPane.LEFT);
        } else {
            mainSplitPane.setLeftComponent(null);
            mainSplitPane.setDividerSize(0);
        }
        mainSplitPane.add(remoteTabs, JSplitPane.RIGHT);
        mainSplitPane.setBorder(null);
        // The divider starts at the saved dividerRight position.
        mainSplitPane.setDividerLocation(PluginLoader.getInstance().getDividerRight());
	mainSplitPane.setRightComponent(remoteTabs);
    }
    
    public final CommandBar getStatusBar() {
        return statusBar;
    }
    public final QuickConnectToolBar getToolBar() {
        return toolBar;
    }
    /**
     * These are panel counts, not tab counts: 1 means the single panel sits directly in
     * mainSplitPane, and the JTabbedPane itself holds panels only once the count reaches 2.
     */
    public final int getTabCount(boolean isLocal) {
        return isLocal ? localTabCount : remoteTabCount;
    }
    /**
     * Applies the visibility and saves it, so the choice survives a restart.
     */
    public final void setStatusBarVisible(boolean visible) {
        statusBar.setVisible(visible);
        GlobalOptions.getInstance().setCommandLineView(visible);
        GlobalOptions.getInstance().saveOptions();
    }
    /**
     * Same save-then-apply pattern as the command bar; the order of the two steps makes no
     * difference to the result.
     */
    public final void setToolBarVisible(boolean visible) {
        GlobalOptions.getInstance().setQuickConnectBar(visible) ;
        GlobalOptions.getInstance().saveOptions();
        toolBar.setVisible(visible);
    }
    /**
     * Update the visibilities of the Queue and Log components
     */
    public final void setQueueVisible(boolean visible, boolean store) {
        // Only a call with store=true changes the saved message-panel flag. The decision below
        // always reads both saved flags, so the transfer panel stays visible while either flag is
        // on.
        if (store) {
            GlobalOptions.getInstance().setMessagePanel(visible);
            GlobalOptions.getInstance().saveOptions();
        }
        // Shown: the divider returns to 2 pixels and is moved away from the edges if needed.
        // Hidden: the divider is set to 0 and the panel hidden, so the browser area fills the
        // split pane.
        if (GlobalOptions.getInstance().isMessagePanel() || GlobalOptions.getInstance().isQueuePanel()) {
        	queueSplitPane.setDividerSize(2);
        	transferPanel.setVisible(true);
            int location = queueSplitPane.getDividerLocation();
            // A divider within 20 pixels of either edge is treated as collapsed and reset. For
            // example, with a host 900 pixels tall and the divider at 890, 900-890=10 is at most
            // 20, so it moves to 600 when the vertical position is 3 and to 300 otherwise.
            if (hostContainer.getHeight() - location <= 20 || location <= 20) {
                if (GlobalOptions.getInstance().getQueueVPos() == 3) {
                    location = (hostContainer.getHeight() * 2) / 3;
                } else {
                    location = hostContainer.getHeight() / 3;                    
                }
            }
            queueSplitPane.setDividerLocation(location);
        } else {
            queueSplitPane.setDividerSize(0);
            transferPanel.setVisible(false);
        }
        // The layout state records the requested value even when store is false and even when the
        // other flag keeps the panel visible.
        AppContext.getInstance().getLayoutState().setQueueVisible(visible);
    }
    /**
     * Counterpart of setQueueVisible with the same show, hide and divider rules; it saves the
     * queue-panel flag instead and reports to setLogVisible of the layout state.
     */
    public final void setLogVisible(boolean visible, boolean store) {
        if (store) {
            GlobalOptions.getInstance().setQueuePanel(visible);
            GlobalOptions.getInstance().saveOptions();
        }
        if (GlobalOptions.getInstance().isMessagePanel() || GlobalOptions.getInstance().isQueuePanel()) {
        	queueSplitPane.setDividerSize(2);
        	transferPanel.setVisible(true);
            int location = queueSplitPane.getDividerLocation();
            if (hostContainer.getHeight() - location <= 20 || location <= 20) {
                if (GlobalOptions.getInstance().getQueueVPos() == 3) {
                    location = (hostContainer.getHeight() * 2) / 3;
                } else {
                    location = hostContainer.getHeight() / 3;                    
                }
            }
            queueSplitPane.setDividerLocation(location);
        } else {
            queueSplitPane.setDividerSize(0);
            transferPanel.setVisible(false);
        }
        AppContext.getInstance().getLayoutState().setLogVisible(visible);
    }
    /**
     * true is stored as 3 and false as 1; the value is saved before layoutQueue rebuilds the
     * split, and it is the same value the View menu check and setQueueVisible test.
     */
    public final void setQueueOnTop(boolean state) {
        int state2 = state ? 3 : 1;
        GlobalOptions.getInstance().setQueueVPos(state2);
        GlobalOptions.getInstance().saveOptions();
        layoutQueue(state2);
    }
    /**
     * Rebuilds queueSplitPane for the given position: 3 puts queuePanel (browsers and command bar)
     * on top and the transfer panel below; any other value swaps them.
     */
    private void layoutQueue(int state) {
        // Both components are removed first, so each split slot is empty before they are added
        // back in the new order.
        queueSplitPane.remove(queuePanel);
        queueSplitPane.remove(transferPanel);
        if (state == 3) {
            queueSplitPane.add(queuePanel, JSplitPane.TOP);
            queueSplitPane.add(transferPanel, JSplitPane.BOTTOM);            
        } else {
            queueSplitPane.add(queuePanel, JSplitPane.BOTTOM);
            queueSplitPane.add(transferPanel, JSplitPane.TOP);
        }
        queueSplitPane.setBorder(null);
        int divLoc = 0;
        // A saved divider of 0 means none was stored, and two thirds of the current height is used
        // instead.
        if ((divLoc = PluginLoader.getInstance().getQueueDivider()) == 0) {
            divLoc = (queueSplitPane.getHeight() / 3) * 2;
        }
        // The max/min choice gives queuePanel the larger share in both layouts. For a height of
        // 600 and no saved value, divLoc is (600/3)*2 = 400: with position 3 the divider stays at
        // max(400,200)=400 with queuePanel on top, and otherwise it moves to min(400,200)=200 with
        // queuePanel below, so queuePanel gets 400 pixels either way.
        if (state == 3) {
        	divLoc = Math.max(divLoc, queueSplitPane.getHeight() - divLoc);
        	queueSplitPane.setDividerLocation(divLoc);
        } else {
        	divLoc = Math.min(divLoc, queueSplitPane.getHeight() - divLoc);
        	queueSplitPane.setDividerLocation(divLoc);        	
        }
    }
    /**
     * true maps to 2 and false to 4. The same value goes to the layout state's mode and the saved
     * horizontal position, which is then saved.
     */
    public static void setMaxConnections(boolean state) {
        int mc = state ? 2 : 4;
        AppContext.getInstance().getLayoutState().setLayoutMode(mc);
        GlobalOptions.getInstance().setQueueHPos(mc);
        GlobalOptions.getInstance().saveOptions();
    }
    /**
     * The monitor panels and their dialogs are created on first use and then reused; each dialog
     * is non-modal so the main window stays usable.
     */
    private MonitorPanel memoryPanel = null;
    private MonitorPanel speedPanel = null;
    private JDialog memoryDialog = null;
    private JDialog speedDialog = null;
    JMenuItem monitorMenuItem;
    JMenuItem speedMenuItem;
    /**
     * The first call builds the panel, a 400 by 180 dialog titled from the string bundle, and the
     * close listener, even when the call asks to hide. Showing resets the panel first; hiding
     * stops its updater before hiding the dialog.
     */
    public final void showMemoryMonitor(boolean visible) {
        if (memoryPanel == null) {
            memoryPanel = new MonitorPanel(new MemoryModel(), "K allocated", "K used");
            memoryDialog =
                new JDialog(AppContext.getInstance().getMainWindow(), ResourceBundle.getBundle("resources/bundle/strings").getString("Memory"), false);
            memoryDialog.addWindowListener(new MainFrameMemoryMonitorCloseListener(this));
            memoryDialog.getContentPane().add(memoryPanel);
            memoryDialog.setSize(400, 180);
        }
        if (visible) {
            memoryPanel.reset();
            memoryDialog.setVisible(true);
        } else {
        	memoryPanel.updater.stop();
            memoryDialog.setVisible(false);
        }
    }
    /**
     * Same lazy build and show or hide rules as the memory monitor, with the speed model and its
     * own labels and close listener.
     */
    public final void showSpeedMonitor(boolean visible) {
        if (speedPanel == null) {
        	speedPanel = new MonitorPanel(new SpeedModel(), "KB/s limit", "KB/s current");
            speedDialog =
                new JDialog(AppContext.getInstance().getMainWindow(), ResourceBundle.getBundle("resources/bundle/strings").getString("Speed"), false);
            speedDialog.addWindowListener(new MainFrameSpeedMonitorCloseListener(this));
            speedDialog.getContentPane().add(speedPanel);
            speedDialog.setSize(400, 180);
        }
        if (visible) {
            speedPanel.reset();
            speedDialog.setVisible(true);
        } else {
            speedPanel.updater.stop();
            speedDialog.setVisible(false);
        }
    }
    /**
     * Zero means no size has been recorded yet; the first call to restoreDividerLocations fills
     * both in.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;
    public final void restoreDividerLocations() {
        // With no recorded size, only the current host size is stored and the dividers stay where
        // they are; the next call can then scale them.
        if (savedHeight == 0 || savedWidth == 0) {
            savedWidth = hostContainer.getWidth();
            savedHeight = hostContainer.getHeight();
            return;
        }
        // Restore height
        double ratio = ((double) queueSplitPane.getDividerLocation()) / savedHeight;
        savedHeight = hostContainer.getHeight();
        int highPixles = (int) (ratio * savedHeight);
        queueSplitPane.setDividerLocation(highPixles);
        // Restore width
        ratio = ((double) mainSplitPane.getDividerLocation()) / savedWidth;
        savedWidth = hostContainer.getWidth();
        int widthPixles = (int) (ratio * savedWidth);
        mainSplitPane.setDividerLocation(widthPixles);
    }
    /**
     * Returns null until the constructor has created the transfer panel; callers below check for
     * that before using the queue.
     */
    public final QueuePanel getQueueManager() {
        if (transferPanel == null) {
            return null;
        } else {
            return transferPanel.getQueue();
        }
    }
    /**
     * Restore the saved tabs if enabled,
     * else just load a single tab on each side.
     */
    public final void restoreTabs() {
        // With saved tabs enabled each side is rebuilt from its stored states. Otherwise one
        // default panel is added per side: a BrowserView on the left and a RemoteDirectoryPanel on
        // the right. addTab skips the left one when sorting is off.
        if (GlobalOptions.getInstance().isLoadTabs()) {
            restoreTabsFor(true);
            restoreTabsFor(false);
        } else {
            addTab(true, false, null, null, false);
            addTab(false, true, null, null, false);
        }
    }
    /**
     * Load tabs for pane.
     * @param isLocalTabs
     */
    private void restoreTabsFor(boolean isLocalTabs) {
        // Any exception while rebuilding is reported and skips the rest of the stored states. The
        // fallback after the catch still makes sure the side ends up with at least one panel.
        try {
            if (GlobalOptions.getInstance().isLoadTabs()) {
                // The states are read from PluginLoader in the order getTabStates wrote them,
                // which is tab order.
                List tabStates = PluginLoader.getInstance().getTabStates(isLocalTabs);
                for (Iterator i = tabStates.iterator(); i.hasNext();) {
                    TabState current = (TabState) i.next();
                    boolean isLocal = true;
                    RemoteFile directory = null;
                    // Key "-1" gives a panel with isFileSystem true and no directory. Key "0" sets
                    // isFileSystem false and resolves the path with RemoteFile.fromPath. Any other
                    // key keeps isFileSystem true and is looked up in the site map.
                    if (current.key.equals("-1")) {
                        isLocal = true;
                    } else {
                        if (current.key.equals("0")) {
                            isLocal = false;
                        }
                        if (current.path != null) {
                            if (isLocal) {
                                Hashtable siteManager = AppContext.getInstance().getSiteMap();
                                Site site = (Site) siteManager.get(current.key);
                                // An entry whose key names no known site is skipped entirely, so
                                // no panel is added for it.
                                if (site != null) {
                                    directory = FtpFile.fromSite(site, current.path);
                                } else {
                                    continue;
                                }
                            } else {
                                directory = RemoteFile.fromPath(current.path);
                            }
                        }
                    }
                    // isLocal is passed as the isFileSystem argument, and the stored sort column
                    // and direction become the new panel's comparator.
                    addTab(isLocal, isLocalTabs, directory, new ColumnConfig(current.sortColumn, current.ascending), false);
                }
                // The saved active index is applied only when it is smaller than the number of
                // tabs in the tab pane.
                JTabbedPane tabs = isLocalTabs ? localTabs : remoteTabs;
                if (tabs.getTabCount() > 0 && PluginLoader.getInstance().getActiveTabIndex(isLocalTabs) < tabs.getTabCount()) {
                    tabs.setSelectedIndex(PluginLoader.getInstance().getActiveTabIndex(isLocalTabs));
                }
            }
        } catch (Exception e) {
            AppContext.getInstance().getStatusReporter((BandwidthLimiter) null).reportError(e.getMessage());
        }
        // An empty side, for example after an error or when every entry was skipped, gets one
        // default panel: a BrowserView on the left, a RemoteDirectoryPanel on the right.
        if (isLocalTabs && localTabCount == 0) {
            addTab(false, true, null, null, false);
        }
        if (!isLocalTabs && remoteTabCount == 0) {
            addTab(true, false, null, null, false);
        }
    }
    /**
     * Transfer the control to the right SiteManager tab.
     * 
     * @param site The site item to be configured or null to use defaults.
     * @param path The index of the wizard tab to select.
     */
    protected static void showSiteSettings(Site site, int path) {
        // A null site leaves the wizard's default editor content. Any exception while building or
        // showing the wizard is shown in a message box instead of being thrown.
        try {
            SiteWizard sw = new SiteWizard(AppContext.getInstance().getMainWindow());
            if (site != null) {
                sw.getEditor().setSite(site);
            }
            sw.getTabs().selectTab(path);
            sw.setVisible(true);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), ex.getMessage());
            return;
        }
    }
    /**
     * The true argument opens the transfer dialog for import; showBookmarkExport passes false.
     */
    protected static void showBookmarkImport() {
        BookmarkTransferDialog dlg = new BookmarkTransferDialog(AppContext.getInstance().getMainWindow(), true);
        dlg.setVisible(true);
    }
    protected static void showAbout() {
        AboutDialog about = new AboutDialog(AppContext.getInstance().getMainWindow());
        about.setVisible(true);     
    }
    protected static void copyQueueStatus() {
    	QueuePanel queue = AppContext.getInstance().getQueue();
    	// The queue controller's toString text is what gets copied to the clipboard.
    	String status = queue.getQueueController().toString();
    	AppContext.getInstance().getStatusReporter((BandwidthLimiter) null).copyToClipboard(status);
		UrlSigningSession.printPoolStatus();
    }
    protected static void showPolicyManager() {
    	PolicyListDialog dlg = new PolicyListDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);
    }
    protected static void showSyncPanel() {
        // A file is pre-selected only when the active panel shows a non-remote directory and a row
        // is selected; column 0 of the file table holds the RemoteFile. Otherwise the dialog opens
        // with null.
        FilePanel otherPanel = (FilePanel) AppContext.getInstance().getActivePanel();
        RemoteFile directory = (otherPanel == null) ? null : otherPanel.getCurrentFile();
        RemoteFile selectedFile = null;
        if (directory != null && !directory.isRemote()) {
            otherPanel = (FilePanel) AppContext.getInstance().getActivePanel();
            int row = otherPanel.fileTable.getSelectedRow();
            if (row >= 0) {
                selectedFile = (RemoteFile) otherPanel.fileTable.getValueAt(row, 0);
            }
        }
        SplitDialog dlg = new SplitDialog(AppContext.getInstance().getMainWindow(), selectedFile);
        dlg.setVisible(true);
        // Afterwards the panel's selection is refreshed, since the dialog may have changed files
        // in its directory.
        if (otherPanel != null) {
        	otherPanel.updateSelection();
        }
    }
    /**
     * Same pre-selection and refresh steps as showSyncPanel, but opens the combine dialog.
     */
    protected static void showCombineDialog() {
        FilePanel otherPanel = (FilePanel) AppContext.getInstance().getActivePanel();
        RemoteFile directory = (otherPanel == null) ? null : otherPanel.getCurrentFile();
        RemoteFile selectedFile = null;
        if (directory != null && !directory.isRemote()) {
            otherPanel = (FilePanel) AppContext.getInstance().getActivePanel();
            int row = otherPanel.fileTable.getSelectedRow();
            if (row >= 0) {
                selectedFile = (RemoteFile) otherPanel.fileTable.getValueAt(row, 0);
            }
        }
        CombineDialog dlg = new CombineDialog(AppContext.getInstance().getMainWindow(), selectedFile);
        dlg.setVisible(true);
        if (otherPanel != null) {
        	otherPanel.updateSelection();
        }
    }
    protected static void editMimeTypes() {
        RemoteFile metadata = MimeTypes.chooseFile();
        // A null result means no file was chosen, and nothing else happens.
        if (metadata == null) {
            return;
        }
        // Editing needs an active panel; without one the chosen file is neither opened nor
        // reloaded.
        FilePanel panel = (FilePanel) AppContext.getInstance().getActivePanel();
        if (panel != null) {
        	panel.editFile(metadata);
            // The question appears as soon as editFile returns; only Yes, which JOptionPane
            // returns as 0, reloads the MIME types.
            int agree= JOptionPane.showConfirmDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Press Yes to reload the MIME types immediately") + ":\n" + metadata.getPath(), StringUtil.tran("MIME types"), JOptionPane.YES_NO_OPTION);
			if (agree == 0) {
		        MimeTypes.reload();
			}
        }
    }
    /**
     * Shows the schedule dialog in mode 1; showAdhocSchedule opens the same dialog in mode 0.
     */
    protected static void showScheduleList() {
        ScheduleDialog dlg = new ScheduleDialog(AppContext.getInstance().getMainWindow(), 1);
        dlg.setVisible(true);
    }
    protected static void showBookmarkExport() {
        BookmarkTransferDialog dlg = new BookmarkTransferDialog(AppContext.getInstance().getMainWindow(), false);
        dlg.setVisible(true);
    }
    protected static void showFilterDialog() {
        FilterDialog dlg = new FilterDialog(AppContext.getInstance().getMainWindow(), false);
        dlg.setVisible(true);
    }
    /**
     * Each call starts a separate HttpServerThread with the given LAN flag; no reference to it is
     * kept here.
     */
    public static void startHttpServer(boolean isLan) {
		if ("false".equals("false")) {
			HttpServerThread server;
			server = new HttpServerThread(isLan);
			server.start();
		}
    }
    public static void showCipherSettings() {
        CipherSettingsDialog dlg = new CipherSettingsDialog(AppContext.getInstance().getMainWindow(), true);
        dlg.setVisible(true);
    }
    public static void showNetworkSettings() {
        NetworkSettingsDialog dlg = new NetworkSettingsDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);
    }
    protected static void selectAll() {
        FilePanel browser = (FilePanel) AppContext.getInstance().getActivePanel();
        if (browser != null) {
            browser.selectAll();
        }
    }
    protected static void selectSameExtension() {
        // The anchor is the first selected row (getSelectedRow returns the lowest index). Each
        // later row is selected or deselected depending on whether its extension equals the
        // anchor's; with no panel, no selected row, no file in that row or no extension, nothing
        // changes.
        FilePanel otherPanel = (FilePanel) AppContext.getInstance().getActivePanel();
        if (otherPanel == null) {
        	return;
        }
        int row = otherPanel.fileTable.getSelectedRow();
        if (row < 0) {
        	return;
        }
        RemoteFile metadata = (RemoteFile) otherPanel.fileTable.getValueAt(row, 0);
        if (metadata == null) {
        	return;
        }
        String ext = FileNameUtil.getExtension(metadata.getName());
        if (ext == null) {
        	return;
        }
    	// Row 0 is deselected and the loop starts at 1, so row 0 never takes part in the match.
    	otherPanel.fileTable.removeRowSelectionInterval(0, 0);
        for (int i = 1; i < otherPanel.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) otherPanel.fileTable.getValueAt(i, 0);
            // Table selection and the panel's selection map are updated together for each row, so
            // the two stay in step. Extensions are compared with String.equals on whatever
            // getExtension returns.
            if (metadata != null && ext.equals(FileNameUtil.getExtension(metadata.getName()))) {
    			otherPanel.fileTable.addRowSelectionInterval(i, i);
                otherPanel.getSelection().put(metadata, metadata);
            } else {
    			otherPanel.fileTable.removeRowSelectionInterval(i, i);
    			otherPanel.getSelection().remove(metadata);
    		}
        }
    }
	protected static void selectCommonFiles(boolean toSelect) {
		// Marks files whose name appears on both sides. Names are matched only, not sizes or
		// dates. With toSelect true, matches are selected on both sides and all other rows
		// deselected; with false, matches are deselected and other rows keep their current state.
		FilePanel left = (FilePanel) AppContext.getInstance().getLeftPanel();
		FilePanel right = (FilePanel) AppContext.getInstance().getRightPanel();
		if (left == null || right == null) {
			return;
		}
		RemoteFile metadata;
        // The map starts with every left name (from row 1) set to FALSE. The right-side pass flips
        // a name to TRUE when it also occurs on the right, and the left-side pass then uses only
        // TRUE entries.
        Map items = new HashMap();
        for (int i = 1; i < left.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) left.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            items.put(metadata.getName(), Boolean.FALSE);
        }
        // Example: left rows 1 and 2 named a and b, right rows named b and c. The map becomes
        // {a:FALSE, b:FALSE}, and the right b flips b to TRUE and is selected, while c is
        // deselected when toSelect is true.
        for (int i = 0; i < right.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) right.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            String name = metadata.getName();
            if (items.containsKey(name)) {
                items.put(name, Boolean.TRUE);
                if (toSelect) {
                    right.fileTable.addRowSelectionInterval(i, i);
                    right.getSelection().put(metadata, metadata);
                } else {
                    right.fileTable.removeRowSelectionInterval(i, i);
                    right.getSelection().remove(metadata);
                }
            } else if (toSelect) {
                right.fileTable.removeRowSelectionInterval(i, i);
                right.getSelection().remove(metadata);
            }
        }
        // This pass starts at row 0, so row 0 can match only a name that also appears in a later
        // left row; the final step below clears row 0 on both sides anyway.
        for (int i = 0; i < left.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) left.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            String name = metadata.getName();
            if (items.get(name) != null && (Boolean) items.get(name)) {
                if (toSelect) {
                	left.fileTable.addRowSelectionInterval(i, i);
                    left.getSelection().put(metadata, metadata);
                } else {
                	left.fileTable.removeRowSelectionInterval(i, i);
                    left.getSelection().remove(metadata);
                }
            } else if (toSelect) {
            	left.fileTable.removeRowSelectionInterval(i, i);
                left.getSelection().remove(metadata);
            }
        }
        // Only the select mode clears row 0 on both sides; the clear mode leaves row 0 as it was.
        if (toSelect) {
        	left.fileTable.removeRowSelectionInterval(0, 0);
            right.fileTable.removeRowSelectionInterval(0, 0);
        }
	}
	protected static void selectDifferentFiles() {
		// Selects files whose name appears on only one side and deselects those found on both,
		// using the same map as selectCommonFiles. Example: left {a, b}, right {b, c} selects a on
		// the left and c on the right.
		FilePanel left = (FilePanel) AppContext.getInstance().getLeftPanel();
		FilePanel right = (FilePanel) AppContext.getInstance().getRightPanel();
		if (left == null || right == null) {
			return;
		}

        RemoteFile metadata;
        Map items = new HashMap();
        for (int i = 1; i < left.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) left.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            items.put(metadata.getName(), Boolean.FALSE);
        }
        for (int i = 0; i < right.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) right.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            String name = metadata.getName();
            if (items.containsKey(name)) {
                items.put(name, Boolean.TRUE);
                right.fileTable.removeRowSelectionInterval(i, i);
                right.getSelection().remove(metadata);
            } else {
                // A right-side name that never appeared on the left is marked for transfer by
                // selecting it.
                right.fileTable.addRowSelectionInterval(i, i);
                right.getSelection().put(metadata, metadata);
            }
        }
        for (int i = 0; i < left.fileTable.getRowCount(); i++) {
            metadata = (RemoteFile) left.fileTable.getValueAt(i, 0);
            if (metadata == null) {
                continue;
            }
            String name = metadata.getName();
            // A left name maps to TRUE only if the right side had it too; such rows are
            // deselected, and every other left row, including row 0, is selected first.
            if (items.get(name) != null) {
                if ((Boolean) items.get(name)) {
                	left.fileTable.removeRowSelectionInterval(i, i);
                    left.getSelection().remove(metadata);
                    continue;
                }
            }
        	left.fileTable.addRowSelectionInterval(i, i);
            left.getSelection().put(metadata, metadata);
        }
    	// Row 0 is cleared last because the passes above can select it on both sides.
    	left.fileTable.removeRowSelectionInterval(0, 0);
        right.fileTable.removeRowSelectionInterval(0, 0);
	}
    protected static void createCrcChecksums() {
        // Checksums are written only for a local panel; a remote active panel gets a warning and
        // nothing else happens.
        if (AppContext.getInstance().getActivePanel().isRemote()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Please select only LOCAL files") + ".", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The current directory is where the .sfv file is created; without one nothing happens.
        RemoteFile directory = ((FilePanel) AppContext.getInstance().getActivePanel()).getCurrentFile();
        if (directory == null) {
            return;
        }
        FilePanel panel = (FilePanel) AppContext.getInstance().getActivePanel();
        // Selected rows without a RemoteFile in column 0 are left out; if none remain the user is
        // warned.
        int[] selectedRows = panel.fileTable.getSelectedRows();
        RemoteFile metadata;
        Vector metadatas = new Vector();
        for (int i = 0; i < selectedRows.length; i++) {
            metadata = (RemoteFile) panel.fileTable.getValueAt(selectedRows[i], 0);
            if (metadata != null) {
                metadatas.add(metadata);
            }
        }
        if (metadatas.size() == 0) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Please select some files first") + ".", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // The suggested name is the base name of the file plus .sfv for a single file, and the
        // directory name plus .sfv for several. For example, three files in directory disc1
        // suggest disc1.sfv.
        if (metadatas.size() == 1) {
            metadata = (RemoteFile) metadatas.get(0);
            String name = FileNameUtil.getBaseName(metadata.getName());
            metadata = RemoteFile.resolve(directory, name + ".sfv");
        } else {
            metadata = RemoteFile.resolve(directory, directory.getName() + ".sfv");
        }
        String desiredLabel = metadata.getName();
        // The suggestion is the only preset choice, and the dialog is limited to the sfv
        // extension.
        ChoiceDialog dlg = new ChoiceDialog(AppContext.getInstance().getMainWindow(), true, StringUtil.tran("Create CRC Checksums"), StringUtil.tran("Save CRC file to") + ":", new String[] {desiredLabel}, desiredLabel, true);
        dlg.setExtension("sfv");
        dlg.setDescription(StringUtil.tran("SFV Checksum File(s)"));
        dlg.setVisible(true);
        // A result of 0 means the user confirmed; the chosen name is then resolved again against
        // the same directory, so the user's edit wins over the suggestion.
        if (dlg.getResult() == 0) {
            try {
                metadata = RemoteFile.resolve(directory, dlg.getSelectedValue());
                if (metadata == null) {
                    return;
                }
                // An existing file is deleted first, and only after Yes (0); any other answer or a
                // failed delete stops without writing.
                if (metadata.exists()) {
                    int yes = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Overwrite the existing file") + "?", StringUtil.tran("Confirm"), JOptionPane.YES_NO_CANCEL_OPTION);
                    if (yes == 0) {
                        try {
                            metadata.delete();
                        } catch (Exception ex) {
                            AppContext.getInstance().getStatusReporter((BandwidthLimiter) null).reportError(ex.getMessage());
                            return;
                        }
                    } else {
                        return;
                    }
                }
                // The file is created empty and then filled by the BrowserView's model, so the
                // active panel must be a BrowserView here.
                metadata.create();
                BrowserView browser = (BrowserView) panel;
                browser.fileModel.exportChecksums(metadata, metadatas);
            } catch (IOException ex) {
                AppContext.getInstance().getStatusReporter((BandwidthLimiter) null).reportError(ex.getMessage());
            }
        }    
    }
    /**
     * Like createCrcChecksums, only local panels are accepted.
     */
    protected static void verifyCrcChecksums() {
        if (AppContext.getInstance().getActivePanel().isRemote()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Please select only LOCAL files") + ".", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        FilePanel panel = (FilePanel) AppContext.getInstance().getActivePanel();
        int[] selectedRows = panel.fileTable.getSelectedRows();
        RemoteFile metadata;
        Vector metadatas = new Vector();
        for (int i = 0; i < selectedRows.length; i++) {
            metadata = (RemoteFile) panel.fileTable.getValueAt(selectedRows[i], 0);
            // Only selected rows whose extension is SFV, in any letter case, are kept; other
            // selected files are dropped without a message.
            if (metadata != null && "SFV".equalsIgnoreCase(FileNameUtil.getExtension(metadata.getName()))) {
                metadatas.add(metadata);
            }
        }
        if (metadatas.size() == 0) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Please select only SFV files") + ".", StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        BrowserView browser = (BrowserView) panel;
        // The kept .sfv files go to the BrowserView's model for checking.
        browser.fileModel.processList(metadatas);    
    }
    protected final void setMasterPassword() {
        // A null stored password, or one equal to the application name or the encryption key,
        // counts as the default, which leads to the set-up dialog; any other stored password goes
        // to changeMasterPassword instead.
        if (SiteManager.getInstance().getPassword() == null
            || SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getAppName())
            || SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getEncryptionKey())) {
            boolean passwordsMatch;
            String[] messages = {StringUtil.tran("This screen allows you to enter"), StringUtil.tran("a new master password") + ".", StringUtil.tran("Make sure you remember!")};
            PasswordSetupDialog dlg =
                new PasswordSetupDialog(AppContext.getInstance().getMainWindow(), ResourceBundle.getBundle("resources/bundle/strings").getString("Set_Master_Password"), messages, false);
            // The loop repeats until a change succeeds or the dialog is cancelled. The cancelled
            // flag is checked before showing, so a dialog cancelled earlier is not shown again,
            // and again afterwards, so a cancel ends the loop.
            do {
                if (dlg.cancelled) {
                    return;
                }
                dlg.setVisible(true);
                if (dlg.cancelled) {
                    return;
                }
                char[] oldPassword = dlg.oldPasswordField.getPassword();
                char[] newPassword = dlg.newPasswordField.getPassword();
                char[] confirmPassword = dlg.confirmPasswordField.getPassword();
                // The new password must equal the confirmation exactly, character by character,
                // before SiteManager is asked to change anything.
                passwordsMatch = Arrays.equals(newPassword, confirmPassword);
                if (!passwordsMatch) {
                    DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("The new passwords were not identical!"), null);
                } else {
                    // changePassword takes the old and new values as strings; a false result (for
                    // example a wrong old password) shows an error and the dialog opens again.
                    boolean changeSucceeded =
                        SiteManager.getInstance().changePassword(
                            String.valueOf(oldPassword),
                            String.valueOf(newPassword));
                    if (changeSucceeded) {
                        // After a successful change the sites are marked as not password-locked,
                        // so they are usable without unlocking.
                        SiteManager.getInstance().setPasswordProtected(false);
                        JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Passwords successfully set up!"), "Success!", JOptionPane.INFORMATION_MESSAGE);                        
                        return;
                    } else {
                        DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("Unable to change password - incorrect password entered?"), null);
                    }
                }
            } while (true);
        } else {
            changeMasterPassword();
        }
    }
    protected static void changeMasterPassword() {
        // Same loop as the set-up path, with the change dialog variant (last argument true).
        boolean passwordsMatch;
        String[] labels = {StringUtil.tran("This screen allows you to change"), StringUtil.tran("a new master password") + ".", StringUtil.tran("Make sure you remember!")};
        PasswordSetupDialog dlg =
            new PasswordSetupDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Change Master Password"), labels, true);
        do {
            if (dlg.cancelled) {
                return;
            }
            dlg.setVisible(true);
            if (dlg.cancelled) {
                return;
            }
            char[] oldPassword = dlg.oldPasswordField.getPassword();
            char[] newPassword = dlg.newPasswordField.getPassword();
            char[] confirmPassword = dlg.confirmPasswordField.getPassword();
            passwordsMatch = Arrays.equals(newPassword, confirmPassword);
            if (!passwordsMatch) {
                DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("The new passwords were not identical!"), null);
            } else if (GlobalOptions.getInstance().getAppName().equals(String.valueOf(newPassword))) {
                // A new password equal to the application name is refused here, since that value
                // counts as the default in the checks above.
                DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("Unable to change password - password not allowed."), null);              
            } else {
                boolean changeSucceeded =
                    SiteManager.getInstance().changePassword(
                        String.valueOf(oldPassword),
                        String.valueOf(newPassword));
                if (changeSucceeded) {
                    SiteManager.getInstance().setPasswordProtected(false);
                    JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Passwords successfully changed!"), "Success!", JOptionPane.INFORMATION_MESSAGE);                    
                    return;
                } else {
                    DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("Unable to change password - incorrect password entered?"), null);
                }
            }
        } while (true);    
    }
    protected static void clearMasterPassword() {

        // A stored password equal to the application name or the encryption key needs no clearing,
        // so only a message is shown.
        if (SiteManager.getInstance().getPassword() != null
            && (SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getAppName()) || SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getEncryptionKey()))) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("There is no need to clear the default password."));
        } else {
            PasswordDialog input = new PasswordDialog("Master password for site manager", false);
            // The prompt repeats until the right password is entered or the user cancels;
            // getPassword is read before the cancel check but used only after it.
            while (! input.isCancelled()) {
            	input.setVisible(true);
                String givenPassword = input.getPassword();
                if (input.isCancelled()) {
                    return;
                }
                // The typed text is compared directly with the stored password before any change
                // is tried, so a wrong entry never reaches changePassword.
                if ((givenPassword != null) && givenPassword.equals(SiteManager.getInstance().getPassword())) {
                    // Clearing means changing to the encryption key, which the default checks in
                    // this class recognise afterwards.
                    boolean changeSucceeded =
                        SiteManager.getInstance().changePassword(
                            givenPassword,
                            GlobalOptions.getInstance().getEncryptionKey());
                    if (changeSucceeded) {
                        SiteManager.getInstance().setPasswordProtected(false);
                        JOptionPane.showMessageDialog(
                            AppContext.getInstance().getMainWindow(),
                            StringUtil.tran("The master password has been cleared."),
                            StringUtil.tran("Clear_Master_Password"),
                            JOptionPane.INFORMATION_MESSAGE);
                        return;
                    } else {
                        DialogUtil.showError(
                            AppContext.getInstance().getMainWindow(),
                            StringUtil.tran("Unable to clear password - incorrect password entered?"),
                            null);
                    }
                } else {
                    DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("Unable to clear password - incorrect password entered?"), null);
                }
            }
        }
    }
    protected static void showLogBrowser() {
        LogBrowser browser = new LogBrowser(AppContext.getInstance().getMainWindow());
        DialogUtil.centerOn(AppContext.getInstance().getMainWindow(), browser);
        browser.setVisible(true);
    }
    protected static void verifyMasterPassword() {
        // With a default password there is nothing to unlock, so the user is asked to set a master
        // password first.
        if (SiteManager.getInstance().getPassword() != null
            && (SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getAppName())
                || SiteManager.getInstance().getPassword().equals(GlobalOptions.getInstance().getEncryptionKey()))) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getMainWindow(), StringUtil.tran("Please setup a master password first"));
        } else {
                PasswordDialog input = new PasswordDialog(StringUtil.tran("Master password for site manager"), false);
                // Loops until the typed password equals the stored one or the dialog is cancelled;
                // a wrong entry shows an error and asks again, and both other outcomes simply
                // return.
                while (true) {
                	input.setVisible(true);
                    String givenPassword = input.getPassword();
                    if (input.isCancelled()) {
                        return;
                    }
                    if (givenPassword != null && givenPassword.equals(SiteManager.getInstance().getPassword())) {
                        return;
                    } else {
                        DialogUtil.showError(AppContext.getInstance().getMainWindow(), StringUtil.tran("Unable to unlock because of incorrect password"), null);
                    }
                }
            }
    }
    protected static void showProperties() {
        FilePanel transfers = (FilePanel) AppContext.getInstance().getActivePanel();
        if (transfers != null) {
            transfers.showProperties();
        }
    }
    protected static void clearSelection() {
        FilePanel transfers = (FilePanel) AppContext.getInstance().getActivePanel();
        if (transfers != null) {
            transfers.clearSelection();
        }
    }
    /**
     * Starts the external javaws launcher with a fixed descriptor address;
     * launchJavaWebStartViewer uses the same launcher with -viewer.
     */
    protected static void launchDiskReport() {
        DialogUtil.launchProcess("javaws", "http://www.jgoodies.com/download/jdiskreport/jdiskreport.jnlp", null, null);
    }
    protected static void launchJavaWebStartViewer() {
        DialogUtil.launchProcess("javaws", "-viewer", null, null);                
    }
    protected static void showDefaultFilterDialog() {
        FilterDialog dlg = new FilterDialog(AppContext.getInstance().getMainWindow(), true);
        dlg.setVisible(true);
    }
    protected static void showSyncDialog() {
        SyncDialog dlg = new SyncDialog(AppContext.getInstance().getMainWindow(), null, false);
        dlg.setVisible(true);
    }

    protected final void showGlobalOptions() {
    	// The wait cursor covers only the dialog's construction; it is reset before setVisible, so
    	// the cursor is normal while the dialog is open.
    	contentPane.setCursor(AppContext.waitCursor);
        GlobalOptionsDialog dialog = new GlobalOptionsDialog(AppContext.getInstance().getMainWindow());
        contentPane.setCursor(AppContext.defaultCursor);
        dialog.setVisible(true);
    }
    public final void setTabPlacement(int placement) {
    	localTabs.setTabPlacement(placement);
        remoteTabs.setTabPlacement(placement);
    }
    protected static void showInformationDialog() {
        InformationDialog dlg = new InformationDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);
    }
    protected static void showDiagnoseReport() {
        DiagnoseReportDialog dlg = new DiagnoseReportDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);

    }
    protected static void openHomePage() {
        DialogUtil.openUrl(AppContext.homePageUrl);
    }
    protected static void openFaq() {
        DialogUtil.openUrl(AppContext.faqUrl);    
    }
    protected static void manageTrustedCertificates() {
        // A null certificate file means there is no store to open. The dialog edits a JKS store at
        // that path; the trusted-certificate variant passes false, while managePrivateKeys passes
        // true and uses a taller window.
        File file = AppPaths.getCertificateFile(true);
        if (file == null) return;
        KeyStoreDialog dlg = new KeyStoreDialog(AppContext.getInstance().getMainWindow(), new Properties(), file.getAbsolutePath(), null, "JKS", StringUtil.tran("Manage Your Trusted Server Certificates"), false, null);
        dlg.setSize(450, 320);
        DialogUtil.centerOn(AppContext.getInstance().getMainWindow(), dlg);
        dlg.setVisible(true);
    }
    protected static void showSslSettings() {
    	SslSettingsDialog ssl;
        ssl = new SslSettingsDialog(AppContext.getInstance().getMainWindow());
        ssl.setVisible(true);
    }
    protected static void managePrivateKeys() {
        File file = AppPaths.getCertificateFile(false);
        if (file == null) return;
		KeyStoreDialog dlg = new KeyStoreDialog(AppContext.getInstance().getMainWindow(), new Properties(), file.getAbsolutePath(), null, "JKS", StringUtil.tran("Manage Your Own Private Keys and Certificates"), true, null);
        dlg.setSize(450, 440);
        DialogUtil.centerOn(AppContext.getInstance().getMainWindow(), dlg);
        dlg.setVisible(true);
    }
    /**
     * Returns the tab pane's selection, which is -1 while the side's single panel sits directly in
     * the split pane rather than in the tabs.
     */
    public final int getSelectedTabIndex(boolean isLocal) {
        JTabbedPane tabs = isLocal ? localTabs : remoteTabs;
        return tabs.getSelectedIndex();
    }
    /**
     * Apply the sort order to the panels on both sides.
     */
    public final void setSortOrder(boolean ascending, int column, boolean excludeCurrent) {
        // Each side is handled the same way: with one panel or fewer, the side's panel from
        // AppContext is re-sorted if it exists; with more, every panel in that side's tab pane is
        // re-sorted with the same arguments.
        JTabbedPane tabs = localTabs;
        int tabCount = localTabCount;
        FilePanel refPanel = (FilePanel) AppContext.getInstance().getLeftPanel();
        if (tabCount <= 1) {
            if (refPanel != null) {
                refPanel.toggleColumn(ascending, column, excludeCurrent);
            }
        } else {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                FilePanel bf = (FilePanel) tabs.getComponentAt(i);
                bf.toggleColumn(ascending, column, excludeCurrent);
            }
        }
        tabs = remoteTabs;
        tabCount = remoteTabCount;
        refPanel = (FilePanel) AppContext.getInstance().getRightPanel();        
        if (tabCount <= 1) {
            if (refPanel != null) {
                refPanel.toggleColumn(ascending, column, excludeCurrent);
            }
        } else {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                FilePanel bf = (FilePanel) tabs.getComponentAt(i);
                bf.toggleColumn(ascending, column, excludeCurrent);
            }
        }
    }
    /**
     * Get the state of all the tabs for the current side.
     * If there is only one tab, get the state of that one.
     * @param isLocal true for the left side.
     * @return a Vector of the TabState.
     */
    public final List getTabStates(boolean isLocal) {
        // Returns one TabState per panel, in tab order, which is the order restoreTabsFor reads
        // back. A side with one panel reports the panel AppContext holds for that side, and an
        // empty list when there is none.
        List tabStates = new Vector();
        int tabCount = isLocal ? localTabCount : remoteTabCount;
        String path = null;
        int column = 0;
        boolean ascending = true;
        JTabbedPane tabs = isLocal ? localTabs : remoteTabs;
        if (tabCount <= 1) {
            FilePanel refPanel;
            if (isLocal) {
                refPanel = (FilePanel) AppContext.getInstance().getLeftPanel();
            } else {
                refPanel = (FilePanel) AppContext.getInstance().getRightPanel();
            }
            if (refPanel != null) {
	            // The key starts as "-1" for a remote panel and "0" otherwise. When a current
	            // directory exists it is replaced by the protocol name, and the path and sort
	            // settings come from the panel's ColumnConfig comparator.
	            String key = refPanel.isRemote() ? "-1" : "0";
	            RemoteFile directory = refPanel.getCurrentFile();
	            if (directory != null) {
	                BaseSite adapter = directory.getInfo();
	                key = adapter.getProtocolName();
	                path = directory.getPath();
	                column = ((ColumnConfig) refPanel.getRowComparator()).sortColumn;
	                ascending = ((ColumnConfig) refPanel.getRowComparator()).sortOrder;
	            }
	            tabStates.add(new TabState(key, path, column, ascending));
            }
        } else {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                FilePanel panel = (FilePanel) tabs.getComponentAt(i);
                String key = panel.isRemote() ? "-1" : "0";
                RemoteFile directory = panel.getCurrentFile();
                if (directory != null) {
                    BaseSite adapter = directory.getInfo();
                    key = adapter.getProtocolName();
                    path = directory.getPath();
                    column = ((ColumnConfig) panel.getRowComparator()).sortColumn;
                    ascending = ((ColumnConfig) panel.getRowComparator()).sortOrder;
                }
                tabStates.add(new TabState(key, path, column, ascending));
            }
        }
        return tabStates;
    }
    //////////////////////////////
    //
    // Tab panes
    //
    //////////////////////////////

    /**
     * Refresh the title of the given panel's tab, or of all tabs when the panel is null.
     */
    public final void refreshTabTitles(FilePanel panel) {
        // The side is chosen by isFinished: true means the local tabs. A side with a single panel
        // has no tab to retitle. A null panel refreshes every side that has more than one panel.
        if (panel != null) {
            DirectoryTabs tabs;
            if (panel.isFinished()) {
                if (localTabCount <= 1) {
                    return;
                }
                tabs = localTabs;
            } else {
                if (remoteTabCount <= 1) {
                    return;
                }
                tabs = remoteTabs;
            }
            refreshTabTitlesIn(tabs, panel);
            return;
        }
        if (localTabCount > 1) {
            refreshTabTitlesIn(localTabs, null);
        }
        if (remoteTabCount > 1) {
            refreshTabTitlesIn(remoteTabs, null);
        }
    }
    private static void refreshTabTitlesIn(JTabbedPane tabs, FilePanel panel) {
        // Only the given panel's tab is updated when one is passed; otherwise every tab on the
        // side is.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            FilePanel cur = (FilePanel) tabs.getComponentAt(i);
            if (panel != null && cur != panel) {
                continue;
            }
            // The tooltip label is L or R followed by the 1-based position, for example [R3] for
            // the third tab.
            String prefix = "[L";
            if (!cur.isFinished()) prefix = "[R";
            String label = prefix + (i + 1) + "]";
            String path = StringUtil.tran("Untitled");
            String tip = "";
            Icon icon = AppContext.folderIcon;
            RemoteFile directory = cur.getCurrentFile();
            // The title falls back from the folder name to its full path, and to the translated
            // Untitled when there is no directory; the icon and tooltip type come from the site
            // adapter when present.
            if (directory != null) {
                path = directory.getName();
                if ((path == null) || path.equals("")) {
                    path = directory.getPath();
                }
                BaseSite adapter = directory.getInfo();
                if (adapter != null) {
                    icon = adapter.getIcon();
                    tip = adapter.getTypeName() + ": " + directory.getPath();
                }
            }
            String thread = "";
            // Bundled panels get a translated Thread 1 marker after the name.
            if (cur.isBundled()) {
                thread += "[" + StringUtil.tran("Thread") + " 1]";
            }
            // Short names (under 5 characters) are padded with one space on each side, and long
            // ones (over 15) keep only the last 13 characters after three dots. For example,
            // very_long_folder_name (21 characters) becomes ...g_folder_name.
            if (path.length() < 5) {
                path = " " + path + " ";
            } else if (path.length() > 15) {
                path = "..." + path.substring(path.length() - 13);
            }
            tabs.setTitleAt(i, " " + path + " " + thread);
            tabs.setIconAt(i, icon);
            tabs.setToolTipTextAt(i, label + " " + tip);
            // A single target is done once its tab has been updated, so the method returns early.
            if (panel != null) {
                tabs.invalidate();
                return;
            }
        }
        // Getting here with a panel means no tab holds it, which is logged; a full refresh just
        // invalidates the pane.
        if (panel == null) {
            tabs.invalidate();
            return;
        }
        log.error("Failed to find the Panel in Tabs");
    }
    /**
     * Panels per side: 0 means none, 1 means the panel sits directly in mainSplitPane, 2 or more
     * means all of them are in the side's DirectoryTabs. Only addTab and removeTab change these
     * counts.
     */
    int localTabCount = 0;
    int remoteTabCount = 0;
    DirectoryTabs localTabs = new DirectoryTabs();
    DirectoryTabs remoteTabs = new DirectoryTabs();
    /**
     * Determine the index of the tab for the given panel.
     * @param leftPanel the panel to look for.
     * @return the index or -1 if not found.
     */
    public final int getTabIndex(FilePanel leftPanel) {
        // The side is picked by isFinished, as in refreshTabTitles. A side with one panel answers
        // 0 only when the panel is the one AppContext holds for that side, and -1 otherwise.
        if (leftPanel == null) {
            return -1;
        }
        JTabbedPane tabs;
        if (leftPanel.isFinished()) {
            if (localTabCount <= 1) {
                if (AppContext.getInstance().getLeftPanel() == leftPanel) {
                    return 0;
                } else {
                    return -1;
                }
            }
            tabs = localTabs;
        } else {
            if (remoteTabCount <= 1) {
                if (AppContext.getInstance().getRightPanel() == leftPanel) {
                    return 0;
                } else {
                    return -1;
                }
            }
            tabs = remoteTabs;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            FilePanel panel = (FilePanel) tabs.getComponentAt(i);    
            if (panel == leftPanel) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Remove the panel's tab from the given side; the last tab on a side is kept.
     * @param af the panel to remove.
     * @param leftPanel true for the left side, false for the right side.
     */
    protected final void removeTab(FilePanel af, boolean leftPanel) {
        // A side's last remaining panel is never removed; the count is decremented before the
        // panel is taken out of the tab pane.
        if (af == null) {
            log.error("panel is null and cannot be removed");
            return;
        }
        int newTabCount;
        JTabbedPane tab;
        if (leftPanel) {
            if (localTabCount == 1) return;
            tab = localTabs;
            newTabCount = --localTabCount;
        } else {
            if (remoteTabCount == 1) return;
            tab = remoteTabs;
            newTabCount = --remoteTabCount;
        }
        tab.remove(af);
        // Going down to one panel undoes the tab form: the remaining panel is taken out of the tab
        // pane and placed directly in the split pane, which replaces the tab pane in that slot.
        if (newTabCount == 1) {
            if (tab.getTabCount() != 1) {
                log.error("Tab count is not consistent!");
                return;
            }
            FilePanel nextComponent = (FilePanel) tab.getComponentAt(0);
            tab.remove(0);
            // The divider is saved first and restored afterwards, because replacing a split
            // component can move it.
            int divider = mainSplitPane.getDividerLocation();
            if (leftPanel) {
                mainSplitPane.add(nextComponent, JSplitPane.LEFT);
                AppContext.getInstance().setLeftPanel(nextComponent);
            } else {
                mainSplitPane.add(nextComponent, JSplitPane.RIGHT);
                AppContext.getInstance().setRightPanel(nextComponent);
            }
            AppContext.getInstance().setActivePanel(nextComponent);
            nextComponent.activatePane();
            mainSplitPane.setDividerLocation(divider);
        } else {
            // With two or more panels left, the tab now selected becomes the side's panel and the
            // active one.
            FilePanel selected = (FilePanel) tab.getSelectedComponent();
            if (leftPanel) {
                AppContext.getInstance().setLeftPanel(selected);
            } else {
                AppContext.getInstance().setRightPanel(selected);
            }
            AppContext.getInstance().setActivePanel(selected);
            selected.activatePane();
        }
        // The removed panel is cleaned up last: synchronized browsing is switched off, and a
        // remote panel is unbundled, refreshed or has its loading stopped, in that order of
        // precedence.
        if (af.isSyncBrowsing()) {
        	af.toggleSyncBrowsing();
        }
        if (af.isRemote()) {
        	if (((RemoteDirectoryPanel) af).isBundled()) {
        		((RemoteDirectoryPanel) af).unbundle(true);
        	} else if (((RemoteDirectoryPanel) af).needsRefresh()) {
                ((RemoteDirectoryPanel) af).refresh();
        	} else {
	            ((RemoteDirectoryPanel) af).stopLoading();
        	}
        }
    }
    
    /**
     * Add a tab to the appropriate side.
     * @param isFileSystem true: RemoteDirectoryPanel, false: BrowserView
     * @param isLeftPanel true for the left side, false for the right side
     * @param file the directory to open, or null if default.
     * @param comparator The sorting order to apply to the new tab.
     * @param overlap when set, no tab is added if one already shows the same site.
     */
    public final void addTab(boolean isFileSystem, boolean isLeftPanel, RemoteFile file, Comparator comparator, boolean overlap) {
        // Left-side panels are refused while sorting is off, the same option that hides the left
        // pane in the constructor. A null comparator becomes column 0 ascending.
        if (!GlobalOptions.getInstance().isSortEnabled() && isLeftPanel) {
            return;
        }
        if (comparator == null) {
            comparator = new ColumnConfig(0, true);
        }
        JTabbedPane tabs;
        int tabCount;
        if (isLeftPanel) {
            tabs = localTabs;
            tabCount = localTabCount;
        } else {
            tabs = remoteTabs;
            tabCount = remoteTabCount;
        }
        
        // The divider is saved before the components change so it can be restored at the end.
        int width = mainSplitPane.getDividerLocation();
        // Duplicate checking applies only with overlap set, a file-system panel and a known file.
        // The new file's site is compared with the root directory site of each remote panel on
        // that side, and a match returns without adding anything.
        if (overlap && isFileSystem && file != null) {
            FilePanel panel = null;
            if (tabCount == 1) {
                if (isLeftPanel) {
                    panel = (FilePanel) mainSplitPane.getLeftComponent();
                } else {
                    panel = (FilePanel) mainSplitPane.getRightComponent();
                }
                if (panel != null && panel.isRemote()) {
                    if (((RemoteDirectoryPanel) panel).getRootDir() != null) {
                        FtpFile ken = ((RemoteDirectoryPanel) panel).getRootDir();
                        if (ken != null && ken.getInfo() != null
                            && file.getInfo() != null) {
                            if (((Site) file.getInfo()).isSameSite((Site) ken.getInfo(), false)) {
                                return;
                            }
                        }
                    }
                }
            } else if (tabCount > 1) {
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    panel = (FilePanel) tabs.getComponentAt(i);
                    if (panel != null && panel.isRemote()) {
                        if (((RemoteDirectoryPanel) panel).getRootDir() != null) {
                            FtpFile ken = ((RemoteDirectoryPanel) panel).getRootDir();
                            if (ken != null && ken.getInfo() != null
                                && file.getInfo() != null) {
                                if (((Site) file.getInfo()).isSameSite((Site) ken.getInfo(), false)) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The count is raised before the panel is built; tabCount still holds the old value, which
        // the steps below test.
        if (isLeftPanel) {
            localTabCount++;
        } else {
            remoteTabCount++;
        }
        FilePanel panel;
        // isFileSystem true builds a RemoteDirectoryPanel, and false builds a BrowserView.
        if (isFileSystem) {
            panel = new RemoteDirectoryPanel(file, comparator, isLeftPanel);
        } else {
            panel = new BrowserView(file, comparator, isLeftPanel);
        }
        // The first panel goes directly into the split slot, replacing whatever occupied it.
        if (tabCount == 0) {
            if (isLeftPanel) {
                mainSplitPane.setLeftComponent(panel);
            } else {
                mainSplitPane.setRightComponent(panel);
            }
        } else if (tabCount == 1) {
            // Going from one panel to two moves the existing panel out of the split slot into the
            // tab pane at index 0 and puts the tab pane into the slot.
            FilePanel otherPanel = null;
            if (isLeftPanel) {
                otherPanel = (FilePanel) mainSplitPane.getLeftComponent();
            } else {
                otherPanel = (FilePanel) mainSplitPane.getRightComponent();
            }
            mainSplitPane.remove(otherPanel);
            if (isLeftPanel) {
                mainSplitPane.add(tabs, JSplitPane.LEFT);
            } else {
                mainSplitPane.add(tabs, JSplitPane.RIGHT);
            }
            tabs.add(otherPanel, 0);
            
            refreshTabTitles(otherPanel);
        }
        if (tabCount > 0) {
        	// The new panel is inserted right after the selected tab and then selected. For
        	// example, with three tabs and index 1 selected it lands at index 2. On the move from
        	// one to two panels, the tab pane selects its first tab when it is added, so the new
        	// one goes to index 1.
        	int index = tabs.getSelectedIndex() + 1;
        	tabs.add(panel, index);
        	refreshTabTitles(panel);
        	tabs.setSelectedIndex(index);
        }
        
        // The new panel becomes the side's panel (chosen by isFinished) and the active panel, then
        // takes keyboard focus.
        if (panel.isFinished()) {
            AppContext.getInstance().setLeftPanel(panel);
        } else {
            AppContext.getInstance().setRightPanel(panel);
        }
        AppContext.getInstance().setActivePanel(panel);
        panel.activatePane();
        if (panel.fileTable != null) {
            panel.fileTable.requestFocus();
        }
        // A location of -1 means none was ever set, so the divider goes to half the split width.
        if (width == -1) {
            width = mainSplitPane.getWidth() / 2;
        }
        mainSplitPane.setDividerLocation(width);
    }
    /**
     * The editor starts with a null site and is refreshed before the wizard is shown, so no
     * earlier site's values remain.
     */
    protected static void showNewSite() {
        SiteWizard sw = new SiteWizard(AppContext.getInstance().getMainWindow());
        sw.getEditor().setSite((Site) null);
        sw.getEditor().refresh();
        sw.setVisible(true);
    }
    protected static void launchOffline() {
        DialogUtil.launchProcess("javaws", "-offline " + AppContext.getInstance().offlineJnlpUrl, null, null);
    }
    protected static void openForum() {
        DialogUtil.openUrl(AppContext.forumUrl);    
    }
    protected static void launchWebStart() {
        DialogUtil.launchProcess("javaws", AppContext.getInstance().jnlpUrl, null, null);
    }
    /**
     * Re-applies the enabled state of the layout and disconnect actions and then updates the
     * toolbar; the toolbar check matters before the constructor has created it.
     */
    public final void refreshActions() {
        this.layoutAction.setEnabled(this.layoutAction.isEnabled());    
        this.disconnectAction.setEnabled(this.disconnectAction.isEnabled());
        if (toolBar != null) {
        	toolBar.refreshEnabled();
        }
    }
    protected final void showRegistration() {
        // The registration dialog opens only while the security action is enabled.
        if (securityAction.isEnabled()) {
            RegistrationDialog dlg = new RegistrationDialog(AppContext.getInstance().getMainWindow());
            dlg.setVisible(true);
        } else {
            securityAction.setEnabled(false);
        }
    }
    protected static void showAdhocSchedule() {
        ScheduleDialog dlg = new ScheduleDialog(AppContext.getInstance().getMainWindow(), 0);
        dlg.setVisible(true);
    }
    protected static void showSyncHelper() {
        SyncDialog nextSyncDialog = new SyncDialog(AppContext.getInstance().getMainWindow(), null, false);
        nextSyncDialog.setVisible(true);
    }
    /**
     * Each call starts a new thread running MainFrameStartupTask; nothing here waits for it.
     */
    public static void startBackgroundTask() {
        Thread quick = new Thread(new MainFrameStartupTask());
        quick.start();
    }
    public final void exit(boolean visual) {
        // Confirmation is asked only for a non-visual exit while a queue exists and its status is
        // not 2. Only an explicit No cancels; closing the question box counts as confirming.
        boolean confirmed = true;
        if (!visual && getQueueManager() != null && getQueueManager().getQueueController().getStatus() != 2) {
            int option =
                JOptionPane.showConfirmDialog(
                	AppContext.getInstance().getMainWindow(),
                    StringUtil.tran("Are you sure to exit while the queue is still transferring?"),
                    StringUtil.tran("Confirm"),
                    JOptionPane.YES_NO_OPTION);
            confirmed = option != JOptionPane.NO_OPTION;
        }
        if (confirmed) {
            // Everything below runs inside a try whose finally disposes the frame and exits, so a
            // failure in any step still ends a frame-hosted program.
            AppContext.getInstance().setShuttingDown(false);
			try {
				// A queue with rows is saved automatically before the transfers are cleared below.
				if (AppContext.getInstance().getTransferModel().getRowCount() > 0) {
					getQueueManager().autoSaveQueue(false);
				}
				if (getQueueManager() != null) {
					AppContext.getInstance().getTransferModel().clearTransfers();
					getQueueManager().refreshMenuStates();
				}
		        // Window size, both split dividers, the layout mode and the toolbar divider are
		        // saved to PluginLoader before the window is hidden.
		        PluginLoader settings = PluginLoader.getInstance();
		        settings.setWidth(hostContainer.getWidth());
		        settings.setHeight(hostContainer.getHeight());
				settings.setQueueHPos(queueSplitPane.getDividerLocation());        
		        settings.setQueueVPos(mainSplitPane.getDividerLocation());        
		        settings.setLayoutMode(AppContext.getInstance().getLayoutState().getLayoutMode());
		        settings.setDividerLeft(this.toolBar.getDividerPosition());
		        settings.saveSettings();
				// The host is hidden before transfers are stopped and files cleaned up, so the
				// user no longer sees the window during those steps.
				hostContainer.setVisible(false);
				
				AppContext.getInstance().getTransferModel().stopTransfers();
				
				// Save record of shutdown
				Bootstrap.getInstance().recordExit(null, new Date());
				
				// Temporary files are removed and ShutdownManager is switched off before the exit
				// task starts.
				TempFiles.clearTempFiles();

				ShutdownManager.setEnabled(false);
				
				MainFrameExitTask exiting = new MainFrameExitTask(this);
				Thread timerThread = new Thread(exiting);
				// The exit task runs on a daemon thread, so it cannot keep the program alive by
				// itself.
				timerThread.setDaemon(true);
				timerThread.start();

				if (hostContainer instanceof JFrame) {
				    // The lock is local and never notified, so for a frame host this waits the
				    // full 10 seconds (unless interrupted) to give the exit task time before the
				    // program ends.
				    Object lock = new Object();
				    synchronized (lock) {
				        try {
				            lock.wait(10000);
				        } catch (InterruptedException e) {
				            log.error("Exit wait interrupted" + e.getMessage(), e);
				        }
				    }
				}
			} catch (Exception ex) {
			    log.error(ex.getMessage(), ex);
			} finally {
			    // Only a frame host is disposed and the JVM stopped; an applet host is left
			    // running after the cleanup above.
			    if (hostContainer instanceof JFrame) {
					((JFrame) hostContainer).dispose();
					System.exit(0);
				}
			}
		}
	}
	/**
	 * Action for "Duplicate to other pane"
	 */
	public final DuplicateToOtherPaneAction createDuplicateToOtherPaneAction(boolean isLocal, boolean isFileSystem, RemoteFile initialDirectory, Comparator comparator) {
	    // Builds a new action for each call, carrying the side, panel kind, start folder and sort
	    // order it should reuse.
	    return new DuplicateToOtherPaneAction(this, isLocal, isFileSystem, initialDirectory, comparator);
	}
	/**
	 * Action for "Duplicate tab"
	 */
	public final DuplicateTabAction createDuplicateTabAction(boolean isLocal, boolean isFileSystem, RemoteFile initialDirectory, Comparator comparator) {
	    return new DuplicateTabAction(this, isLocal, isFileSystem, initialDirectory, comparator);
	}

	public final ShowThreadWorkersAction getSiteListing() {
		return queueMonitor;
	}

	public final SecurityAction getDefaultAction() {
		return securityAction;
	}

    private LayoutAction layoutAction = new LayoutAction(this);
	public final LayoutAction getLayoutAction() {
		return layoutAction;
	}

	/**
	 * Maps true to remoteTabPanel and false to localTabPanel; the constructor calls it with false
	 * then true for the File > Tab submenu.
	 */
	private TabPanel getTabPanel(boolean left) {
		return left ? remoteTabPanel : localTabPanel;
	}

	/**
	 * Each call returns a new TabPanel bound to this screen; the directory passed to it is null.
	 */
	public final TabPanel createTabPanel(boolean switchSide, boolean isRemote, RemoteFile initialDirectory, Comparator comparator) {
            return new TabPanel(this, switchSide, isRemote, null, comparator);
    }

	public final SiteManagerAction2 getSiteManagerTree() {
		return siteManagerAction;
	}
    public static String fetchUrl(String url) throws IOException {
		// Performs a GET that follows redirects through the configured default proxy, with a 30
		// second connection timeout. It returns the body as text for a 2xx status and null for any
		// other status.
		String responseData = null;
		HttpGetRequest retriever = new HttpGetRequest(url);
		retriever.setFollowRedirects(true);
		BufferedInputStream serverChannel = null;
		ByteArrayOutputStream dumping = null;
        WebClient client = new WebClient(new SimpleConnectionManager());
        // The proxy is looked up from the global options on each call, so a changed proxy setting
        // takes effect the next time.
        ServiceFactory.configure(client, GlobalOptions.getInstance().findProxy(GlobalOptions.getInstance().getDefaultProxy()));
        ConnectionParams params = client.getConnectionManager().getParams();
        final int TIME_OUT_DURATION = 30000; // 30 seconds
        DefaultConnectionParams defaultParams = (DefaultConnectionParams) params;
        params.setIntParameter("http.connection.timeout", TIME_OUT_DURATION);
        try {
            int response;
            // Only statuses 200 to 299 read the body; anything else leaves responseData null.
            if ((response = client.execute(retriever)) >= 200 && response < 300) {
                dumping = new ByteArrayOutputStream();
				InputStream inputStream = retriever.getResponseStream();
				serverChannel = new BufferedInputStream(inputStream);
				int read;
				// The body is read in 1024-byte chunks until read returns -1, and then converted
				// with ByteArrayOutputStream.toString, which uses the platform's default charset.
				byte[] data = new byte[1024];
				while ((read = serverChannel.read(data, 0, 1024)) >= 0) {
					dumping.write(data, 0, read);
				}
                responseData = dumping.toString();
            }
        } finally {
			// The request is released and both streams closed even when execute throws; close
			// errors are ignored, but an IOException from the request itself still reaches the
			// caller.
			retriever.release();
			if (serverChannel != null) {
				try {
					serverChannel.close();
				} catch (IOException ex) {
				}
			}
			if (dumping != null) {
				try {
					dumping.close();
				} catch (IOException ex) {
				}
			}
		}
		return responseData;
    }
    private static String urlEncode(String text) {
    	// Form-encodes the text as UTF-8, so spaces become + and reserved characters become %XX;
    	// for example a b&c becomes a+b%26c. On an encoding error the input is returned unchanged,
    	// and a null result becomes an empty string.
    	String result = text;
    	try {
    	    result = URLEncoder.encode(text, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		log.error("URL Encode error:" + e.getMessage());
    	}
		if (result == null) {
			result = "";
		}
        return result; 
    }

    private static boolean requestEvaluationLicense(String userName, String email, int productType) {
    	// The license server address comes from a system property, with ImageLoader.HOME_PAGE plus
    	// the script name as the default; the parameters follow the ?.
    	String method = System.getProperty("crossftp.licenseServer", ImageLoader.HOME_PAGE + "geteval.php") + "?";
    	String version = "ver=1.96.2";
	    String os = "&os=";
	        String osName = System.getProperty("os.name");
	        if (osName == null) osName = "Unknown";
	    // The OS value is the name, v, and the version, encoded together; a missing os.name
	    // becomes Unknown.
	    os += urlEncode(osName + " v " + System.getProperty("os.version"));
	    String userNameStr = "&userName=" + urlEncode(userName);
	    String emailStr = "&email=" + urlEncode(email);
	    String productTypeStr = "&licType=" + urlEncode(String.valueOf(productType));
    	
    	// Every value is URL-encoded before concatenation. For example, a user name a b is sent as
    	// &userName=a+b.
    	String requestString = 
    		method +
    		version +
            os +
            userNameStr +
            emailStr + 
            productTypeStr;
    	
        try {
            // A non-empty reply that passes LicenseChecker2.verify is stored as the register code,
            // the title gains the version text, and the retrieve time and register version are
            // saved before true is returned.
            String productKey = fetchUrl(requestString);
            if (productKey != null && !productKey.equals("")) {
                if (LicenseChecker2.verify(productKey)) {
                    GlobalOptions.getInstance().setRegisterCode(productKey);
                    AppContext.getInstance().title = AppContext.getInstance().title + " " + AppContext.getInstance().getVersionString();
                    GlobalOptions.getInstance().setRegisterRetrieveTime(System.currentTimeMillis());
                    GlobalOptions.getInstance().setRegisterVersion("1.96.2");
                    GlobalOptions.getInstance().saveOptions();
                    return true;
                }
            } else {
                // An empty or missing reply still saves the retrieve time, which the trial check
                // in the constructor reads later.
                GlobalOptions.getInstance().setRegisterRetrieveTime(System.currentTimeMillis());
                GlobalOptions.getInstance().saveOptions();
                return false;
            }
        } catch (Exception e) {
            // Network or parsing failures are logged as warnings and reported as false instead of
            // being thrown.
            log.warn("Failed to retrieve evaluation license", e);
            return false;
        }
        // Reached when a reply was received but failed verification; nothing is saved in that
        // case.
        return false;
    }

    // ------------------------------------------------------------------
    // Entry points that the actions and other windows use
    // ------------------------------------------------------------------

    protected static void showBatchDownload() {
        // Each of these helpers opens a dialog owned by the main window and waits in setVisible
        // until it closes.
        AddBatchDownloadDialog dlg = new AddBatchDownloadDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);
    }
    protected static void showClearCache() {
        ClearSessionCacheDialog dlg = new ClearSessionCacheDialog(AppContext.getInstance().getMainWindow());
        dlg.setVisible(true);
    }
    protected static void openHelp() {
        DialogUtil.openUrl(AppContext.HELP_URL);
    }
    /**
     * Acts only when a panel is active; otherwise nothing happens.
     */
    protected static void invertSelection() {
        FilePanel panel = (FilePanel) AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.invertSelection();
        }
    }
    /** Refreshes the tool bar and actions after files were queued. */
    public static void refreshPanes() {
        // Goes through AppContext rather than an instance, so it can be called from static code;
        // with no registered screen it does nothing.
        MainFrame screen = AppContext.getMainFrame();
        if (screen != null) {
            screen.refreshActions();
        }
    }
    /** Refreshes the actions after files were dropped or a queue was loaded (the start-up work runs once, from the launcher). */
    public static void startUpdateThread() {
        refreshPanes();
    }
    /** Opens the site editor on a new site. */
    public static void openDirectorySync() {
        showNewSite();
    }
    /** "New tab" items of a pane's "Tab" menu. */
    public final TabPanel createTabItem(boolean switchSide, boolean isRemote, RemoteFile initialDirectory, Comparator comparator) {
        return createTabPanel(switchSide, isRemote, initialDirectory, comparator);
    }
    public final DuplicateTabAction createCloneTabItem(boolean isLocal, boolean isFileSystem, RemoteFile initialDirectory, Comparator comparator) {
        return createDuplicateTabAction(isLocal, isFileSystem, initialDirectory, comparator);
    }
    public final DuplicateToOtherPaneAction createMoveTabItem(boolean isLocal, boolean isFileSystem, RemoteFile initialDirectory, Comparator comparator) {
        return createDuplicateToOtherPaneAction(isLocal, isFileSystem, initialDirectory, comparator);
    }
    public final QuickConnectToolBar getToolbar() {
        return getToolBar();
    }
    public final SiteManagerAction2 getSiteManagerAction() {
        return siteManagerAction;
    }
    public final ConnectAction getConnectAction() {
        return connectAction;
    }
    public final void updateToolbar() {
        refreshActions();
    }
    /** The Register item of the Help menu. */
    public final SecurityAction getRegisterMenuItem() {
        return securityAction;
    }
    /** The view of the local file system used by the local panes. */
    public final javax.swing.filechooser.FileSystemView getFileSystemView() {
        return javax.swing.filechooser.FileSystemView.getFileSystemView();
    }
    /** The window holding the screen. */
    public final JFrame getWindow() {
        // Returns the host frame when there is one, and this MainFrame itself when the screen runs
        // inside an applet.
        return hostContainer instanceof JFrame ? (JFrame) hostContainer : this;
    }
    public final JFrame getRootWindow() {
        // Prefers the frame AppContext holds and falls back to this screen.
        return AppContext.getInstance().getFrame() != null ? AppContext.getInstance().getFrame() : this;
    }
    public final MainFrame getMainFrame() {
        return this;
    }
    public final FilePanel getLeftPanel() {
        return AppContext.getInstance().getLeftPanel();
    }
    public final FilePanel getRightPanel() {
        return AppContext.getInstance().getRightPanel();
    }
    public final QueuePanel getQueue() {
        return getQueueManager();
    }
    /** The queue view beside which the thread index is drawn. */
    public final QueuePanel getActiveTab() {
        return getQueueManager();
    }
    public final javax.swing.JTable getQueueTable() {
        // Returns null instead of failing when no transfer panel exists yet.
        return getQueueManager() != null ? getQueueManager().getQueueTable() : null;
    }
    public final MessageSink getStatusLog(Cancelable owner) {
        return AppContext.getInstance().getStatusLog(owner);
    }
    /** Selects the tab that holds the pane. */
    public final void activatePanel(FilePanel panel) {
        // A side's single panel sits directly in the split pane and is in neither tab pane, so for
        // it nothing is selected.
        if (localTabs.indexOfComponent(panel) >= 0) {
            localTabs.setSelectedComponent(panel);
        } else if (remoteTabs.indexOfComponent(panel) >= 0) {
            remoteTabs.setSelectedComponent(panel);
        }
    }
    /** A pane changed its folder or bundle state: refresh its tab title and the actions. */
    public final void bundleChanged(FilePanel panel) {
        refreshTabTitles(panel);
        refreshActions();
    }

    /**
     * Static forwarder that lets code outside this class run the private license request; the
     * screen argument is not read.
     */
    static boolean access$800(MainFrame screen, String userName, String email, int productType) {
        return requestEvaluationLicense(userName, email, productType);
    }
}

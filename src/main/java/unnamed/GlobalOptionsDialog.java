/*
 * Builds a modal, tabbed dialog that shows and edits the settings held by the GlobalOptions
 * singleton. The constructor creates and lays out every control in initComponentsNew.
 * configureComponents then applies the edition restrictions, wires the tables and buttons, and
 * ends with loadSettings, which copies the stored values into the controls. Until OK is pressed,
 * edits live only in the controls and in dialog-owned state: the proxy list, the default proxy
 * name, the thread colour model and the event table. On OK, actionPerformed checks the speed
 * limits against the IO block, writes every value back, pushes some changes to running parts of
 * the application, saves, disposes and may switch the look and feel. The static helpers each take
 * the dialog plus an event and give the many small listener classes their bodies, reading the
 * package-private fields directly.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The dialog is its own ActionListener, but actionPerformed acts only when the event source is
 * cancelButton or okButton, compared by reference. helpButton is registered here too; it matches
 * neither branch, so its page is opened by the OptionsHelpListener that initComponentsNew
 * attaches.
 */
public class GlobalOptionsDialog extends JDialog
    implements java.awt.event.ActionListener
{
	/**
	 * Shared by all instances and by the static helpers. It records locale and look-and-feel
	 * lookup misses, port range and address errors, look-and-feel switches and the sound files
	 * played.
	 */
	static Log log = LogFactory.getLog(GlobalOptionsDialog.class);

	/**
	 * Entry i stands for stored case conversion value i + 1: loadSettings subtracts 1 and
	 * actionPerformed adds 1. For example, a stored 3 selects index 2, Uppercase. The texts are
	 * translated once, when the class loads, so a locale change shows here only after a restart.
	 */
	private static String[] nameCaseOptions = 
	{
		StringUtil.tran("Dont_convert"),
		StringUtil.tran("Lowercase"),
		StringUtil.tran("Uppercase"),
		StringUtil.tran("First_Letter_Uppercase")
	};

	/**
	 * Holds the same entries as nameCaseOptions and backs the download combo. The two arrays must
	 * keep the same order, because both combos use the same plus-one mapping to stored values.
	 */
	private static String[] nameCaseOptionsCopy = 
	{
		StringUtil.tran("Dont_convert"),
		StringUtil.tran("Lowercase"),
		StringUtil.tran("Uppercase"),
		StringUtil.tran("First_Letter_Uppercase")
	};

	/**
	 * Backs passwordModeCombo, which sits beside the verify-server-certificates label. Its index
	 * is stored with no offset: 0 for the first entry up to 2 for the last.
	 */
	private static String[] permissionOptions = 
	{
			StringUtil.tran("Allow All"),
			StringUtil.tran("Default"),
			StringUtil.tran("Strict")
	};

	/**
	 * Public, so code outside this class can read these two column headings; nothing in this class
	 * refers to them.
	 */
	public static final String[] proxyAndStatusColumns = {
		StringUtil.tran("Proxy_Server_List"),
		StringUtil.tran("Status")
	};

	/**
	 * Column headings for eventTable. Column 0 holds the event name. Columns 1, 2 and 3 line up
	 * with rows 0, 1 and 2 of the soundTriggers arrays, and with the column numbers that the
	 * sound, trigger command and trigger parameter handlers write to.
	 */
	private static String[] logEventOptions = 
	{
		StringUtil.tran("Event"),
		StringUtil.tran("Sound"),
		StringUtil.tran("Trigger_Command"),
		StringUtil.tran("Parameters"),
	};

	/**
	 * Entry 0 is shown whenever the stored per-site login limit is Integer.MAX_VALUE or not
	 * positive. The combo is editable, so any number can be typed. On save, the editor text goes
	 * to EmailUtil.parseIntOrDefault with 0 as the second argument.
	 */
	private static String[] connectionCountOptions = 
	{
		StringUtil.tran("Unlimited"),
		"1",
		"2",
		"3",
		"4"
	};

	/**
	 * The selected index plus one is stored as a short permission inheritance value, and
	 * loadSettings subtracts one again. For example, from Parent is index 1 and is stored as 2.
	 */
	private static String[] permissionLevelOptions = 
	{
		StringUtil.tran("No Inheritance"),
		StringUtil.tran("from Parent"),
		StringUtil.tran("from Source") + " (FXP)",
		StringUtil.tran("Default Permission")
	};

	/**
	 * Stored as index plus one: auto-detect is 1, binary is 2 and ASCII is 3.
	 */
	private static String[] transferModeOptions = 
	{
		StringUtil.tran("Auto_Detect"),
		StringUtil.tran("Binary"),
		StringUtil.tran("ASCII")
	};

	/**
	 * These protocol words are shown without translation. They are stored as index plus one, so
	 * PASV is 1 and PORT is 2. A stored 0 therefore leads to setSelectedIndex(-1), which clears
	 * the selection.
	 */
	private static String[] connectionModeOptions = 
	{
		"PASV",
		"PORT"
	};

	/**
	 * The anti-idle command index is stored directly, 0 to 4, with the translated random entry
	 * last at index 4.
	 */
	private static String[] keepAliveCommandOptions = 
	{
		"NOOP",
		"PWD",
		"LIST",
		"CWD .",
		StringUtil.tran("Random")
	};

	/**
	 * Backs the drag-and-drop combo, whose index is stored directly. On load, a stored value at or
	 * beyond the item count falls back to index 1.
	 */
	private static String[] queueActionOptions = 
	{
		StringUtil.tran("Queue"),
		StringUtil.tran("Transfer")
	};

	/**
	 * The remote double-click index is stored directly. Out-of-range stored values fall back to
	 * index 2, the third entry.
	 */
	private static String[] remoteDoubleClickOptions =
	{
		StringUtil.tran("Queue"),
		StringUtil.tran("Transfer"),
		StringUtil.tran("nothing")
	};

	/**
	 * Has one more entry than the remote list, so the two combos have different valid ranges.
	 * Out-of-range stored values fall back to index 3, the last entry.
	 */
	private static String[] localDoubleClickOptions =
	{
		StringUtil.tran("Queue"),
		StringUtil.tran("Transfer"),
		StringUtil.tran("nothing"),
		StringUtil.tran("Open")
	};
	
	/**
	 * The order is top, left, right, bottom, which does not follow the JTabbedPane constants. That
	 * is why loadSettings and actionPerformed translate between index and constant with explicit
	 * switch statements.
	 */
	private static String[] tabPositionOptions = {
		StringUtil.tran("Top"),
		StringUtil.tran("Left"),
		StringUtil.tran("Right"),
		StringUtil.tran("Bottom")
	};

	/**
	 * Backs tlsSniCombo. Index 0 means SNI support is true and index 1 means false, both on load
	 * and on save.
	 */
	private static String[] encodingOptions = {
		StringUtil.tran("Enabled"),
		StringUtil.tran("Disabled")
	};

	/**
	 * Holds one Color per queue thread. loadSettings fills 100 entries, chooseQueueColor replaces
	 * entries in place, and actionPerformed reads them back by index. The list is built on this
	 * model, so replacements repaint without further calls.
	 */
	DefaultListModel	colorListModel = new DefaultListModel();
	/**
	 * Created in the constructor with edition-dependent bounds. It has to exist before
	 * initComponentsNew runs, because that method installs it as the model of
	 * connectRetryDelayModelSpinner.
	 */
	private SpinnerNumberModel connectRetryModel = null;

	/**
	 * Created during field initialisation with this dialog. configureComponents passes it to
	 * TabbedPaneUtil.installTabHandler.
	 */
	private CancelAction	actionListener	= new CancelAction(this);
	/**
	 * A static cache shared by every dialog instance. It is filled either by
	 * loadLookAndFeelsAndLocales or lazily by loadSettings. localeCombo item i is built from
	 * element i, and actionPerformed indexes this array with the combo index, so the array must
	 * not be replaced while a dialog is open.
	 */
	private static Locale[] availableLocales = null;
	/**
	 * A static cache like availableLocales. lookAndFeelCombo item i names element i, and
	 * actionPerformed maps the selected index straight back into this array.
	 */
	private static UIManager.LookAndFeelInfo[] installedLookAndFeels = null;
	/**
	 * Set only when OK finds a look-and-feel class that differs from the stored one. It is checked
	 * after dispose, to decide whether to switch the live look and feel.
	 */
	private boolean lookAndFeelChanged = false;
	/**
	 * Working copy of the proxy entries; the edit and delete helpers cast its elements to
	 * ProxyConfig. The same list object is handed to ProxyTableModel and ProxyDialog2.
	 * loadSettings refills it in place, and OK copies it back into the options, so Cancel discards
	 * proxy edits.
	 */
	List triggerFileList = new Vector();
	/**
	 * Holds the name of the default proxy, not an address. loadSettings loads it from
	 * getDefaultProxy, makeSelectedProxyDefault sets it, deleting that proxy clears it, and OK
	 * saves it with setDefaultProxy.
	 */
	String activeModeAddress = null;

	/**
	 * The fields without private are read and written by the static helpers further down. Several
	 * of those helpers serve more than one component and tell them apart by comparing the event
	 * source with these fields.
	 */
	JButton soundBrowseButton;
    private JButton cancelButton;
    JButton commandBrowseButton;
    JButton commandHintButton;
    private JButton f4ParamsHintButton;
    private JButton emailConfigureButton;
    JButton f4EditorBrowseButton;
    private JButton siteOverwriteRulesButton;
    private JButton helpButton;
    private JButton logFontsButton;
    JButton shellCommandBrowseButton;
    private JButton okButton;
    JButton startupDirectoryBrowseButton;
    private JButton triggerParamsHintButton;
    private JButton playButton;
    private JButton addButton;
    JButton deleteButton;
    JButton editButton;
    private JButton makeDefaultButton;
    private JButton commandParamsHintButton;
    private JButton tableFontsButton;
    JButton tempFolderBrowseButton;
    JButton triggerParamBrowseButton;
    private JCheckBox autoRefreshCheckBox;
    private JCheckBox checkUpdateCheckBox;
    private JCheckBox emailNotificationCheckBox;
    private JCheckBox multipartDownloadCheckBox;
    JCheckBox multiuploadCheckBox;
    private JCheckBox soundEventsCheckBox;
    private JCheckBox showTabsCheckBox;
    private JCheckBox obeyDownloadLimitCheckBox;
    private JCheckBox obeyGlacierLimitCheckBox;
    private JCheckBox obeyUploadLimitCheckBox;
    JCheckBox antiIdleCheckBox;
    private JCheckBox showLocalHiddenCheckBox;
    private JCheckBox showRemoteHiddenCheckBox;
    JCheckBox closeConnectionCheckBox;
    private JCheckBox targzCheckBox;
    private JCheckBox bundleMainWindowCheckBox;
    private JCheckBox commandTriggerCheckBox;
    private JCheckBox useBigIconsCheckBox;
    private JCheckBox useSystemIconsCheckBox;
    private JCheckBox verifyCrcCheckBox;
    JComboBox antiIdleModeCombo;
    private JComboBox connectionModeCombo;
    private JComboBox onLocalPaneCombo;
    private JComboBox onRemotePaneCombo;
    private JComboBox downloadCaseCombo;
    private JComboBox onPaneDragCombo;
    private JComboBox keymapCombo;
    private JComboBox localeCombo;
    private JComboBox lookAndFeelCombo;
    private JComboBox maxLoginsCombo;
    private JComboBox defaultPermissionCombo;
    private JComboBox serverEncodingCombo;
    private JComboBox tlsSniCombo;
    private JComboBox tabPositionCombo;
    private JComboBox transferModeCombo;
    private JComboBox uploadCaseCombo;
    private JComboBox passwordModeCombo;
    private JComboBox viewerFontCombo;
    private JLabel startupDirectoryLabel;
    private JLabel activeModeIpLabel;
    private JLabel activeModePortRangeLabel;
    private JLabel secondsLabel;
    private JLabel everyLabel;
    private JLabel ioBlockLabel;
    private JLabel downloadLabel;
    private JLabel uploadLabel;
    private JLabel logCommandLabel;
    private JLabel concurrentTransfersLabel;
    private JLabel connectRetryCountLabel;
    private JLabel connectRetryDelaysLabel;
    private JLabel connectTimeoutsLabel;
    private JLabel connectionModeLabel;
    private JLabel diffMergeHeaderLabel;
    private JLabel diffMergeCommandLabel;
    private JLabel diffMergeParamsLabel;
    private JLabel downloadKbLabel;
    private JLabel f4CommandLabel;
    private JLabel f4HeaderLabel;
    private JLabel f4ParamsLabel;
    private JLabel emailAddressLabel;
    private JLabel emailSettingsLabel;
    private JLabel logErrorLabel;
    private JLabel fileIconLabel;
    private JLabel logInfoLabel;
    private JLabel profileLabel;
    private JLabel lookAndFeelLabel;
    private JLabel logLeftReplyLabel;
    private JLabel localeLabel;
    private JLabel logBackgroundLabel;
    private JLabel backgroundColorLabel;
    private JLabel commandColorLabel;
    private JLabel errorColorLabel;
    private JLabel infoColorLabel;
    private JLabel leftReplyColorLabel;
    private JLabel rightReplyColorLabel;
    private JLabel logsLabel;
    private JLabel multiuploadMbLabel;
    private JLabel mbPerHourLabel;
    private JLabel maxLoginsLabel;
    private JLabel multipartDownloadMbLabel;
    private JLabel commandFieldLabel;
    private JLabel parametersLabel;
    private JLabel fileOnLocalPaneLabel;
    private JLabel onPaneLabel;
    private JLabel fileOnRemotePaneLabel;
    private JLabel spacerLabel;
    private JLabel defaultPermissionLabel;
    private JLabel queueItemRetryCountLabel;
    private JLabel logRightReplyLabel;
    private JLabel multiuploadPartSizeLabel;
    private JLabel serverEncodingLabel;
    private JLabel newShellCommandLabel;
    private JLabel soundLabel;
    private JLabel minsIdleLabel;
    private JLabel tlsSniLabel;
    private JLabel tabPositionLabel;
    private JLabel tablesLabel;
    private JLabel backgroundLabel;
    private JLabel tableBackgroundColorLabel;
    private JLabel linkArchivesLabel;
    private JLabel linkArchiveColorLabel;
    private JLabel tempFileFolderLabel;
    private JLabel toolbarLabel;
    private JLabel transferModeLabel;
    private JLabel triggerCommandLabel;
    private JLabel triggerParamsLabel;
    private JLabel uploadKbLabel;
    private JLabel verifyServerCertsLabel;
    private JLabel viewerF3Label;
    private JLabel startupLabel;
    JList queueColorList;
    private JPanel okCancelPanel;
    private JPanel helpPanel;
    private JPanel togglesPanel;
    private JPanel antiIdlePanel;
    private JPanel behaviorTab;
    private JPanel behaviorNorth;
    private JPanel buttonBar;
    private JPanel connectionTab;
    private JPanel connectionOptionsPanel;
    private JPanel connectionNorthPanel;
    private JPanel displayTab;
    private JPanel displayCenterPanel;
    private JPanel displayTopPanel;
    private JPanel displayNorthPanel;
    private JPanel doubleClickPanel;
    private JPanel dragDropPanel;
    private JPanel languagesPanel;
    private JPanel caseConversionPanel;
    private JPanel fontsPanel;
    private JPanel displayWestPanel;
    private JPanel generalPanel;
    private JPanel generalTab;
    private JPanel limitsPanel;
    private JPanel generalNorthPanel;
    private JPanel keymapsPanel;
    private JPanel logTextColorPanel;
    private JPanel commandOptionsPanel;
    private JPanel operationTab;
    private JPanel operationNorthPanel;
    private JPanel hiddenFilesPanel;
    private JPanel queueSouthPanel;
    private JPanel queueButtonPanel;
    private JPanel queueTablePanel;
    private JPanel queueColorsPanel;
    private JPanel glacierPanel;
    private JPanel soundTab;
    private JPanel soundNorthPanel;
    private JPanel soundParamsPanel;
    private JPanel soundEventsPanel;
    private JPanel customizePanel;
    private JPanel tableColorPanel;
    private JPanel displaySouthPanel;
    private JPanel transferTab;
    private JPanel transferOptionsPanel;
    private JPanel transferSouthPanel;
    private JPanel transferNorthPanel;
    private JScrollPane queueColorScrollPane;
    private JScrollPane queueTableScrollPane;
    private JScrollPane eventTableScrollPane;
    JSpinner antiIdleIntervalField;
    private JSpinner multipartSizeSpinner;
    /**
     * Carries the concurrent transfer count, not a retry delay. It uses connectRetryModel, is
     * loaded from getConcurrentNum, sits beside concurrentTransfersLabel, and is saved through
     * setConcurrentNum.
     */
    private JSpinner connectRetryDelayModelSpinner;
    private JSpinner connectRetryCountSpinner;
    private JSpinner connectRetryDelaySpinner;
    private JSpinner connectTimeoutSpinner;
    private JSpinner downloadLimitSpinner;
    private JSpinner glacierRateSpinner;
    private JSpinner multipartPartSizeSpinner;
    JSpinner glacierPartSizeSpinner;
    private JSpinner queueRetrySpinner;
    JSpinner closeConnectionSpinner;
    private JSpinner uploadLimitSpinner;
    /**
     * Tab indexes follow the order of the addTab calls: 0 General, 1 Connection, 2 Transfer, 3
     * S3/Glacier, 4 Operation, 5 Sound/Trigger, 6 Behavior, 7 Display. The OK check jumps to index
     * 2, and the help link uses the index plus one.
     */
    JTabbedPane tabbedPane;
    /**
     * Shows triggerFileList through ProxyTableModel. The helpers read column 0 of a row as a
     * ProxyConfig and treat row 0 as an entry that cannot be edited or deleted.
     */
    JTable queueTable;
    /**
     * Has one row per sound event, appended in order by loadSettings. Row i is written back to
     * index i of each soundTriggers array on OK.
     */
    JTable eventTable;
    private JTextField activeModeIpField;
    private JTextField activeModePortRangeField;
    JTextField preCommandField;
    private JTextField preParamsField;
    JTextField startupDirectoryField;
    private JTextField emailAddressField;
    JTextField shellCommandField;
    private JTextField shellParamsField;
    JTextField commandField;
    private JTextField parametersField;
    JTextField soundField;
    JTextField tempFolderField;
    JTextField triggerCommandField;
    JTextField triggerParamsField;

    static
    {
        String[] logLevelOptions = {"SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST"};
    }

    /**
     * Fills both static caches ahead of time. If it is never called, loadSettings fills them the
     * first time a dialog opens. Calling it while a dialog is open would swap the arrays that the
     * open combos' indexes refer to.
     */
    public static void loadLookAndFeelsAndLocales()
    {
        installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        availableLocales = Locale.getAvailableLocales();
    }


    /**
     * Creates a modal dialog, as the third argument is true. The concurrent-transfer model allows
     * up to 100 in the pro edition and 1 otherwise. SpinnerNumberModel requires the stored
     * concurrent count to lie between 1 and that maximum; otherwise construction throws
     * IllegalArgumentException.
     */
    public GlobalOptionsDialog(javax.swing.JFrame parent)
    {
        super(parent, StringUtil.tran("Global Options"), true);
        GlobalOptions opts = GlobalOptions.getInstance();
        connectRetryModel = new SpinnerNumberModel(opts.getConcurrentNum(), 1,
                AppContext.getInstance().proVersion ? 100 : 1, 1);

        initComponentsNew();
        configureComponents();
        // This fixed size replaces the size that pack chose at the end of initComponentsNew;
        // centring is done after that, using this final size.
        setSize(750, 450);
        WindowUtil.centerOnParent(parent, this);
    }

    /**
     * The index follows the addTab order given at tabbedPane. JTabbedPane throws
     * IndexOutOfBoundsException for values below -1 or at or beyond the tab count.
     */
    public final void selectTab(int index)
    {
        tabbedPane.setSelectedIndex(index);
    }

    /**
     * Runs after every component exists. Edition rules, table wiring and listeners are applied
     * first and loadSettings runs last, so loaded values and the enabled states that loadSettings
     * sets override defaults set earlier.
     */
    private void configureComponents()
    {
        if ("true".equals("false"))
        {
            this.checkUpdateCheckBox.setVisible(false);
        }

        // Without the pro edition, these controls are disabled and their texts get the pro prefix.
        // loadSettings runs later and sets glacierPartSizeSpinner's enabled state from the
        // multiupload checkbox, so for that spinner the later call decides.
        if (!AppContext.getInstance().proVersion)
        {
            addButton.setEnabled(false);
            addButton.setText(StringUtil.PRO_PREFIX + addButton.getText());

            connectRetryDelayModelSpinner.setEnabled(false);
            concurrentTransfersLabel.setText(StringUtil.PRO_PREFIX + concurrentTransfersLabel.getText());

            obeyDownloadLimitCheckBox.setEnabled(false);
            obeyDownloadLimitCheckBox.setText(StringUtil.PRO_PREFIX + obeyDownloadLimitCheckBox.getText());

            obeyUploadLimitCheckBox.setEnabled(false);
            obeyUploadLimitCheckBox.setText(StringUtil.PRO_PREFIX + obeyUploadLimitCheckBox.getText());

            verifyCrcCheckBox.setEnabled(false);
            verifyCrcCheckBox.setText(StringUtil.PRO_PREFIX + verifyCrcCheckBox.getText());

            multiuploadCheckBox.setEnabled(false);
            multiuploadCheckBox.setText(StringUtil.PRO_PREFIX + multiuploadCheckBox.getText());

            glacierPartSizeSpinner.setEnabled(false);
        }

        // Outside the enterprise edition, email notification is marked with the enterprise prefix
        // and disabled, though loadSettings still sets its checked state from the stored value.
        if (!AppContext.getInstance().isEnterprise())
        {
            emailNotificationCheckBox.setText(StringUtil.ENTERPRISE_PREFIX + emailNotificationCheckBox.getText());
            emailNotificationCheckBox.setEnabled(false);
        }

        // Event Table Start

        eventTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps exactly one event row as the target of the sound and trigger
        // fields, which always write to the selected row.
        ListSelectionModel rowSM = eventTable.getSelectionModel();
        rowSM.addListSelectionListener(new OptionsEventTableSelectionListener(this));
        // Colours the viewport as well as the table, so the space below the last row matches the
        // table background.
        eventTableScrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());

        // Event Table End

        // Proxy Table Start

        EventTableRenderer queueRenderer = new EventTableRenderer(this);
        // setDefaultRenderer is keyed by column class, so columns that report the same class share
        // one entry; every entry gets the same renderer.
        for (int i = 0; i < queueTable.getColumnCount(); i++)
        {
            queueTable.setDefaultRenderer(queueTable.getModel().getColumnClass(i), queueRenderer);
        }

        // Single selection matters here because the make-default, edit and delete helpers act on
        // getSelectedRow alone.
        queueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel queueRowSM = queueTable.getSelectionModel();
        queueRowSM.addListSelectionListener(new OptionsProxyTableSelectionListener(this));

        // Colours the proxy table viewport like the event table viewport, so empty space below the
        // rows matches the table background.
        queueTableScrollPane.getViewport().setBackground(GlobalOptions.getInstance().getTableBackgroundColor());

        // Proxy Table End

        helpButton.addActionListener(this);
        // These two buttons are handled in actionPerformed. Cancel disposes without writing
        // anything; OK validates, saves and disposes.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // PopupListeners
        emailAddressField.addMouseListener(new TextPopupListener2(emailAddressField));
        startupDirectoryField.addMouseListener(new TextPopupListener2(startupDirectoryField));
        commandField.addMouseListener(new TextPopupListener2(commandField));
        parametersField.addMouseListener(new TextPopupListener2(parametersField));
        shellCommandField.addMouseListener(new TextPopupListener2(shellCommandField));
        shellParamsField.addMouseListener(new TextPopupListener2(shellParamsField));
        soundField.addMouseListener(new TextPopupListener2(soundField));
        triggerCommandField.addMouseListener(new TextPopupListener2(triggerCommandField));
        triggerParamsField.addMouseListener(new TextPopupListener2(triggerParamsField));
        // end PopupListeners

        // set Tab Control Handler
        TabbedPaneUtil.installTabHandler(tabbedPane, actionListener, 1);

        // Loading Settings
        GlobalOptions opts = GlobalOptions.getInstance();

        // Must run only once per dialog: loadSettings appends the event rows and the locale and
        // look-and-feel items without clearing them, so a second call would duplicate them.
        loadSettings(opts);
    }

    /**
     * Creates every component first, then builds one tab after another in a fixed order that sets
     * the tab indexes. It ends with pack, so the constructor's setSize afterwards decides the
     * final size.
     */
    private void initComponentsNew()
    {
        tabbedPane = new JTabbedPane();
        generalTab = new JPanel();
        generalNorthPanel = new JPanel();
        generalPanel = new JPanel();
        emailAddressField = new JTextField();
        emailAddressLabel = new JLabel();
        showTabsCheckBox = new JCheckBox();
        startupLabel = new JLabel();
        startupDirectoryField = new JTextField();
        startupDirectoryLabel = new JLabel();
        startupDirectoryBrowseButton = new JButton();
        checkUpdateCheckBox = new JCheckBox();
        tempFileFolderLabel = new JLabel();
        tempFolderField = new JTextField();
        tempFolderBrowseButton = new JButton();
        emailNotificationCheckBox = new JCheckBox();
        emailConfigureButton = new JButton();
        emailSettingsLabel = new JLabel();
        limitsPanel = new JPanel();
        connectTimeoutSpinner = new JSpinner();
        connectRetryDelaySpinner = new JSpinner();
        connectRetryCountSpinner = new JSpinner();
        connectRetryDelayModelSpinner = new JSpinner();
        connectTimeoutsLabel = new JLabel();
        connectRetryDelaysLabel = new JLabel();
        connectRetryCountLabel = new JLabel();
        concurrentTransfersLabel = new JLabel();
        connectionTab = new JPanel();
        connectionNorthPanel = new JPanel();
        connectionOptionsPanel = new JPanel();
        connectionModeLabel = new JLabel();
        connectionModeCombo = new JComboBox();
        serverEncodingLabel = new JLabel();

        // Collect the names of all available charsets once
        if (AppContext.charsetNames == null)
        {
            // The set of charset names is cached in a static AppContext field and reused by later
            // dialogs. Charset.availableCharsets returns a sorted map, so the names arrive in
            // sorted order.
            AppContext.charsetNames = Charset.availableCharsets().keySet();
        }
        // Copies the names into an array sized from the set. The same array backs both
        // serverEncodingCombo and viewerFontCombo.
        Iterator iterator = AppContext.charsetNames.iterator();
        String[] encodings = new String[AppContext.charsetNames.size()];
        int index = 0;
        while (iterator.hasNext())
        {
            String name = (String) iterator.next();
            encodings[index++] = name;
        }

        serverEncodingCombo = new JComboBox();
        maxLoginsLabel = new JLabel();
        maxLoginsCombo = new JComboBox();
        activeModePortRangeField = new JTextField();
        activeModeIpField = new JTextField();
        activeModePortRangeLabel = new JLabel();
        activeModeIpLabel = new JLabel();
        verifyServerCertsLabel = new JLabel();
        passwordModeCombo = new JComboBox();
        tlsSniLabel = new JLabel();
        tlsSniCombo = new JComboBox();
        queueSouthPanel = new JPanel();
        queueButtonPanel = new JPanel();
        makeDefaultButton = new JButton();
        spacerLabel = new JLabel();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        queueTablePanel = new JPanel();
        queueTableScrollPane = new JScrollPane();
        queueTable = new JTable();
        antiIdlePanel = new JPanel();
        antiIdleCheckBox = new JCheckBox();
        antiIdleModeCombo = new JComboBox();
        everyLabel = new JLabel();
        antiIdleIntervalField = new JSpinner();
        secondsLabel = new JLabel();
        closeConnectionCheckBox = new JCheckBox();
        closeConnectionSpinner = new JSpinner();
        minsIdleLabel = new JLabel();
        transferTab = new JPanel();
        transferNorthPanel = new JPanel();
        transferOptionsPanel = new JPanel();
        obeyDownloadLimitCheckBox = new JCheckBox();
        downloadLimitSpinner = new JSpinner();
        downloadKbLabel = new JLabel();
        obeyUploadLimitCheckBox = new JCheckBox();
        uploadLimitSpinner = new JSpinner();
        uploadKbLabel = new JLabel();
        queueItemRetryCountLabel = new JLabel();
        queueRetrySpinner = new JSpinner();
        transferModeLabel = new JLabel();
        transferModeCombo = new JComboBox();
        siteOverwriteRulesButton = new JButton();
        defaultPermissionLabel = new JLabel();
        defaultPermissionCombo = new JComboBox();
        ioBlockLabel = new JLabel();
        multipartSizeSpinner = new JSpinner();
        multipartDownloadCheckBox = new JCheckBox();
        multipartDownloadMbLabel = new JLabel();
        multipartPartSizeSpinner = new JSpinner();
        transferSouthPanel = new JPanel();
        togglesPanel = new JPanel();
        bundleMainWindowCheckBox = new JCheckBox();
        autoRefreshCheckBox = new JCheckBox();
        verifyCrcCheckBox = new JCheckBox();
        caseConversionPanel = new JPanel();
        uploadCaseCombo = new JComboBox();
        uploadLabel = new JLabel();
        downloadLabel = new JLabel();
        downloadCaseCombo = new JComboBox();
        glacierPanel = new JPanel();
        multiuploadPartSizeLabel = new JLabel();
        glacierPartSizeSpinner = new JSpinner();
        obeyGlacierLimitCheckBox = new JCheckBox();
        glacierRateSpinner = new JSpinner();
        mbPerHourLabel = new JLabel();
        multiuploadCheckBox = new JCheckBox();
        multiuploadMbLabel = new JLabel();
        operationTab = new JPanel();
        operationNorthPanel = new JPanel();
        commandOptionsPanel = new JPanel();
        commandFieldLabel = new JLabel();
        commandField = new JTextField();
        parametersLabel = new JLabel();
        parametersField = new JTextField();
        commandParamsHintButton = new JButton();
        f4CommandLabel = new JLabel();
        shellCommandField = new JTextField();
        f4EditorBrowseButton = new JButton();
        f4ParamsLabel = new JLabel();
        shellParamsField = new JTextField();
        f4ParamsHintButton = new JButton();
        newShellCommandLabel = new JLabel();
        f4HeaderLabel = new JLabel();
        shellCommandBrowseButton = new JButton();
        diffMergeHeaderLabel = new JLabel();
        diffMergeCommandLabel = new JLabel();
        diffMergeParamsLabel = new JLabel();
        preCommandField = new JTextField();
        preParamsField = new JTextField();
        commandBrowseButton = new JButton();
        commandHintButton = new JButton();
        hiddenFilesPanel = new JPanel();
        showLocalHiddenCheckBox = new JCheckBox();
        showRemoteHiddenCheckBox = new JCheckBox();
        soundTab = new JPanel();
        soundNorthPanel = new JPanel();
        eventTableScrollPane = new JScrollPane();
        eventTable = new JTable();
        soundEventsPanel = new JPanel();
        soundEventsCheckBox = new JCheckBox();
        commandTriggerCheckBox = new JCheckBox();
        soundParamsPanel = new JPanel();
        soundLabel = new JLabel();
        soundField = new JTextField();
        soundBrowseButton = new JButton();
        playButton = new JButton();
        triggerCommandLabel = new JLabel();
        triggerParamsLabel = new JLabel();
        triggerCommandField = new JTextField();
        triggerParamsField = new JTextField();
        triggerParamBrowseButton = new JButton();
        triggerParamsHintButton = new JButton();
        behaviorTab = new JPanel();
        doubleClickPanel = new JPanel();
        fileOnRemotePaneLabel = new JLabel();
        fileOnLocalPaneLabel = new JLabel();
        onRemotePaneCombo = new JComboBox();
        onLocalPaneCombo = new JComboBox();
        targzCheckBox = new JCheckBox();
        behaviorNorth = new JPanel();
        keymapsPanel = new JPanel();
        profileLabel = new JLabel();
        keymapCombo = new JComboBox();
        dragDropPanel = new JPanel();
        onPaneLabel = new JLabel();
        onPaneDragCombo = new JComboBox();
        displayTab = new JPanel();
        displayCenterPanel = new JPanel();
        displayTopPanel = new JPanel();
        displayWestPanel = new JPanel();
        customizePanel = new JPanel();
        tabPositionCombo = new JComboBox();
        tabPositionLabel = new JLabel();
        useBigIconsCheckBox = new JCheckBox();
        toolbarLabel = new JLabel();
        fileIconLabel = new JLabel();
        useSystemIconsCheckBox = new JCheckBox();
        fontsPanel = new JPanel();
        tablesLabel = new JLabel();
        tableFontsButton = new JButton();
        logsLabel = new JLabel();
        logFontsButton = new JButton();
        queueColorsPanel = new JPanel();
        queueColorScrollPane = new JScrollPane();
        queueColorList = new JList(colorListModel);
        displayNorthPanel = new JPanel();
        languagesPanel = new JPanel();
        lookAndFeelLabel = new JLabel();
        lookAndFeelCombo = new JComboBox();
        localeCombo = new JComboBox();
        localeLabel = new JLabel();
        viewerF3Label = new JLabel();
        // Despite its name, this combo lists charset names. Its selection is loaded from
        // getViewEncoding and saved with setViewEncoding.
        viewerFontCombo = new JComboBox(encodings);
        displaySouthPanel = new JPanel();
        tableColorPanel = new JPanel();
        backgroundLabel = new JLabel();
        linkArchivesLabel = new JLabel();
        tableBackgroundColorLabel = new JLabel();
        linkArchiveColorLabel = new JLabel();
        logTextColorPanel = new JPanel();
        logCommandLabel = new JLabel();
        logLeftReplyLabel = new JLabel();
        logInfoLabel = new JLabel();
        logErrorLabel = new JLabel();
        logRightReplyLabel = new JLabel();
        logBackgroundLabel = new JLabel();
        commandColorLabel = new JLabel();
        leftReplyColorLabel = new JLabel();
        rightReplyColorLabel = new JLabel();
        infoColorLabel = new JLabel();
        errorColorLabel = new JLabel();
        backgroundColorLabel = new JLabel();
        buttonBar = new JPanel();
        okCancelPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpPanel = new JPanel();
        helpButton = new JButton();

        // Closing the window only disposes it, like Cancel, so none of the edits reach the
        // options.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Scroll layout keeps all eight tabs on one row, however narrow the dialog is.
        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabbedPane.setPreferredSize(new Dimension(480, 300));

        // General Tab
        generalTab.setLayout(new BorderLayout());
        generalNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        generalNorthPanel.setLayout(new BorderLayout());
        // Most texts come straight from this bundle, others through StringUtil.tran.
        // ResourceBundle.getString throws MissingResourceException when a key is absent, which
        // would abort building the dialog.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        generalPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("General")));
        generalPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        // Grid of the general panel: row 0 holds the startup label, the restore-tabs box and the
        // update box; row 1 the startup directory; row 2 the email address; row 3 the temp folder;
        // row 4 the email notification controls. Column 3 takes the browse buttons.
        emailAddressField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        generalPanel.add(emailAddressField, gridBagConstraints);

        emailAddressLabel.setText(bundle.getString("Email_Address"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(emailAddressLabel, gridBagConstraints);

        showTabsCheckBox.setSelected(true);
        showTabsCheckBox.setText(bundle.getString("Show_Tabs_from_Last_Time"));
        showTabsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        generalPanel.add(showTabsCheckBox, gridBagConstraints);

        startupLabel.setText(bundle.getString("When_Starts"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(startupLabel, gridBagConstraints);

        startupDirectoryField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        generalPanel.add(startupDirectoryField, gridBagConstraints);

        startupDirectoryLabel.setText(bundle.getString("Startup_Directory"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(startupDirectoryLabel, gridBagConstraints);

        startupDirectoryBrowseButton.setText("...");
        // The startup and temp folder buttons both end up in browseForPath. That method picks its
        // branch by comparing the event source with these button fields.
        startupDirectoryBrowseButton.addActionListener(new OptionsStartupDirectoryBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(startupDirectoryBrowseButton, gridBagConstraints);

        checkUpdateCheckBox.setText(bundle.getString("Check_Update"));
        checkUpdateCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        generalPanel.add(checkUpdateCheckBox, gridBagConstraints);

        tempFileFolderLabel.setText(bundle.getString("Temp_File_Folder"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(tempFileFolderLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(tempFolderField, gridBagConstraints);

        tempFolderBrowseButton.setText("...");
        tempFolderBrowseButton.addActionListener(new OptionsTempFolderBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(tempFolderBrowseButton, gridBagConstraints);

        emailNotificationCheckBox.setText(bundle.getString("Enable_Email_notification"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(emailNotificationCheckBox, gridBagConstraints);

        emailConfigureButton.setText(bundle.getString("Configure"));
        emailConfigureButton.addActionListener(new OptionsEmailConfigureListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(emailConfigureButton, gridBagConstraints);

        emailSettingsLabel.setText(bundle.getString("Email_Notification_Settings"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(emailSettingsLabel, gridBagConstraints);

        generalNorthPanel.add(generalPanel, BorderLayout.CENTER);

        // Limits grid: column 0 has the timeout and retry-count labels, column 1 their spinners,
        // column 2 the retry-delay and concurrent-transfer labels, and column 3 their spinners.
        limitsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Limits")));
        limitsPanel.setLayout(new GridBagLayout());

        connectTimeoutSpinner.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        limitsPanel.add(connectTimeoutSpinner, gridBagConstraints);

        connectRetryDelaySpinner.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        limitsPanel.add(connectRetryDelaySpinner, gridBagConstraints);

        connectRetryCountSpinner.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        limitsPanel.add(connectRetryCountSpinner, gridBagConstraints);

        // Uses the model made in the constructor, so the upper bound is 100 or 1 depending on the
        // edition.
        connectRetryDelayModelSpinner.setModel(connectRetryModel);
        connectRetryDelayModelSpinner.setPreferredSize(new Dimension(60, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        limitsPanel.add(connectRetryDelayModelSpinner, gridBagConstraints);

        connectTimeoutsLabel.setText(bundle.getString("Connect_Timeouts"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(connectTimeoutsLabel, gridBagConstraints);

        connectRetryDelaysLabel.setText(bundle.getString("Connect_Retry_Delays"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(connectRetryDelaysLabel, gridBagConstraints);

        connectRetryCountLabel.setText(bundle.getString("Connect_Retry_Count"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(connectRetryCountLabel, gridBagConstraints);

        concurrentTransfersLabel.setText(bundle.getString("Concurrent_Transfers"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(concurrentTransfersLabel, gridBagConstraints);

        generalNorthPanel.add(limitsPanel, BorderLayout.SOUTH);
        generalTab.add(generalNorthPanel, BorderLayout.NORTH);
        // General becomes tab index 0.
        tabbedPane.addTab(bundle.getString("General"), generalTab);

        // Connection Tab
        connectionTab.setLayout(new BorderLayout());
        connectionNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        connectionNorthPanel.setLayout(new BorderLayout());
        // Constraints without gridx or gridy keep the RELATIVE default, so the first four
        // components fill row 0 from left to right: mode label, mode combo, encoding label,
        // encoding combo.
        connectionOptionsPanel.setLayout(new GridBagLayout());

        connectionModeLabel.setText(bundle.getString("Connection_Mode"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(connectionModeLabel, gridBagConstraints);

        connectionModeCombo.setModel(new DefaultComboBoxModel(connectionModeOptions));
        connectionModeCombo.setPreferredSize(new Dimension(100, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        connectionOptionsPanel.add(connectionModeCombo, gridBagConstraints);

        serverEncodingLabel.setText(bundle.getString("Server_Encoding"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(serverEncodingLabel, gridBagConstraints);

        serverEncodingCombo.setModel(new DefaultComboBoxModel(encodings));
        // UTF-8 is a preset. loadSettings later selects the stored encoding, and on a non-editable
        // JComboBox a name missing from the list leaves this preset selected.
        serverEncodingCombo.setSelectedItem("UTF-8");
        serverEncodingCombo.setPreferredSize(new Dimension(150, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        connectionOptionsPanel.add(serverEncodingCombo, gridBagConstraints);

        maxLoginsLabel.setText(bundle.getString("Max_Logins_Per_Site"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(maxLoginsLabel, gridBagConstraints);

        // Editable so values other than the listed counts can be typed. Both loading and saving go
        // through the editor rather than the selection.
        maxLoginsCombo.setEditable(true);
        maxLoginsCombo.setModel(new DefaultComboBoxModel(connectionCountOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        connectionOptionsPanel.add(maxLoginsCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        connectionOptionsPanel.add(activeModePortRangeField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        connectionOptionsPanel.add(activeModeIpField, gridBagConstraints);

        activeModePortRangeLabel.setText(bundle.getString("Active_Mode_Port_Range"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(activeModePortRangeLabel, gridBagConstraints);

        activeModeIpLabel.setText(bundle.getString("Active_Mode_IP_Address"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(activeModeIpLabel, gridBagConstraints);

        verifyServerCertsLabel.setText(bundle.getString("Verify_Server_Certificates"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(verifyServerCertsLabel, gridBagConstraints);

        passwordModeCombo.setModel(new DefaultComboBoxModel(permissionOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        connectionOptionsPanel.add(passwordModeCombo, gridBagConstraints);

        tlsSniLabel.setText(bundle.getString("TLS_SNI_Support"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        connectionOptionsPanel.add(tlsSniLabel, gridBagConstraints);

        // This combo reuses the enabled/disabled array; index 0 maps to SNI on.
        tlsSniCombo.setModel(new DefaultComboBoxModel(encodingOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        connectionOptionsPanel.add(tlsSniCombo, gridBagConstraints);

        connectionNorthPanel.add(connectionOptionsPanel, BorderLayout.NORTH);

        queueSouthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        queueSouthPanel.setLayout(new BorderLayout());

        makeDefaultButton.setText(bundle.getString("Make_Default"));
        makeDefaultButton.addActionListener(new OptionsMakeDefaultProxyListener(this));
        queueButtonPanel.add(makeDefaultButton);

        // A label made only of spaces opens a gap in the button row between make-default and add.
        spacerLabel.setText("                              ");
        queueButtonPanel.add(spacerLabel);

        addButton.setIcon(null);
        addButton.setText(bundle.getString("Add"));
        addButton.addActionListener(new OptionsAddProxyListener(this));
        queueButtonPanel.add(addButton);

        editButton.setText(bundle.getString("Edit"));
        // Edit and delete start disabled.
        editButton.setEnabled(false);
        editButton.addActionListener(new OptionsEditProxyListener(this));
        queueButtonPanel.add(editButton);

        deleteButton.setText(bundle.getString("Delete"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new OptionsDeleteProxyListener(this));
        queueButtonPanel.add(deleteButton);

        queueSouthPanel.add(queueButtonPanel, BorderLayout.SOUTH);

        queueTablePanel.setLayout(new BorderLayout());
        queueTableScrollPane.setPreferredSize(new Dimension(100, 70));
        // The table model keeps triggerFileList itself, so adds, replacements and removals show
        // once updateUI repaints the table.
        queueTable.setModel(new ProxyTableModel(this, triggerFileList));
        queueTableScrollPane.setViewportView(queueTable);
        queueTablePanel.add(queueTableScrollPane, BorderLayout.CENTER);
        queueSouthPanel.add(queueTablePanel, BorderLayout.CENTER);
        connectionNorthPanel.add(queueSouthPanel, BorderLayout.SOUTH);

        antiIdlePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Anti_Idle")));
        antiIdlePanel.setLayout(new GridBagLayout());

        // These checked states are defaults. loadSettings overwrites them and also disables the
        // linked controls when the stored option is off.
        antiIdleCheckBox.setSelected(true);
        antiIdleCheckBox.setText(bundle.getString("Send_Anti_Idle"));
        antiIdleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        antiIdleCheckBox.addActionListener(new OptionsAntiIdleCheckBoxListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(antiIdleCheckBox, gridBagConstraints);

        antiIdleModeCombo.setModel(new DefaultComboBoxModel(keepAliveCommandOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(antiIdleModeCombo, gridBagConstraints);

        everyLabel.setText(bundle.getString("every"));
        antiIdlePanel.add(everyLabel, new GridBagConstraints());

        antiIdleIntervalField.setPreferredSize(new Dimension(70, 22));
        antiIdlePanel.add(antiIdleIntervalField, new GridBagConstraints());

        secondsLabel.setText("sec(s)");
        antiIdlePanel.add(secondsLabel, new GridBagConstraints());

        closeConnectionCheckBox.setSelected(true);
        closeConnectionCheckBox.setText(bundle.getString("Close_Connection_after"));
        closeConnectionCheckBox.setMargin(new Insets(0, 0, 0, 0));
        closeConnectionCheckBox.addActionListener(new OptionsCloseConnectionCheckBoxListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(closeConnectionCheckBox, gridBagConstraints);

        closeConnectionSpinner.setPreferredSize(new Dimension(70, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(closeConnectionSpinner, gridBagConstraints);

        minsIdleLabel.setText(bundle.getString("mins_Idle"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        antiIdlePanel.add(minsIdleLabel, gridBagConstraints);

        connectionNorthPanel.add(antiIdlePanel, BorderLayout.CENTER);
        connectionTab.add(connectionNorthPanel, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Connection"), connectionTab);

        // Transfer Tab
        transferTab.setLayout(new BorderLayout());
        transferNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        transferNorthPanel.setLayout(new BorderLayout());
        // Grid of the transfer options: row 0 the overwrite rules button, row 1 retry count and
        // transfer mode, row 2 IO block and permission, row 3 multipart download, row 4 download
        // limit, row 5 upload limit.
        transferOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Options")));
        transferOptionsPanel.setLayout(new GridBagLayout());

        obeyDownloadLimitCheckBox.setText(bundle.getString("Obey_download_speed_limit"));
        obeyDownloadLimitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        obeyDownloadLimitCheckBox.addActionListener(new OptionsObeyDownloadLimitListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(obeyDownloadLimitCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadLimitSpinner, gridBagConstraints);

        downloadKbLabel.setText(bundle.getString("KB_per_second_per_thread"));
        downloadKbLabel.setMinimumSize(new Dimension(20, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        // The 200-pixel internal padding widens this label's column, pushing the limit rows' unit
        // labels clear of the spinners.
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadKbLabel, gridBagConstraints);

        obeyUploadLimitCheckBox.setText(bundle.getString("Obey_upload_speed_limit"));
        obeyUploadLimitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        obeyUploadLimitCheckBox.addActionListener(new OptionsObeyUploadLimitListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(obeyUploadLimitCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadLimitSpinner, gridBagConstraints);

        uploadKbLabel.setText(bundle.getString("KB_per_second_per_thread"));
        uploadKbLabel.setMinimumSize(new Dimension(20, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadKbLabel, gridBagConstraints);

        queueItemRetryCountLabel.setText(bundle.getString("Queue_Item_Retry_Count"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(queueItemRetryCountLabel, gridBagConstraints);

        queueRetrySpinner.setPreferredSize(new Dimension(60, 28));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(queueRetrySpinner, gridBagConstraints);

        transferModeLabel.setText(bundle.getString("Transfer_Mode"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(transferModeLabel, gridBagConstraints);

        transferModeCombo.setModel(new DefaultComboBoxModel(transferModeOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(transferModeCombo, gridBagConstraints);

        siteOverwriteRulesButton.setText(StringUtil.tran("Site_Overwrite_Rules") + " ...");
        siteOverwriteRulesButton.addActionListener(new OptionsSiteOverwriteRulesListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(siteOverwriteRulesButton, gridBagConstraints);

        defaultPermissionLabel.setText(bundle.getString("Default_Permission"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(defaultPermissionLabel, gridBagConstraints);

        defaultPermissionCombo.setModel(new DefaultComboBoxModel(permissionLevelOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(defaultPermissionCombo, gridBagConstraints);

        ioBlockLabel.setText(StringUtil.tran("IO Block (KB)") + " (" + StringUtil.tran("Requires Restart") + ")");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        transferOptionsPanel.add(ioBlockLabel, gridBagConstraints);

        // Despite its name, this spinner holds the IO block size in KB: default 64, at least 1, no
        // upper bound. OK saves it shifted left by 10, so 64 becomes 65536 bytes; load divides by
        // 1024 and truncates, so 100000 bytes shows as 97.
        multipartSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(64), Integer.valueOf(1), null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        transferOptionsPanel.add(multipartSizeSpinner, gridBagConstraints);

        multipartDownloadCheckBox.setText(StringUtil.tran("Enable Multipart Download") + ": " + StringUtil.tran("Part Size"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(multipartDownloadCheckBox, gridBagConstraints);

        multipartDownloadMbLabel.setText("MB");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(multipartDownloadMbLabel, gridBagConstraints);

        // Part size in MB, default 100. OK multiplies by 1048576 using long arithmetic, and load
        // divides the stored byte count by 1048576 and truncates.
        multipartPartSizeSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(100), Integer.valueOf(1), null, Integer.valueOf(1)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(multipartPartSizeSpinner, gridBagConstraints);

        transferNorthPanel.add(transferOptionsPanel, BorderLayout.CENTER);

        transferSouthPanel.setLayout(new BorderLayout());
        togglesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Toggles")));
        togglesPanel.setLayout(new GridBagLayout());

        bundleMainWindowCheckBox.setSelected(true);
        bundleMainWindowCheckBox.setText(bundle.getString("Bundle_main_window"));
        bundleMainWindowCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(bundleMainWindowCheckBox, gridBagConstraints);

        autoRefreshCheckBox.setSelected(true);
        autoRefreshCheckBox.setText(bundle.getString("Auto_Refresh_Directory_Content"));
        autoRefreshCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(autoRefreshCheckBox, gridBagConstraints);

        verifyCrcCheckBox.setText(bundle.getString("Verify_CRC_Checksums"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(verifyCrcCheckBox, gridBagConstraints);

        transferSouthPanel.add(togglesPanel, BorderLayout.CENTER);

        caseConversionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Name_Case_Conversion")));
        caseConversionPanel.setLayout(new GridBagLayout());

        // Upload uses nameCaseOptions and download uses nameCaseOptionsCopy; both map index i to
        // stored value i + 1.
        uploadCaseCombo.setModel(new DefaultComboBoxModel(nameCaseOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        caseConversionPanel.add(uploadCaseCombo, gridBagConstraints);

        uploadLabel.setText(bundle.getString("Upload"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        caseConversionPanel.add(uploadLabel, gridBagConstraints);

        downloadLabel.setText(bundle.getString("Download"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        caseConversionPanel.add(downloadLabel, gridBagConstraints);

        downloadCaseCombo.setModel(new DefaultComboBoxModel(nameCaseOptionsCopy));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        caseConversionPanel.add(downloadCaseCombo, gridBagConstraints);

        transferSouthPanel.add(caseConversionPanel, BorderLayout.WEST);
        transferNorthPanel.add(transferSouthPanel, BorderLayout.SOUTH);
        transferTab.add(transferNorthPanel, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Transfer"), transferTab);

        // S3/Glacier Tab
        glacierPanel.setLayout(new GridBagLayout());

        multiuploadPartSizeLabel.setText(bundle.getString("Multiupload_part_size"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(multiuploadPartSizeLabel, gridBagConstraints);

        // Part size in MB, default 10, spin range 5 to 5120. OK converts with a long multiply, so
        // 5120 becomes 5368709120 bytes, which would not fit in an int.
        glacierPartSizeSpinner.setModel(new SpinnerNumberModel(10, 5, 5120, 1));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(glacierPartSizeSpinner, gridBagConstraints);

        obeyGlacierLimitCheckBox.setText(bundle.getString("Obey_Glacier_retrieve_rate_limit"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(obeyGlacierLimitCheckBox, gridBagConstraints);

        // Rate in MB per hour, default 512, at least 1, no upper bound. The ancestor listener is
        // the hook for re-applying the enabled state through refreshGlacierRateSpinner, which
        // takes an AncestorEvent and calls updateGlacierFields.
        glacierRateSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(512), Integer.valueOf(1), null, Integer.valueOf(1)));
        glacierRateSpinner.addAncestorListener(new OptionsGlacierRateAncestorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(glacierRateSpinner, gridBagConstraints);

        mbPerHourLabel.setText(bundle.getString("MB_per_hour"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(mbPerHourLabel, gridBagConstraints);

        multiuploadCheckBox.setText(bundle.getString("Enable_Multiupload"));
        // Ticking or clearing this box runs updateGlacierPartSizeEnabled, which ties the part size
        // spinner's enabled state to it.
        multiuploadCheckBox.addActionListener(new OptionsMultiuploadCheckBoxListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(multiuploadCheckBox, gridBagConstraints);

        multiuploadMbLabel.setText("MB");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        glacierPanel.add(multiuploadMbLabel, gridBagConstraints);

        // The tab title is a literal, not translated. The tab becomes index 3, which shifts every
        // later tab.
        tabbedPane.addTab("S3/Glacier", glacierPanel);

        // Operation Tab
        operationTab.setLayout(new BorderLayout());
        operationNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        operationNorthPanel.setLayout(new BorderLayout());
        commandOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Command_Options")));
        // Grid rows: 0 shell command header, 1 and 2 shell command and parameters, 3 editor
        // header, 4 and 5 editor command and parameters, 6 diff and merge header, 7 and 8 diff
        // command and parameters. Column 2 holds the browse and hint buttons.
        commandOptionsPanel.setLayout(new GridBagLayout());

        commandFieldLabel.setText(bundle.getString("Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(commandFieldLabel, gridBagConstraints);

        commandField.setMinimumSize(new Dimension(200, 20));
        commandField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(commandField, gridBagConstraints);

        parametersLabel.setText(bundle.getString("Parameters"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(parametersLabel, gridBagConstraints);

        parametersField.setMinimumSize(new Dimension(200, 20));
        parametersField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(parametersField, gridBagConstraints);

        commandParamsHintButton.setText(bundle.getString("Hint"));
        // Both parameter hint buttons end up in showCommandHint, which shows hint 2 only for
        // commandHintButton and hint 1 for any other source, this one included.
        commandParamsHintButton.addActionListener(new OptionsShellCommandHintListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(commandParamsHintButton, gridBagConstraints);

        f4CommandLabel.setText(bundle.getString("Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(f4CommandLabel, gridBagConstraints);

        // This field holds the F4 editor command: loadSettings fills it from getF4Editor and OK
        // saves it with setF4Editor. commandField holds the shell command instead.
        shellCommandField.setMinimumSize(new Dimension(200, 20));
        shellCommandField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(shellCommandField, gridBagConstraints);

        f4EditorBrowseButton.setText("...");
        f4EditorBrowseButton.addActionListener(new OptionsEditorCommandBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(f4EditorBrowseButton, gridBagConstraints);

        f4ParamsLabel.setText(bundle.getString("Parameters"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        commandOptionsPanel.add(f4ParamsLabel, gridBagConstraints);

        shellParamsField.setMinimumSize(new Dimension(200, 20));
        shellParamsField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(shellParamsField, gridBagConstraints);

        f4ParamsHintButton.setText(bundle.getString("Hint"));
        f4ParamsHintButton.addActionListener(new OptionsEditorCommandHintListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(f4ParamsHintButton, gridBagConstraints);

        newShellCommandLabel.setHorizontalAlignment(SwingConstants.CENTER);
        newShellCommandLabel.setText(bundle.getString("New_Shell_Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // No gridx or gridy is set, so RELATIVE placement puts this header in row 0, spanning all
        // three columns.
        commandOptionsPanel.add(newShellCommandLabel, gridBagConstraints);

        f4HeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        f4HeaderLabel.setText(bundle.getString("Editor_F4_Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(f4HeaderLabel, gridBagConstraints);

        shellCommandBrowseButton.setText("...");
        // This button fills commandField, the shell command on row 1, not shellCommandField.
        shellCommandBrowseButton.addActionListener(new OptionsShellCommandBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(shellCommandBrowseButton, gridBagConstraints);

        diffMergeHeaderLabel.setHorizontalAlignment(SwingConstants.CENTER);
        diffMergeHeaderLabel.setText(StringUtil.tran("Diff") + " & " + StringUtil.tran("Merge"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        commandOptionsPanel.add(diffMergeHeaderLabel, gridBagConstraints);

        diffMergeCommandLabel.setText(bundle.getString("Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        commandOptionsPanel.add(diffMergeCommandLabel, gridBagConstraints);

        diffMergeParamsLabel.setText(bundle.getString("Parameters"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        commandOptionsPanel.add(diffMergeParamsLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // The diff and merge command field: loaded from getDiffMergeCommand, saved with
        // setDiffMergeCommand, and filled by commandBrowseButton.
        commandOptionsPanel.add(preCommandField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(preParamsField, gridBagConstraints);

        commandBrowseButton.setText("...");
        commandBrowseButton.addActionListener(new OptionsDiffMergeCommandBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        commandOptionsPanel.add(commandBrowseButton, gridBagConstraints);

        commandHintButton.setText(bundle.getString("Hint"));
        commandHintButton.addActionListener(new OptionsDiffMergeHintListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        commandOptionsPanel.add(commandHintButton, gridBagConstraints);

        operationNorthPanel.add(commandOptionsPanel, BorderLayout.CENTER);

        hiddenFilesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Hidden_Files")));
        hiddenFilesPanel.setLayout(new GridBagLayout());

        showLocalHiddenCheckBox.setText(bundle.getString("Show_hidden_files_in_the_local_browser"));
        showLocalHiddenCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showLocalHiddenCheckBox, gridBagConstraints);

        showRemoteHiddenCheckBox.setText(bundle.getString("Show_hidden_files_in_the_remote_browser"));
        showRemoteHiddenCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showRemoteHiddenCheckBox, gridBagConstraints);

        operationNorthPanel.add(hiddenFilesPanel, BorderLayout.NORTH);
        operationTab.add(operationNorthPanel, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Operation"), operationTab);

        // Sound / Trigger Tab
        soundTab.setLayout(new BorderLayout());
        soundNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        soundNorthPanel.setLayout(new BorderLayout());

        eventTableScrollPane.setPreferredSize(new Dimension(300, 100));
        eventTable.setBackground(GlobalOptions.getInstance().getTableBackgroundColor());
        // The model starts with no rows and the logEventOptions headings. loadSettings casts the
        // model to DefaultTableModel to append rows, so this model class has to extend
        // DefaultTableModel.
        eventTable.setModel(new OptionsEventTableModel(this, new Object[0][], logEventOptions));
        // Clicks reach updateTriggerFieldsForSelection, which makes the sound and trigger fields
        // editable only while a row is selected.
        eventTable.addMouseListener(new OptionsEventTableMouseListener(this));
        eventTableScrollPane.setViewportView(eventTable);
        soundNorthPanel.add(eventTableScrollPane, BorderLayout.CENTER);

        soundEventsPanel.setLayout(new GridBagLayout());

        soundEventsCheckBox.setText(bundle.getString("Enable_sound_events"));
        soundEventsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.ipadx = 58;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundEventsPanel.add(soundEventsCheckBox, gridBagConstraints);

        commandTriggerCheckBox.setText(bundle.getString("Enalbe_Command_Trigger"));
        commandTriggerCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.ipadx = 58;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundEventsPanel.add(commandTriggerCheckBox, gridBagConstraints);

        soundNorthPanel.add(soundEventsPanel, BorderLayout.NORTH);

        soundParamsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Parameters")));
        soundParamsPanel.setLayout(new GridBagLayout());

        soundLabel.setText(bundle.getString("Sound"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(soundLabel, gridBagConstraints);

        soundField.setMinimumSize(new Dimension(100, 24));
        soundField.setPreferredSize(new Dimension(200, 24));
        // Key events on this field run storeSoundFieldValue, which copies the text into column 1
        // of the selected row. The table therefore always holds the latest text, and OK reads the
        // table rather than the field.
        soundField.addKeyListener(new OptionsSoundFieldKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundField, gridBagConstraints);

        soundBrowseButton.setText("...");
        soundBrowseButton.addActionListener(new OptionsSoundBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundBrowseButton, gridBagConstraints);

        playButton.setText(bundle.getString("Play"));
        playButton.addActionListener(new OptionsPlaySoundListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(playButton, gridBagConstraints);

        triggerCommandLabel.setText(bundle.getString("Trigger_Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(triggerCommandLabel, gridBagConstraints);

        triggerParamsLabel.setText(bundle.getString("Trigger_Parameters"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        soundParamsPanel.add(triggerParamsLabel, gridBagConstraints);

        // Key events copy this text into column 2 of the selected row, and the parameters field
        // below does the same into column 3.
        triggerCommandField.addKeyListener(new OptionsTriggerCommandKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerCommandField, gridBagConstraints);

        triggerParamsField.addKeyListener(new OptionsTriggerParamsKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerParamsField, gridBagConstraints);

        triggerParamBrowseButton.setText("...");
        // The browse button sits on the trigger command row and fills triggerCommandField, despite
        // its name.
        triggerParamBrowseButton.addActionListener(new OptionsTriggerCommandBrowseListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerParamBrowseButton, gridBagConstraints);

        triggerParamsHintButton.setText(bundle.getString("Hint"));
        triggerParamsHintButton.addActionListener(new OptionsTriggerParamsHintListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerParamsHintButton, gridBagConstraints);

        soundNorthPanel.add(soundParamsPanel, BorderLayout.SOUTH);
        soundTab.add(soundNorthPanel, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Sound_Trigger"), soundTab);

        // Behavior Tab
        behaviorTab.setLayout(new BorderLayout());
        doubleClickPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Double_Click_Enter_Pressed")));
        doubleClickPanel.setLayout(new GridBagLayout());

        fileOnRemotePaneLabel.setText(bundle.getString("File_On_Remote_Pane"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileOnRemotePaneLabel, gridBagConstraints);

        fileOnLocalPaneLabel.setText(bundle.getString("File_On_Local_Pane"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileOnLocalPaneLabel, gridBagConstraints);

        onRemotePaneCombo.setModel(new DefaultComboBoxModel(remoteDoubleClickOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(onRemotePaneCombo, gridBagConstraints);

        onLocalPaneCombo.setModel(new DefaultComboBoxModel(localDoubleClickOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(onLocalPaneCombo, gridBagConstraints);

        targzCheckBox.setText(bundle.getString("Support_targz_archives_with_degraded_performance"));
        targzCheckBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(targzCheckBox, gridBagConstraints);

        behaviorTab.add(doubleClickPanel, BorderLayout.CENTER);

        behaviorNorth.setLayout(new BorderLayout());
        keymapsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Keymaps")));
        profileLabel.setText(StringUtil.tran("Profile") + " (" + StringUtil.tran("Requires Restart") + ")");
        keymapsPanel.add(profileLabel);
        // The items come from ClientKeyBindings.clientNames. loadSettings selects the stored
        // profile by value, and a name missing from the list leaves the first item selected.
        keymapCombo.setModel(new DefaultComboBoxModel(ClientKeyBindings.clientNames));
        keymapsPanel.add(keymapCombo);
        behaviorNorth.add(keymapsPanel, BorderLayout.CENTER);

        dragDropPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Drag_Drop")));
        onPaneLabel.setText(bundle.getString("On_Pane"));
        dragDropPanel.add(onPaneLabel);
        onPaneDragCombo.setModel(new DefaultComboBoxModel(queueActionOptions));
        dragDropPanel.add(onPaneDragCombo);
        behaviorNorth.add(dragDropPanel, BorderLayout.WEST);

        behaviorTab.add(behaviorNorth, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Behavior"), behaviorTab);

        // Display Tab
        displayTab.setLayout(new BorderLayout());
        displayCenterPanel.setLayout(new BorderLayout());
        displayTopPanel.setLayout(new BorderLayout());
        displayWestPanel.setLayout(new BorderLayout());
        customizePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Customize")));
        customizePanel.setLayout(new GridBagLayout());

        // Customize grid: row 0 tab position, row 1 big toolbar icons, row 2 system file icons.
        // Labels sit in column 0 and controls in column 1.
        tabPositionCombo.setModel(new DefaultComboBoxModel(tabPositionOptions));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionCombo, gridBagConstraints);

        tabPositionLabel.setText(bundle.getString("Tab_Position"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionLabel, gridBagConstraints);

        useBigIconsCheckBox.setText(bundle.getString("Use_Big_Icons"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(useBigIconsCheckBox, gridBagConstraints);

        toolbarLabel.setText(bundle.getString("Toolbar"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(toolbarLabel, gridBagConstraints);

        fileIconLabel.setText(bundle.getString("File"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(fileIconLabel, gridBagConstraints);

        useSystemIconsCheckBox.setText(bundle.getString("Use_System_Icons"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(useSystemIconsCheckBox, gridBagConstraints);

        displayWestPanel.add(customizePanel, BorderLayout.CENTER);

        fontsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Fonts")));
        fontsPanel.setLayout(new GridBagLayout());

        tablesLabel.setText(bundle.getString("Tables"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(tablesLabel, gridBagConstraints);

        tableFontsButton.setText(bundle.getString("Fonts"));
        // Each fonts button keeps the chosen font as its own font. chooseButtonFont changes it,
        // and OK reads the name, style and size back from the button.
        tableFontsButton.addActionListener(new OptionsTableFontsListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(tableFontsButton, gridBagConstraints);

        logsLabel.setText(bundle.getString("Logs"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(logsLabel, gridBagConstraints);

        logFontsButton.setText(bundle.getString("Fonts"));
        logFontsButton.addActionListener(new OptionsLogFontsListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(logFontsButton, gridBagConstraints);

        displayWestPanel.add(fontsPanel, BorderLayout.EAST);
        displayTopPanel.add(displayWestPanel, BorderLayout.WEST);

        queueColorsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Queue_Thread_Colors")));
        // Fixed preferred sizes keep the 100-entry colour list inside a scroll pane instead of
        // stretching the tab.
        queueColorsPanel.setPreferredSize(new Dimension(200, 130));
        queueColorsPanel.setLayout(new BorderLayout());
        queueColorScrollPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        queueColorScrollPane.setPreferredSize(new Dimension(200, 100));
        queueColorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A single click goes to chooseQueueColor, which edits the entry at the selected index.
        queueColorList.setCellRenderer(new ThreadColorCellRenderer(this));
        queueColorList.addMouseListener(new OptionsQueueColorListMouseListener(this));
        queueColorScrollPane.setViewportView(queueColorList);
        queueColorsPanel.add(queueColorScrollPane, BorderLayout.CENTER);
        displayTopPanel.add(queueColorsPanel, BorderLayout.CENTER);
        displayCenterPanel.add(displayTopPanel, BorderLayout.NORTH);
        displayTab.add(displayCenterPanel, BorderLayout.CENTER);

        displayNorthPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        displayNorthPanel.setLayout(new BorderLayout());
        // The border text marks the whole panel as needing a restart. The locale and look-and-feel
        // choices are still saved on OK, and a changed look and feel is also applied to the main
        // frame right away.
        languagesPanel.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Languages_Skins") + " ("
                + StringUtil.tran("Requires Restart") + ")"));
        languagesPanel.setLayout(new GridBagLayout());

        lookAndFeelLabel.setText(bundle.getString("Look_Feel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(lookAndFeelLabel, gridBagConstraints);

        lookAndFeelCombo.setPreferredSize(new Dimension(150, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(lookAndFeelCombo, gridBagConstraints);

        localeCombo.setPreferredSize(new Dimension(150, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(localeCombo, gridBagConstraints);

        localeLabel.setText(bundle.getString("Locale"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(localeLabel, gridBagConstraints);

        viewerF3Label.setText(bundle.getString("Viewer_F3_Option"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(viewerF3Label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(viewerFontCombo, gridBagConstraints);

        displayNorthPanel.add(languagesPanel, BorderLayout.NORTH);

        displaySouthPanel.setLayout(new BorderLayout());
        tableColorPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Table_Color")));
        tableColorPanel.setLayout(new GridBagLayout());

        backgroundLabel.setText(bundle.getString("Background"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(backgroundLabel, gridBagConstraints);

        linkArchivesLabel.setText(bundle.getString("Link_Archives"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(linkArchivesLabel, gridBagConstraints);

        // Each colour swatch is an opaque label with no text. Its background is the stored colour,
        // and OK reads the colour back with getBackground.
        tableBackgroundColorLabel.setOpaque(true);
        tableBackgroundColorLabel.setPreferredSize(new Dimension(30, 15));
        tableBackgroundColorLabel.addMouseListener(new OptionsTableBackgroundColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(tableBackgroundColorLabel, gridBagConstraints);

        linkArchiveColorLabel.setOpaque(true);
        linkArchiveColorLabel.setPreferredSize(new Dimension(30, 15));
        linkArchiveColorLabel.addMouseListener(new OptionsLinkArchiveColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(linkArchiveColorLabel, gridBagConstraints);

        displaySouthPanel.add(tableColorPanel, BorderLayout.WEST);

        logTextColorPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Log_Text_Color")));
        logTextColorPanel.setLayout(new GridBagLayout());

        logCommandLabel.setText(bundle.getString("Command"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.ipadx = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logCommandLabel, gridBagConstraints);

        logLeftReplyLabel.setText(bundle.getString("Left_Reply"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logLeftReplyLabel, gridBagConstraints);

        logInfoLabel.setText(bundle.getString("Info"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logInfoLabel, gridBagConstraints);

        logErrorLabel.setText(bundle.getString("Error"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logErrorLabel, gridBagConstraints);

        logRightReplyLabel.setText(bundle.getString("Right_Reply"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logRightReplyLabel, gridBagConstraints);

        logBackgroundLabel.setText(bundle.getString("Background"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(logBackgroundLabel, gridBagConstraints);

        commandColorLabel.setOpaque(true);
        commandColorLabel.setPreferredSize(new Dimension(30, 15));
        commandColorLabel.addMouseListener(new OptionsCommandColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(commandColorLabel, gridBagConstraints);

        leftReplyColorLabel.setOpaque(true);
        leftReplyColorLabel.setPreferredSize(new Dimension(30, 15));
        leftReplyColorLabel.addMouseListener(new OptionsLeftReplyColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(leftReplyColorLabel, gridBagConstraints);

        rightReplyColorLabel.setOpaque(true);
        rightReplyColorLabel.setPreferredSize(new Dimension(30, 15));
        rightReplyColorLabel.addMouseListener(new OptionsRightReplyColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(rightReplyColorLabel, gridBagConstraints);

        infoColorLabel.setOpaque(true);
        infoColorLabel.setPreferredSize(new Dimension(30, 15));
        infoColorLabel.addMouseListener(new OptionsInfoColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(infoColorLabel, gridBagConstraints);

        errorColorLabel.setOpaque(true);
        errorColorLabel.setPreferredSize(new Dimension(30, 15));
        errorColorLabel.addMouseListener(new OptionsErrorColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(errorColorLabel, gridBagConstraints);

        backgroundColorLabel.setOpaque(true);
        backgroundColorLabel.setPreferredSize(new Dimension(30, 15));
        backgroundColorLabel.addMouseListener(new OptionsLogBackgroundColorListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(backgroundColorLabel, gridBagConstraints);

        displaySouthPanel.add(logTextColorPanel, BorderLayout.CENTER);
        displayNorthPanel.add(displaySouthPanel, BorderLayout.SOUTH);
        displayTab.add(displayNorthPanel, BorderLayout.NORTH);
        tabbedPane.addTab(bundle.getString("Display"), displayTab);

        // The tabs fill the centre of the content pane and the button bar is placed at the bottom.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        // Button Bar
        buttonBar.setLayout(new BorderLayout());
        // OK and Cancel are grouped on the right, help on the left.
        okButton.setText(bundle.getString("ok"));
        okCancelPanel.add(okButton);
        cancelButton.setText(bundle.getString("cancel"));
        okCancelPanel.add(cancelButton);
        buttonBar.add(okCancelPanel, BorderLayout.EAST);
        helpButton.setText(bundle.getString("help"));
        helpButton.addActionListener(new OptionsHelpListener(this));
        helpPanel.add(helpButton);
        buttonBar.add(helpPanel, BorderLayout.WEST);
        getContentPane().add(buttonBar, BorderLayout.SOUTH);
        // Sizes the dialog to its contents. The constructor then overrides the size with setSize.
        pack();
    }

    /**
     * Toggles editability of the sound, trigger command and trigger parameter fields, plus the two
     * browse buttons. The play button and the parameter hint button are not affected.
     */
    private void setTriggerFieldsEnabled(boolean enabled)
    {
        soundField.setEditable(enabled);
        soundBrowseButton.setEnabled(enabled);
        triggerCommandField.setEditable(enabled);
        triggerParamBrowseButton.setEnabled(enabled);
        triggerParamsField.setEditable(enabled);
    }

    /**
     * Each limit spinner is enabled exactly when its obey checkbox is ticked. This runs after
     * loading and from refreshSpeedLimitFields.
     */
    final void updateSpeedLimitFields()
    {
        if (obeyDownloadLimitCheckBox.isSelected())
        {
            downloadLimitSpinner.setEnabled(true);
        } else
        {
            downloadLimitSpinner.setEnabled(false);
        }

        if (obeyUploadLimitCheckBox.isSelected())
        {
            uploadLimitSpinner.setEnabled(true);
        } else
        {
            uploadLimitSpinner.setEnabled(false);
        }
    }

    /**
     * Writes to column 2 of the selected row only, and does nothing when no row is selected. The
     * table has no sorter, so view and model rows are the same.
     */
    final void updateTriggerCommandFromField()
    {
        if (eventTable.getSelectedRow() >= 0)
        {
            eventTable.setValueAt(triggerCommandField.getText(),
                    eventTable.getSelectedRow(), 2);
        }
    }

    /**
     * The rate spinner follows obeyGlacierLimitCheckBox. It is called from loadSettings and from
     * refreshGlacierRateSpinner.
     */
    final void updateGlacierFields()
    {
        glacierRateSpinner.setEnabled(obeyGlacierLimitCheckBox.isSelected());
    }

    /**
     * Like updateTriggerCommandFromField, but writes to column 1. It is called by the sound field
     * key handler and after browsing for a sound file.
     */
    final void updateSoundFromField()
    {
        if (eventTable.getSelectedRow() >= 0)
        {
            eventTable.setValueAt(soundField.getText(),
                    eventTable.getSelectedRow(), 1);
        }
    }

    /**
     * Load the Global Options Settings.
     *
     * @param loadedOptions The Global Options Settings to load.
     */
    private void loadSettings(GlobalOptions loadedOptions)
    {
        // Load General Tab
        this.showTabsCheckBox.setSelected(loadedOptions.isLoadTabs());
        this.checkUpdateCheckBox.setSelected(loadedOptions.isCheckUpdate());
        this.emailAddressField.setText(loadedOptions.getEmail());
        this.startupDirectoryField.setText(loadedOptions.getDefaultDownloadPath());
        this.tempFolderField.setText(loadedOptions.getTempFileFolder());
        this.emailNotificationCheckBox.setSelected(loadedOptions.isMailEnabled());
        // Spinners hold Integer values, and OK casts getValue back to Integer, so loaded values
        // are boxed the same way.
        this.connectTimeoutSpinner.setValue(new Integer(loadedOptions.getConnectTimeout()));
        this.connectRetryCountSpinner.setValue(new Integer(loadedOptions.getRetryCount()));
        this.connectRetryDelaySpinner.setValue(new Integer(loadedOptions.getRetryDelay()));
        this.connectRetryDelayModelSpinner.setValue(new Integer(loadedOptions.getConcurrentNum()));

        // Load Connection Tab
        connectionModeCombo.setSelectedIndex(loadedOptions.getConnectionMode() - 1);
        // For example, a stored 3 shows 3, while 0, -1 or Integer.MAX_VALUE all show the unlimited
        // entry.
        if (loadedOptions.getMaxLoginsPerSite() == Integer.MAX_VALUE || loadedOptions.getMaxLoginsPerSite() <= 0)
        {
            this.maxLoginsCombo.getEditor().setItem(connectionCountOptions[0]);
        } else
        {
            this.maxLoginsCombo.getEditor().setItem(String.valueOf(loadedOptions.getMaxLoginsPerSite()));
        }

        // The stored value is used as the index directly and must be 0 to 2.
        // JComboBox.setSelectedIndex throws IllegalArgumentException for values outside -1 up to
        // the item count minus one.
        passwordModeCombo.setSelectedIndex(loadedOptions.getVerifyServerCerts());
        tlsSniCombo.setSelectedIndex(loadedOptions.isTlsSniSupport() ? 0 : 1);

        this.activeModeIpField.setText(loadedOptions.getExternalAddress());
        this.activeModePortRangeField.setText(loadedOptions.getPortRange());

        // Clears and refills the list rather than replacing it, because ProxyTableModel holds this
        // exact list object.
        this.triggerFileList.clear();
        this.triggerFileList.addAll(loadedOptions.getProxies());
        activeModeAddress = loadedOptions.getDefaultProxy();

        this.antiIdleCheckBox.setSelected(loadedOptions.isAntiIdleSend());
        this.antiIdleModeCombo.setSelectedIndex(loadedOptions.getAntiIdleCommand());
        this.antiIdleIntervalField.setValue(new Integer(loadedOptions.getAntiIdleInterval()));
        // The combo and spinner start enabled, so only the off case needs handling. The
        // close-connection spinner below follows the same rule.
        if (!loadedOptions.isAntiIdleSend())
        {
            this.antiIdleModeCombo.setEnabled(false);
            this.antiIdleIntervalField.setEnabled(false);
        }
        this.closeConnectionCheckBox.setSelected(loadedOptions.isAntiIdleStop());
        this.closeConnectionSpinner.setValue(new Integer(loadedOptions.getAntiIdleStopInterval()));
        if (!loadedOptions.isAntiIdleStop())
        {
            this.closeConnectionSpinner.setEnabled(false);
        }

        // Load Transfer Tab
        this.transferModeCombo.setSelectedIndex(loadedOptions.getTransferMode() - 1);
        // Same plus-one mapping as the transfer mode: a stored 1 selects index 0.
        this.defaultPermissionCombo.setSelectedIndex(loadedOptions.getPermissionInheritance() - 1);
        this.bundleMainWindowCheckBox.setSelected(loadedOptions.isTransferToBundle());
        this.verifyCrcCheckBox.setSelected(loadedOptions.isVerifyChecksum());
        this.autoRefreshCheckBox.setSelected(loadedOptions.isAutoRefreshDir());
        // Block size is stored in bytes and shown in KB; integer division drops any remainder.
        this.multipartSizeSpinner.setValue(new Integer(loadedOptions.getBlockSize() / 1024));

        this.obeyDownloadLimitCheckBox.setSelected(loadedOptions.isObeyDownloadLimit());
        this.downloadLimitSpinner.setValue(new Integer(loadedOptions.getDownloadSpeedLimit()));
        this.obeyUploadLimitCheckBox.setSelected(loadedOptions.isObeyUploadLimit());
        this.uploadLimitSpinner.setValue(new Integer(loadedOptions.getUploadSpeedLimit()));
        // Runs after both obey checkboxes are set, so the limit spinners start in the right
        // enabled state.
        this.updateSpeedLimitFields();
        this.uploadCaseCombo.setSelectedIndex(loadedOptions.getUploadCaseConversion() - 1);
        this.downloadCaseCombo.setSelectedIndex(loadedOptions.getDownloadCaseConversion() - 1);
        this.queueRetrySpinner.setValue(new Integer(loadedOptions.getQueueItemRetryCount()));
        this.multipartDownloadCheckBox.setSelected(loadedOptions.isMultiDownloadEnabled());
        // Bytes to whole MB. For example, 104857600 shows as 100; a value that is not a whole MB
        // count is truncated.
        this.multipartPartSizeSpinner.setValue(new Integer((int) (loadedOptions.getMultiDownloadPartSize() / 1048576L)));

        this.multiuploadCheckBox.setSelected(loadedOptions.isMultiUploadEnabled());
        // The part size spinner follows the multiupload checkbox. This overrides the earlier
        // non-pro disabling whenever multiupload is stored as on.
        this.glacierPartSizeSpinner.setEnabled(this.multiuploadCheckBox.isSelected());
        this.glacierPartSizeSpinner.setValue(new Integer((int) (loadedOptions.getMultiUploadPartSize() / 1048576L)));
        this.obeyGlacierLimitCheckBox.setSelected(loadedOptions.isObeyRetrievalRate());
        this.glacierRateSpinner.setValue(new Integer(loadedOptions.getRetrievalRatePerHour()));

        // Called after the obey checkbox is set, so the rate spinner's enabled state matches it.
        this.updateGlacierFields();

        // Load Operation Tab
        this.showLocalHiddenCheckBox.setSelected(loadedOptions.isShowLocalHidden());
        this.showRemoteHiddenCheckBox.setSelected(loadedOptions.isShowRemoteHidden());
        // The editor command goes to shellCommandField and the shell command to commandField,
        // matching how OK saves them.
        this.shellCommandField.setText(loadedOptions.getF4Editor());
        this.shellParamsField.setText(loadedOptions.getF4Parameter());
        this.commandField.setText(loadedOptions.getShellCommand());
        this.parametersField.setText(loadedOptions.getShellParameters());
        this.preCommandField.setText(loadedOptions.getDiffMergeCommand());
        this.preParamsField.setText(loadedOptions.getDiffMergeParameter());

        // Load Sounds Tab
        this.soundEventsCheckBox.setSelected(loadedOptions.isSoundEnabled());
        this.commandTriggerCheckBox.setSelected(loadedOptions.isTriggerEnabled());

        // Appends one row per entry of soundTriggers[0]: the event name, then the sound, trigger
        // command and parameters from rows 0 to 2. GlobalOptions.eventNames must be at least as
        // long as that array.
        for (int i = 0; i < loadedOptions.getSoundTriggers()[0].length; i++)
        {
            ((DefaultTableModel) this.eventTable.getModel()).addRow(
                    new String[]
                    {
                            GlobalOptions.eventNames[i],
                            loadedOptions.getSoundTriggers()[0][i],
                            loadedOptions.getSoundTriggers()[1][i],
                            loadedOptions.getSoundTriggers()[2][i]
                    });
        }
        // The sound and trigger fields stay read-only until a row is clicked, because their key
        // handlers write to the selected row.
        this.setTriggerFieldsEnabled(false);

        // Load Behavior Tab
        if (loadedOptions.getDragPane() < onPaneDragCombo.getItemCount())
        {
            // For example, a stored 5 is out of range here and selects index 1. A negative stored
            // value below -1 makes setSelectedIndex throw IllegalArgumentException.
            onPaneDragCombo.setSelectedIndex(loadedOptions.getDragPane());
        } else
        {
            onPaneDragCombo.setSelectedIndex(1);
        }
        this.keymapCombo.setSelectedItem(loadedOptions.getKeymapProfile());
        // Same bounds rule as the drag combo, but the local list falls back to index 3 and the
        // remote list to index 2.
        if (loadedOptions.getLocalDoubleClick() < onLocalPaneCombo.getItemCount())
        {
            onLocalPaneCombo.setSelectedIndex(loadedOptions.getLocalDoubleClick());
        } else
        {
            onLocalPaneCombo.setSelectedIndex(3);
        }
        if (loadedOptions.getRemoteDoubleClick() < onRemotePaneCombo.getItemCount())
        {
            onRemotePaneCombo.setSelectedIndex(loadedOptions.getRemoteDoubleClick());
        } else
        {
            onRemotePaneCombo.setSelectedIndex(2);
        }
        this.targzCheckBox.setSelected(loadedOptions.isDoubleClickTarSupport());

        // Load Display Tab

        // Load Languages
        Locale currentLocale = new Locale(loadedOptions.getLocaleLanguage(), loadedOptions.getLocaleCountry());
        // The JVM default locale is the fallback when the stored language and country match no
        // available locale.
        Locale defaultLocale = Locale.getDefault();

        // Fills the static cache through this. The array is shared, so item i below always
        // describes availableLocales[i].
        if (this.availableLocales == null)
        {
            this.availableLocales = Locale.getAvailableLocales();
        }

        // Each item reads Language or Language, Country. Items are added in array order, which
        // actionPerformed relies on when it maps the selected index back into the array.
        for (int i = 0; i < availableLocales.length; i++)
        {
            String tmpString = availableLocales[i].getDisplayLanguage();
            if (!availableLocales[i].getDisplayCountry().trim().equals("")) tmpString = tmpString + ", " + availableLocales[i].getDisplayCountry();
            localeCombo.addItem(tmpString);
        }

        int currentIndex = -1;
        int defaultIndex = -1;

        // One pass finds both the stored and the default locale. If several entries are equal, the
        // last match wins.
        for (int i = 0; i < availableLocales.length; i++)
        {
            if (availableLocales[i].equals(currentLocale))
            {
                currentIndex = i;
            }
            if (availableLocales[i].equals(defaultLocale))
            {
                defaultIndex = i;
            }
        }

        // The stored locale has priority, then the default. If neither is found, only an error is
        // logged, and the combo keeps the first item, which DefaultComboBoxModel selects when the
        // first element is added.
        if (currentIndex >= 0)
        {
            localeCombo.setSelectedIndex(currentIndex);
        } else if (defaultIndex >= 0)
        {
            localeCombo.setSelectedIndex(defaultIndex);
        } else
        {
            log.error("Locale not found!");
        }

        //Load Look and Feel
        int currentLAFIndex = -1;
        int defaultLAFIndex = -1;

        // Same lazy fill as for locales. lookAndFeelCombo item i names installedLookAndFeels[i].
        if (installedLookAndFeels == null)
        {
            installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        }

        for (int i = 0; i < installedLookAndFeels.length; i++)
        {
            lookAndFeelCombo.addItem(installedLookAndFeels[i].getName());
        }

        // Matches by class name. The fallback is the platform look and feel from
        // UIManager.getSystemLookAndFeelClassName, and a miss on both only logs, leaving the first
        // item selected.
        for (int i = 0; i < installedLookAndFeels.length; i++)
        {
            if (installedLookAndFeels[i].getClassName().equals(loadedOptions.getLookAndFeelClass()))
            {
                currentLAFIndex = i;
            }
            if (installedLookAndFeels[i].getClassName().equals(UIManager.getSystemLookAndFeelClassName()))
            {
                defaultLAFIndex = i;
            }
        }

        if (currentLAFIndex >= 0)
        {
            lookAndFeelCombo.setSelectedIndex(currentLAFIndex);
        } else if (defaultLAFIndex >= 0)
        {
            lookAndFeelCombo.setSelectedIndex(defaultLAFIndex);
        } else
        {
            log.error("Look and Feel not found!");
        }

        // A stored encoding that is not in the list leaves the current selection: UTF-8 for the
        // server combo, the first charset for the viewer combo.
        serverEncodingCombo.setSelectedItem(loadedOptions.getCommandEncoding());

        viewerFontCombo.setSelectedItem(loadedOptions.getViewEncoding());
        // Color(int) uses only the low 24 bits and forces full alpha, and OK saves with getRGB.
        // For example, a stored 0x00FF0000 loads as red and is saved back as 0xFFFF0000, a
        // negative int.
        this.commandColorLabel.setBackground(new Color(loadedOptions.getLogCommandRgb()));
        commandColorLabel.setForeground(new Color(loadedOptions.getLogCommandRgb()));
        this.leftReplyColorLabel.setBackground(new Color(loadedOptions.getLogLeftReplyRgb()));
        leftReplyColorLabel.setForeground(new Color(loadedOptions.getLogLeftReplyRgb()));
        this.rightReplyColorLabel.setBackground(new Color(loadedOptions.getLogRightReplyRgb()));
        rightReplyColorLabel.setForeground(new Color(loadedOptions.getLogRightReplyRgb()));
        this.infoColorLabel.setBackground(new Color(loadedOptions.getLogInfoRgb()));
        infoColorLabel.setForeground(new Color(loadedOptions.getLogInfoRgb()));
        this.errorColorLabel.setBackground(new Color(loadedOptions.getLogErrorRgb()));
        errorColorLabel.setForeground(new Color(loadedOptions.getLogErrorRgb()));
        this.backgroundColorLabel.setBackground(new Color(loadedOptions.getLogBackgroundRgb()));
        backgroundColorLabel.setForeground(new Color(loadedOptions.getLogBackgroundRgb()));

        this.tableBackgroundColorLabel.setBackground(new Color(loadedOptions.getTableBackgroundRgb()));
        tableBackgroundColorLabel.setForeground(new Color(loadedOptions.getTableBackgroundRgb()));
        tableBackgroundColorLabel.setOpaque(true);
        this.linkArchiveColorLabel.setBackground(new Color(loadedOptions.getLinkArchiveRgb()));
        linkArchiveColorLabel.setForeground(new Color(loadedOptions.getLinkArchiveRgb()));
        // Always loads exactly 100 thread colours. The save loop also covers 100 indexes and uses
        // getDefaultThreadColor for any index the model lacks.
        for (int i = 0; i < 100; i++)
        {
            colorListModel.addElement(loadedOptions.getThreadColor(i));
        }

        // The buttons themselves carry the table and log fonts, so they preview the choice and
        // serve as storage until OK.
        this.tableFontsButton.setFont(loadedOptions.getTableFont());
        this.logFontsButton.setFont(loadedOptions.getLogFont());

        // For example, a stored JTabbedPane.RIGHT selects index 2. Any value that is not a tab
        // placement constant selects index 0, top.
        switch (loadedOptions.getTabPlacement())
        {
            case JTabbedPane.TOP:
                tabPositionCombo.setSelectedIndex(0);
                break;
            case JTabbedPane.LEFT:
                tabPositionCombo.setSelectedIndex(1);
                break;
            case JTabbedPane.BOTTOM:
                tabPositionCombo.setSelectedIndex(3);
                break;
            case JTabbedPane.RIGHT:
                tabPositionCombo.setSelectedIndex(2);
                break;
            default:
                tabPositionCombo.setSelectedIndex(0);
        }

        this.useBigIconsCheckBox.setSelected(loadedOptions.isBigToolbarIcon());
        this.useSystemIconsCheckBox.setSelected(loadedOptions.isFileSystemIcon());
    }

    /**
     * Disposes without saving, like Cancel.
     */
    protected final void closeDialog()
    {
        dispose();
    }

    /**
     * Cancel just disposes. OK first checks the speed limits, then writes back every tab in the
     * order they were loaded, applies the live changes, saves, disposes, and last switches the
     * look and feel if it changed.
     */
    public void actionPerformed(java.awt.event.ActionEvent actionEvent)
    {
        if (actionEvent.getSource() == cancelButton)
        {
            dispose();
        } else if (actionEvent.getSource() == okButton)
        {
            // Spinner values are compared as plain integers. For example, with download limit
            // obeyed, a limit of 50 and an IO block of 64, the Transfer tab is selected, a message
            // is shown, and OK returns with nothing saved and the dialog still open.
            if ((obeyDownloadLimitCheckBox.isSelected()
                    && (Integer) downloadLimitSpinner.getValue() < (Integer) multipartSizeSpinner.getValue()
            ) || (obeyUploadLimitCheckBox.isSelected()
                    && (Integer) uploadLimitSpinner.getValue() < (Integer) multipartSizeSpinner.getValue()
            ))
            {
                tabbedPane.setSelectedIndex(2);
                JOptionPane.showMessageDialog(
                        GlobalOptionsDialog.this,
                        StringUtil.tran("Speed limit should be bigger than IO Block to take effect."),
                        StringUtil.tran("Warning"),
                        JOptionPane.INFORMATION_MESSAGE
                );
                return;
            }

            // Save the Global Options Settings
            GlobalOptions opts = GlobalOptions.getInstance();

            // From here on, every control's value is copied into the shared options instance.
            // Nothing is written to disk until saveOptions near the end.
            opts.setCheckUpdate(checkUpdateCheckBox.isSelected());
            opts.setLoadTabs(showTabsCheckBox.isSelected());
            opts.setEmail(emailAddressField.getText());
            opts.setDefaultDownloadPath(startupDirectoryField.getText());
            opts.setTempFileFolder(tempFolderField.getText());
            opts.setMailEnabled(emailNotificationCheckBox.isSelected());
            opts.setConnectTimeout(((Integer) connectTimeoutSpinner.getValue()).intValue());
            opts.setRetryCount(((Integer) connectRetryCountSpinner.getValue()).intValue());
            opts.setRetryDelay(((Integer) connectRetryDelaySpinner.getValue()).intValue());
            // The transfer queue gets the new concurrency only when it differs from the stored
            // value. The transfer engine is refreshed only if it exists.
            if (opts.getConcurrentNum() != ((Integer) connectRetryDelayModelSpinner.getValue()).intValue())
            {
                opts.setConcurrentNum(((Integer) connectRetryDelayModelSpinner.getValue()).intValue());
                AppContext.getInstance().getTransferQueue().setConcurrency(((Integer) connectRetryDelayModelSpinner.getValue()).intValue());

                if (AppContext.getInstance().getTransferEngine() != null) {
                    AppContext.getInstance().getTransferEngine().refresh();
                }
            }

            // Index plus one, the inverse of loadSettings.
            opts.setConnectionMode(connectionModeCombo.getSelectedIndex() + 1);
            // Reads the editor text, so typed values count even if they were never committed to
            // the combo selection.
            opts.setMaxLoginsPerSite(EmailUtil.parseIntOrDefault(maxLoginsCombo.getEditor().getItem().toString(), 0));
            opts.setVerifyServerCerts(passwordModeCombo.getSelectedIndex());

            // A changed SNI setting is stored, and a restart notice is shown if a notifier is
            // available.
            boolean tlsSniSetting = tlsSniCombo.getSelectedIndex() == 0;
            if (opts.isTlsSniSupport() != tlsSniSetting) {
                opts.setTlsSniSupport(tlsSniSetting);
                if (AppContext.getInstance().getNotifier(null) != null) {
                    AppContext.getInstance().getNotifier(null).showInfo(StringUtil.tran("Please restart the application for the change to take effect")+".");
                }
            }

            // Replaces the contents of the options' own list in place with the dialog's working
            // copy.
            opts.getProxies().clear();
            opts.getProxies().addAll(triggerFileList);
            opts.setDefaultProxy(activeModeAddress);

            // The raw text is stored even when parsing fails. For a null range, the active port
            // configuration gets 0. Any exception from setPortRange is logged and reported, and
            // the rest of the save continues.
            opts.setPortRange(activeModePortRangeField.getText());
            if (opts.getPortRange() == null)
            {
                opts.getActivePortConfig().setPortRange("0");
            } else
            {
                try
                {
                    opts.getActivePortConfig().setPortRange(opts.getPortRange());
                } catch (Exception ex)
                {
                    log.error("Active Mode Port Range is wrong");
                    if(AppContext.getInstance().getNotifier(null) != null)
                        AppContext.getInstance().getNotifier(null).showError("Active Mode Port Range is wrong");
                }
            }

            opts.setExternalAddress(activeModeIpField.getText());
            // A blank address clears the active port address. Otherwise InetAddress.getByName
            // parses a literal IP directly but resolves a host name here on the event thread. If
            // the lookup fails, the address is cleared and the error is logged and shown.
            if (opts.getExternalAddress() == null || opts.getExternalAddress().trim().equals(""))
            {
                opts.getActivePortConfig().address = null;
            } else
            {
                try
                {
                    opts.getActivePortConfig().address =
                            InetAddress.getByName(opts.getExternalAddress());
                } catch (UnknownHostException e)
                {
                    opts.getActivePortConfig().address = null;
                    log.error(e.getMessage());

                    if(AppContext.getInstance().getNotifier(null) != null)
                        AppContext.getInstance().getNotifier(null).showError(e.getMessage());
                }
            }

            // The anti-idle values are saved even while their controls are disabled, so the hidden
            // command and intervals are kept for later.
            opts.setAntiIdleSend(this.antiIdleCheckBox.isSelected());
            opts.setAntiIdleCommand(this.antiIdleModeCombo.getSelectedIndex());
            opts.setAntiIdleInterval(((Integer) this.antiIdleIntervalField.getValue()).intValue());
            opts.setAntiIdleStop(this.closeConnectionCheckBox.isSelected());
            opts.setAntiIdleStopInterval(((Integer) this.closeConnectionSpinner.getValue()).intValue());

            opts.setTransferMode(transferModeCombo.getSelectedIndex() + 1);
            opts.setPermissionInheritance((short) (defaultPermissionCombo.getSelectedIndex() + 1));

            opts.setTransferToBundle(bundleMainWindowCheckBox.isSelected());
            opts.setVerifyChecksum(verifyCrcCheckBox.isSelected());
            opts.setAutoRefreshDir(autoRefreshCheckBox.isSelected());
            // KB to bytes by a 10-bit shift: 64 becomes 65536.
            opts.setBlockSize(((Integer) multipartSizeSpinner.getValue()).intValue() << 10);
            opts.setObeyDownloadLimit(obeyDownloadLimitCheckBox.isSelected());
            opts.setDownloadSpeedLimit(((Integer) downloadLimitSpinner.getValue()).intValue());
            opts.setObeyUploadLimit(obeyUploadLimitCheckBox.isSelected());
            opts.setUploadSpeedLimit(((Integer) uploadLimitSpinner.getValue()).intValue());
            opts.setUploadCaseConversion(uploadCaseCombo.getSelectedIndex() + 1);
            opts.setDownloadCaseConversion(downloadCaseCombo.getSelectedIndex() + 1);
            // The unboxed Integer from the spinner goes to the setter.
            opts.setQueueItemRetryCount((Integer) queueRetrySpinner.getValue());

            opts.setMultiDownloadEnabled(multipartDownloadCheckBox.isSelected());
            // The long multiply keeps large part sizes correct. In int arithmetic, 2048 MB times
            // 1048576 would reach 2^31 and overflow.
            opts.setMultiDownloadPartSize(1048576L * ((Integer) multipartPartSizeSpinner.getValue()).longValue());
            opts.setMultiUploadEnabled(multiuploadCheckBox.isSelected());
            opts.setMultiUploadPartSize(1048576L * ((Integer) glacierPartSizeSpinner.getValue()).longValue());
            opts.setObeyRetrievalRate(obeyGlacierLimitCheckBox.isSelected());
            opts.setRetrievalRatePerHour(((Integer) glacierRateSpinner.getValue()).intValue());

            opts.setShowLocalHidden(showLocalHiddenCheckBox.isSelected());
            opts.setShowRemoteHidden(showRemoteHiddenCheckBox.isSelected());

            opts.setF4Editor(shellCommandField.getText());
            opts.setF4Parameter(shellParamsField.getText());

            opts.setShellCommand(commandField.getText());
            opts.setShellParameters(parametersField.getText());
            opts.setDiffMergeCommand(preCommandField.getText());
            opts.setDiffMergeParameter(preParamsField.getText());

            opts.setSoundEnabled(soundEventsCheckBox.isSelected());
            opts.setTriggerEnabled(commandTriggerCheckBox.isSelected());
            // Copies table columns 1, 2 and 3 of row i into index i of soundTriggers rows 0, 1 and
            // 2. The arrays returned by getSoundTriggers are written in place, and this relies on
            // loadSettings having added the rows in the same order.
            for (int i = 0; i < opts.getSoundTriggers()[0].length; i++)
            {
                opts.getSoundTriggers()[0][i] = (String) this.eventTable.getModel().getValueAt(i, 1);
                opts.getSoundTriggers()[1][i] = (String) this.eventTable.getModel().getValueAt(i, 2);
                opts.getSoundTriggers()[2][i] = (String) this.eventTable.getModel().getValueAt(i, 3);
            }

            opts.setDragPane(onPaneDragCombo.getSelectedIndex());
            opts.setKeymapProfile(keymapCombo.getSelectedItem().toString());
            opts.setLocalDoubleClick(onLocalPaneCombo.getSelectedIndex());
            opts.setRemoteDoubleClick(onRemotePaneCombo.getSelectedIndex());
            opts.setDoubleClickTarSupport(targzCheckBox.isSelected());

            // The combo index selects directly from the static array, which works because the
            // items were added in array order.
            Locale newLocale = availableLocales[localeCombo.getSelectedIndex()];
            opts.setLocaleLanguage(newLocale.getLanguage());
            opts.setLocaleCountry(newLocale.getCountry());

            // A changed class name is stored and lookAndFeelChanged is set, so the switch can
            // happen after dispose.
            UIManager.LookAndFeelInfo tmpLAF = installedLookAndFeels[lookAndFeelCombo.getSelectedIndex()];
            if (!opts.getLookAndFeelClass().equals(tmpLAF.getClassName()))
            {
                this.lookAndFeelChanged = true;
                opts.setLookAndFeelClass(tmpLAF.getClassName());
            }

            opts.setCommandEncoding((String) this.serverEncodingCombo.getSelectedItem());
            opts.setViewEncoding((String) this.viewerFontCombo.getSelectedItem());

            // The swatch backgrounds hold the chosen colours, and getRGB includes the alpha byte.
            opts.setLogCommandRgb(this.commandColorLabel.getBackground().getRGB());
            opts.setLogLeftReplyRgb(this.leftReplyColorLabel.getBackground().getRGB());
            opts.setLogRightReplyRgb(this.rightReplyColorLabel.getBackground().getRGB());
            opts.setLogInfoRgb(this.infoColorLabel.getBackground().getRGB());
            opts.setLogErrorRgb(this.errorColorLabel.getBackground().getRGB());
            opts.setLogBackgroundRgb(this.backgroundColorLabel.getBackground().getRGB());

            opts.setTableBackgroundRgb(this.tableBackgroundColorLabel.getBackground().getRGB());
            opts.setLinkArchiveRgb(this.linkArchiveColorLabel.getBackground().getRGB());

            // Takes up to 100 colours from the model, falling back to the default thread colour
            // for any index beyond its size.
            for (int i = 0; i < 100; i++)
            {
                Color tmpColor = i < colorListModel.size() ? (Color) this.colorListModel.getElementAt(i)
                        :
                        new Color(GlobalOptions.getDefaultThreadColor(i));

                opts.setThreadColor(i, tmpColor.getRGB());
            }

            // Save Font Settings for Tables and Logs
            Font tableFont = this.tableFontsButton.getFont();

            // Name, style and size are stored separately. resetFonts below runs before the save.
            opts.setTableFontName(tableFont.getName());
            opts.setTableFontStyle(tableFont.getStyle());
            opts.setTableFontSize(tableFont.getSize());

            Font logFont = this.logFontsButton.getFont();

            opts.setLogFontName(logFont.getName());
            opts.setLogFontStyle(logFont.getStyle());
            opts.setLogFontSize(logFont.getSize());

            // The inverse of the load mapping: index 2 is RIGHT and index 3 is BOTTOM. The app's
            // tab layout gets the new placement at once.
            switch (this.tabPositionCombo.getSelectedIndex())
            {
                case 0:
                    opts.setTabPlacement(JTabbedPane.TOP);
                    break;
                case 1:
                    opts.setTabPlacement(JTabbedPane.LEFT);
                    break;
                case 2:
                    opts.setTabPlacement(JTabbedPane.RIGHT);
                    break;
                case 3:
                    opts.setTabPlacement(JTabbedPane.BOTTOM);
                    break;
                default:
                    opts.setTabPlacement(JTabbedPane.TOP);
            }
            AppContext.getInstance().getTabLayout().setTabPlacement(opts.getTabPlacement());

            opts.setBigToolbarIcon(this.useBigIconsCheckBox.isSelected());
            opts.setFileSystemIcon(this.useSystemIconsCheckBox.isSelected());

            // Fonts are reset from the new values before saveOptions writes the shared options.
            opts.resetFonts();
            GlobalOptions.getInstance().saveOptions();

            // The dialog is disposed before the look-and-feel switch, which then updates only the
            // main frame's component tree and packs it. Failures are logged, and the settings stay
            // saved.
            this.dispose();

            if (this.lookAndFeelChanged)
            {
                try
                {
                    log.info("Change to LAF: " + GlobalOptions.getInstance().getLookAndFeelClass());
                    UIManager.setLookAndFeel(GlobalOptions.getInstance().getLookAndFeelClass());
                    SwingUtilities.updateComponentTreeUI(AppContext.getInstance().getMainFrame());
                    AppContext.getInstance().getMainFrame().pack();
                } catch (Exception ex)
                {
                    log.error(ex);
                }
            }
        }
    }

    // Browses for the file or folder that belongs to the clicked "..." button
    static void browseForPath(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Picks the branch by comparing the event source with each browse button field. A field is
        // filled only when showDialog returns 0; any other result leaves it unchanged. The
        // extension filter is applied only in the sound branch.
        FileChooser chooser = new FileChooser(dialog);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        if (event.getSource() == dialog.startupDirectoryBrowseButton)
        {
            chooser.setFileSelectionMode(1);
            if (chooser.showDialog(dialog) == 0)
            {
                dialog.startupDirectoryField.setText(chooser.getSelectedFile().getAbsolutePath());
                return;
            }
        } else if (event.getSource() == dialog.tempFolderBrowseButton)
        {
            // The chooser starts in the current temp folder only when the field is not empty.
            chooser.setFileSelectionMode(1);
            if (!dialog.tempFolderField.getText().equals(""))
            {
                chooser.setCurrentDirectory(new File(dialog.tempFolderField.getText()));
            }
            if (chooser.showDialog(dialog) == 0)
            {
                dialog.tempFolderField.setText(chooser.getSelectedFile().getAbsolutePath());
                return;
            }
        } else if (event.getSource() == dialog.soundBrowseButton)
        {
            // Only wav and au files are offered. The chosen path is also written into column 1 of
            // the selected event row.
            filter.addExtension("wav");
            filter.addExtension("au");
            filter.setDescription("Wav Audio");
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(0);
            if (chooser.showDialog(dialog) == 0)
            {
                dialog.soundField.setText(chooser.getSelectedFile().getAbsolutePath());
                dialog.updateSoundFromField();
                return;
            }
        } else if (event.getSource() == dialog.f4EditorBrowseButton)
        {
            // On a Mac, the chooser starts in a fixed application bundle path; elsewhere it keeps
            // its own default. The trigger, shell and diff branches below do the same.
            if (OsUtil.isMac())
            {
                chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
            }
            if (chooser.showDialog(dialog) == 0)
            {
                dialog.shellCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
                return;
            }
        } else if (event.getSource() == dialog.triggerParamBrowseButton)
        {
            if (OsUtil.isMac())
            {
                chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
            }
            if (chooser.showDialog(dialog) == 0)
            {
                // After filling the field, the path is also copied into column 2 of the selected
                // event row.
                dialog.triggerCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
                dialog.updateTriggerCommandFromField();
                return;
            }
        } else if (event.getSource() == dialog.shellCommandBrowseButton)
        {
            if (OsUtil.isMac())
            {
                chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
            }
            if (chooser.showDialog(dialog) == 0)
            {
                // shellCommandBrowseButton fills commandField, the shell command. The F4 editor
                // field has its own branch above.
                dialog.commandField.setText(chooser.getSelectedFile().getAbsolutePath());
                return;
            }
        } else if (event.getSource() == dialog.commandBrowseButton)
        {
            if (OsUtil.isMac())
            {
                chooser.setCurrentDirectory(new File("/Applications/iTunes.app"));
            }
            if (chooser.showDialog(dialog) == 0)
            {
                // commandBrowseButton fills the diff and merge command field, with no hint or
                // table update.
                dialog.preCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    static void showOverwriteRulesDialog(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Passes the rules object obtained from the shared options, rather than a value held by
        // this dialog.
        OverwriteRulesDialog rulesDialog = new OverwriteRulesDialog(dialog, GlobalOptions.getInstance().getOverwriteRules());
        rulesDialog.setVisible(true);
    }

    // Makes the selected proxy the default one
    static void makeSelectedProxyDefault(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Stores the name of the ProxyConfig in column 0 and repaints. Nothing happens without a
        // selection.
        int selectedRow = dialog.queueTable.getSelectedRow();
        if (selectedRow >= 0)
        {
            dialog.activeModeAddress = ((ProxyConfig) dialog.queueTable.getValueAt(selectedRow, 0)).getName();
            dialog.queueTable.updateUI();
        }
    }

    static void addProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // confirmed and proxy are read straight after setVisible(true), so this expects that call
        // to return only once the proxy dialog is closed. The new entry is appended to the working
        // list.
        ProxyDialog2 editDialog = new ProxyDialog2(dialog, true, dialog.triggerFileList, null);
        editDialog.setVisible(true);
        if (editDialog.confirmed)
        {
            ProxyConfig proxy = editDialog.proxy;
            dialog.triggerFileList.add(proxy);
            dialog.queueTable.updateUI();
        }
    }

    // Row 0 holds the built-in entry and cannot be edited
    static void editSelectedProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Row 0 is excluded. After a confirmed edit, the list is scanned from index 1 for the same
        // object by reference, and the edited proxy replaces it at the same position, keeping the
        // order.
        int selectedRow = dialog.queueTable.getSelectedRow();
        if (selectedRow > 0)
        {
            ProxyConfig selected = (ProxyConfig) dialog.queueTable.getValueAt(selectedRow, 0);
            ProxyDialog2 editDialog = new ProxyDialog2(dialog, true, dialog.triggerFileList, selected);
            editDialog.setVisible(true);
            if (editDialog.confirmed)
            {
                for (int i = 1; i < dialog.triggerFileList.size(); i++)
                {
                    ProxyConfig proxy = (ProxyConfig) dialog.triggerFileList.get(i);
                    if (proxy == selected)
                    {
                        dialog.triggerFileList.remove(i);
                        dialog.triggerFileList.add(i, editDialog.proxy);
                        dialog.queueTable.updateUI();
                        return;
                    }
                }
            }
        }
    }

    static void deleteSelectedProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Row 0 and any entry named None are never deleted. List.remove(Object) removes the first
        // equal element, and the default name is cleared when it matched the deleted entry.
        int selectedRow = dialog.queueTable.getSelectedRow();
        ProxyConfig selected;
        if (selectedRow > 0 && (selected = (ProxyConfig) dialog.queueTable.getValueAt(selectedRow, 0)) != null
                && !selected.getName().equals("None"))
        {
            dialog.triggerFileList.remove(selected);
            if (selected.getName().equals(dialog.activeModeAddress))
            {
                dialog.activeModeAddress = null;
            }
            dialog.queueTable.updateUI();
        }
    }

    /**
     * The command combo and the interval spinner follow the anti-idle checkbox, mirroring the
     * disable step in loadSettings.
     */
    static void updateAntiIdleFieldsEnabled(GlobalOptionsDialog dialog, ActionEvent event)
    {
        if (dialog.antiIdleCheckBox.isSelected())
        {
            dialog.antiIdleModeCombo.setEnabled(true);
            dialog.antiIdleIntervalField.setEnabled(true);
            return;
        }
        dialog.antiIdleModeCombo.setEnabled(false);
        dialog.antiIdleIntervalField.setEnabled(false);
    }

    /**
     * The close-after-idle spinner follows its checkbox.
     */
    static void updateCloseConnectionSpinnerEnabled(GlobalOptionsDialog dialog, ActionEvent event)
    {
        if (dialog.closeConnectionCheckBox.isSelected())
        {
            dialog.closeConnectionSpinner.setEnabled(true);
            return;
        }
        dialog.closeConnectionSpinner.setEnabled(false);
    }

    /**
     * Lets both obey checkboxes share one refresh routine.
     */
    static void refreshSpeedLimitFields(GlobalOptionsDialog dialog, ActionEvent event)
    {
        dialog.updateSpeedLimitFields();
    }

    static void showMailSettingsDialog(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // The mail dialog is parented to and centred on the main frame, not this dialog.
        MailSettingsDialog mailDialog = new MailSettingsDialog(AppContext.getInstance().getMainFrame(), true, null);
        WindowUtil.centerOnParent(AppContext.getInstance().getMainFrame(), mailDialog);
        mailDialog.setVisible(true);
    }

    /**
     * Accepts an AncestorEvent so it can serve as an ancestor listener body, and re-applies the
     * rate spinner's enabled state.
     */
    static void refreshGlacierRateSpinner(GlobalOptionsDialog dialog, AncestorEvent event)
    {
        dialog.updateGlacierFields();
    }

    /**
     * Same rule loadSettings applies: the part size spinner is usable only with multiupload
     * ticked.
     */
    static void updateGlacierPartSizeEnabled(GlobalOptionsDialog dialog, ActionEvent event)
    {
        dialog.glacierPartSizeSpinner.setEnabled(dialog.multiuploadCheckBox.isSelected());
    }

    /**
     * Hint 2 is for the diff and merge button; any other source gets hint 1.
     */
    static void showCommandHint(GlobalOptionsDialog dialog, ActionEvent event)
    {
        if (event.getSource() == dialog.commandHintButton)
        {
            AppContext.getInstance().showHint(2);
            return;
        }
        AppContext.getInstance().showHint(1);
    }

    /**
     * Enables the sound and trigger fields when a row is selected and disables them otherwise, so
     * typing can only target an existing row.
     */
    static void updateTriggerFieldsForSelection(GlobalOptionsDialog dialog, MouseEvent event)
    {
        if (dialog.eventTable.getSelectedRow() >= 0)
        {
            dialog.setTriggerFieldsEnabled(true);
            return;
        }
        dialog.setTriggerFieldsEnabled(false);
    }

    /**
     * Every key event on the sound field pushes its current text into the selected row.
     */
    static void storeSoundFieldValue(GlobalOptionsDialog dialog, KeyEvent event)
    {
        dialog.updateSoundFromField();
    }

    /**
     * Blank or whitespace-only text is ignored. Otherwise the path is logged and passed to
     * WindowUtil.playSound.
     */
    static void playSelectedSound(GlobalOptionsDialog dialog, ActionEvent event)
    {
        String text = dialog.soundField.getText();
        if (!text.trim().equals(""))
        {
            GlobalOptionsDialog.log.info("Play sound: " + text);
            WindowUtil.playSound(text);
        }
    }

    static void storeTriggerCommandFieldValue(GlobalOptionsDialog dialog, KeyEvent event)
    {
        dialog.updateTriggerCommandFromField();
    }

    /**
     * Writes into column 3, the parameters column, of the selected row only.
     */
    static void storeTriggerParamsFieldValue(GlobalOptionsDialog dialog, KeyEvent event)
    {
        if (dialog.eventTable.getSelectedRow() >= 0)
        {
            dialog.eventTable.setValueAt(dialog.triggerParamsField.getText(), dialog.eventTable.getSelectedRow(), 3);
        }
    }

    // Lets the user pick a font for the clicked fonts button
    static void chooseButtonFont(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Refreshes the static family list from the local graphics environment, falling back to
        // three generic families if that throws, and sets a fixed size list. It then preloads the
        // clicked button's name and size, reads the attributes back after setVisible, and sets the
        // result as the button's font.
        JButton source = (JButton) event.getSource();
        Font font = source.getFont();
        try
        {
            GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
            FontChooserDialog.fontFamilies = environment.getAvailableFontFamilyNames();
        } catch (Exception e)
        {
            AppContext.getInstance().getNotifier(null)
                    .showError("Font Chooser Error: Failed to load the System font list. Default font list loaded.");
            FontChooserDialog.fontFamilies = new String[]{"monospace", "serif", "sans-serif"};
        }
        FontChooserDialog.fontSizes = new String[]{"8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "22", "24", "26", "28", "36",
                "48", "72"};
        FontChooserDialog fontChooser = new FontChooserDialog(AppContext.getInstance().getMainFrame());
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attributes, font.getName());
        StyleConstants.setFontSize(attributes, font.getSize());
        fontChooser.setAttributes(attributes);
        fontChooser.setVisible(true);
        AttributeSet selected = fontChooser.getAttributes();
        String fontFamily = StyleConstants.getFontFamily(selected);
        int fontSize = StyleConstants.getFontSize(selected);
        boolean bold = StyleConstants.isBold(selected);
        boolean italic = StyleConstants.isItalic(selected);
        int style;
        // Combines the two flags: both set gives BOLD | ITALIC, which is 3; neither gives PLAIN.
        if (bold & italic)
        {
            style = Font.BOLD | Font.ITALIC;
        } else if (bold)
        {
            style = Font.BOLD;
        } else if (italic)
        {
            style = Font.ITALIC;
        } else
        {
            style = Font.PLAIN;
        }
        source.setFont(new Font(fontFamily, style, fontSize));
    }

    static void chooseQueueColor(GlobalOptionsDialog dialog, MouseEvent event)
    {
        // Needs a selected entry. The chooser starts from that colour, and cancelling returns
        // null, which leaves the entry unchanged.
        int selectedIndex = dialog.queueColorList.getSelectedIndex();
        Color color;
        if (selectedIndex >= 0 && (color = JColorChooser.showDialog(dialog, "Choose color",
                (Color) dialog.colorListModel.getElementAt(selectedIndex))) != null)
        {
            dialog.colorListModel.setElementAt(color, selectedIndex);
        }
    }

    static void chooseLabelColor(GlobalOptionsDialog dialog, MouseEvent event)
    {
        // Works for any swatch label, since the source is the clicked label. Background and
        // foreground are both set, so the label stays a solid block, and cancelling leaves it
        // unchanged.
        JLabel source = (JLabel) event.getSource();
        Color color = JColorChooser.showDialog(dialog, StringUtil.tran("Choose color"), source.getBackground());
        if (color != null)
        {
            source.setBackground(color);
            source.setForeground(color);
        }
    }

    // Opens the help page section for the selected tab
    static void openHelpForSelectedTab(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // Appends the tab index plus one to the help base URL. For example, the Transfer tab,
        // index 2, opens the section ending in #2_6_3.
        String url = AppContext.helpBaseUrl + "#2_6_" + String.valueOf(dialog.tabbedPane.getSelectedIndex() + 1);
        WindowUtil.openUrl(url);
    }
}

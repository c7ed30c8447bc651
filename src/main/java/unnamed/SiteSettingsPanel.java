/*
 * Builds a tabbed Swing form for one connection site and moves values between it and a Site
 * object. loadSite fills the widgets from a Site, hasChanges compares them with a Site and stops
 * at the first difference, and saveToSite writes them back. All three must pair each widget with
 * the same Site accessor and use the same index convention for each option box. The static methods
 * at the end take the panel and an event and act on its fields directly. hasChanges sets the
 * bookmarksChanged and serverEncodingChanged flags that saveToSite reads, so it is expected to run
 * first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Every widget is a field because loadSite, saveToSite, hasChanges and the static event methods
 * all work on the same instances. buildLayout creates them, so none may be used before the
 * constructor has called it.
 */
public class SiteSettingsPanel extends JPanel {

  /**
   * Shared logger. loadSite and saveToSite report any exception here instead of rethrowing it, and
   * the two file-browse methods log failures of getCanonicalPath here.
   */
  static Log LOG = LogFactory.getLog(SiteSettingsPanel.class);

  /**
   * Localized label used as entry 0 of the max-logins, connection-mode, transfer-mode and
   * server-encoding boxes. The other option arrays translate their own "Use Global Setting" key
   * instead.
   */
  private static String useGlobalSetting = StringUtil.tran("Use_Global_Setting");

  /**
   * saveToSite stores the selected index, 0 to 4, as the site's keep-alive interval, and loadSite
   * reads it back. loadSite resets any stored value outside 0..4 to 0, so reordering these entries
   * changes what every stored number means.
   */
  private static String[] uploadCaseOptions = {
    StringUtil.tran("Use Global Setting"), StringUtil.tran("Dont_convert"),
    StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"),
    StringUtil.tran("First Letter Uppercase"), };

  /**
   * Same layout as the upload list. Its index is kept in the site's idle timeout, with the same
   * 0..4 range check in loadSite.
   */
  private static String[] downloadCaseOptions = {
    StringUtil.tran("Use Global Setting"), StringUtil.tran("Dont_convert"),
    StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"),
    StringUtil.tran("First Letter Uppercase"), };

  /**
   * Entries for the editable max-logins box. Only the editor text is ever read, so a typed number
   * counts the same as a listed one. loadSite shows entry 0 when the site's login limit is
   * Integer.MAX_VALUE or not positive.
   */
  private static String[] maxLoginsOptions = {SiteSettingsPanel.useGlobalSetting, "1", "2", "3", "4"};

  /**
   * Position plus one is the protocol number a Site stores: position 0 is protocol 1 and position
   * 12 is protocol 13. Position 13 is a separator, and positions 14 to 16 are wizard entries that
   * applySelectedProtocol handles. loadSite selects only protocols 1 to 13, and indexOfProtocol
   * uses the same plus-one numbering.
   */
  public static final String[] protocolNames = new String[] {
    StringUtil.tran("FTP"), StringUtil.tran("FTPS_Implicit"),
    StringUtil.tran("FTPS_SSL"), StringUtil.tran("FTPS_TLS"),
    StringUtil.tran("SFTP_SSH"), StringUtil.tran("WebDav"), StringUtil.tran("WebDav_HTTPS"),
    StringUtil.tran("S3"), StringUtil.tran("S3_HTTPS"),
    StringUtil.tran("Google Cloud Storage"), StringUtil.tran("Google Cloud Storage_HTTPS"),
    StringUtil.tran("Amazon Glacier"), StringUtil.tran("Amazon Glacier_HTTPS"),
    "-------" + StringUtil.tran("Wizard") + "-------", "iDisk", "Walrus", "DreamObjects"};

  /**
   * The end-of-line box index, 0 to 2, is stored in the site's proxy port. loadSite selects the
   * stored number directly, with no range check.
   */
  private static String[] eolOptions = {
    StringUtil.tran("Same_as_Server_Type"), "Unix (LF)", "Window (CR+LF)"};

  /**
   * The index, 0 to 2, is stored in the site's security mode. loadSite resets any other stored
   * value to 0 and logs a warning.
   */
  private static String[] connectionModeOptions = {SiteSettingsPanel.useGlobalSetting, "PASV", "PORT"};

  /**
   * The index, 0 to 3, is stored in the site's max transfers. loadSite applies the same reset-to-0
   * rule to values outside that range.
   */
  private static String[] transferModeOptions = {
    SiteSettingsPanel.useGlobalSetting, StringUtil.tran("Auto_Detect"), StringUtil.tran("Binary"),
    StringUtil.tran("ASCII")};

  /**
   * The index is stored as a short in the site's server port. Index 4 enables the permission
   * button through updatePermissionButton, and so does index 0 when the global permission mode is
   * 4.
   */
  private static String[] permissionOptions = {
    StringUtil.tran("Use Global Setting"), StringUtil.tran("No Inheritance"),
    StringUtil.tran("from Parent"), StringUtil.tran("from Source") + " (FXP)",
    StringUtil.tran("Default Permission")};

  /**
   * Entry 0 maps to the stored text AUTO in the site's transfer mode. Any other entry is stored as
   * its own text, and loadSite selects it again by matching that text.
   */
  private static String[] serverTypeOptions = {
    StringUtil.tran("Auto_Detect"), "UNIX", "WINDOWS", "VMS",
    "OS/2", "OS/400", "AS/400", "MVS", "NETWARE"};

  /**
   * Owner window for the chooser, wizard, permission, rules and metadata dialogs that the static
   * methods open.
   */
  JFrame parentFrame = null;
  /**
   * The site most recently passed to loadSite. showOverwriteRules hands it to the rules dialog,
   * and applySelectedProtocol reads its access id for protocols 10 and 11, so both need loadSite
   * to have run first.
   */
  Site site = null;

  /**
   * Created only when the overwrite-rules button is pressed and cleared by loadSite. hasChanges
   * and saveToSite therefore consult it only for a dialog opened since the current site was
   * loaded.
   */
  ProxyDialog proxyDialog = null;
  /**
   * Field initializers run before the constructor body, so this dialog is built while parentFrame
   * is still null. The one instance is reused for every site: loadSite refills its controls, and
   * saveToSite copies them back only when its hasChanges reports a difference.
   */
  BucketOptionsDialog bucketOptionsDialog = new BucketOptionsDialog(parentFrame);

  /**
   * True when the bookmark list model differs from a site's stored list. hasChanges and
   * saveBookmarks recompute it, and saveToSite writes bookmarks only when it is already true.
   */
  private boolean bookmarksChanged = false;

  /**
   * Entries for the proxy box, built once by loadProxyOptions. The global-setting entry comes
   * first and the no-proxy entry second; the final slot is the add-proxy entry that
   * handleProxySelection reacts to.
   */
  private String[] proxyOptions = null;
  /**
   * Working copy of the site's custom properties. loadSite and the metadata dialog replace its
   * contents, and saveToSite copies it into the site. Map.equals in hasChanges ignores entry
   * order, so a reorder alone is not a change.
   */
  Map customProperties = new LinkedHashMap();
  /**
   * Panel-side copy of the site's credential. loadSite stores a clone or null, editPermissions
   * swaps in the dialog's result, and saveToSite puts this reference into the site.
   */
  Credential credential = null;

  /**
   * Set by hasChanges when the chosen encoding differs from the site's. saveToSite then
   * invalidates the host in FileCache and asks the user to reconnect.
   */
  private boolean serverEncodingChanged = false;

  /**
   * Kept as fields so that applySelectedProtocol can change their url when the protocol changes.
   */
  LinkMouseListener userNameLinkListener = null;
  LinkMouseListener passwordLinkListener = null;

  /**
   * Host text seen at the last handled key or load. handleHostTyped compares its length with the
   * current text to tell a paste, a jump of more than two characters, from ordinary typing.
   */
  String lastHostText = "";

  private JButton deleteBookmarkButton;

  private JButton editBookmarkButton;

  private JButton newBookmarkButton;

  private JButton localPathButton;

  JButton keyFileButton;

  private JButton metadataButton;

  JButton permissionButton;

  private JButton verifyPasswordButton;

  private JButton siteOverwriteRulesButton;

  private JButton bucketOptionsButton;

  JCheckBox anonymousCheck;

  private JCheckBox sendAntiIdleCheck;

  private JCheckBox cacheDirectoriesCheck;

  private JCheckBox enableMultipartCheck;

  private JCheckBox serverSideEncryptionCheck;

  private JCheckBox keepDateCheck;

  JCheckBox sendListCheck;

  private JCheckBox encryptionCheck;

  private JCheckBox reducedRedundancyCheck;

  JCheckBox resolveLinkCheck;

  JCheckBox clearCommandChannelCheck;

  JCheckBox sslFxpCheck;

  JCheckBox secureFileListCheck;

  JCheckBox secureFileTransfersCheck;

  JCheckBox substitutePasvCheck;

  private JCheckBox useDefaultMetadataCheck;

  JCheckBox useDevPayCheck;

  private JCheckBox send100ContinueCheck;

  private JCheckBox useRelativePathCheck;

  private JCheckBox useSkiplistCheck;

  private JCheckBox dataCompressionCheck;

  JComboBox connectionModeBox;

  private JComboBox downloadCaseBox;

  private JComboBox algorithmBox;

  private JComboBox maxLoginsBox;

  JComboBox permissionBox;

  JComboBox protocolBox;

  JComboBox proxyBox;

  JComboBox serverEncodingBox;

  JComboBox eolBox;

  JComboBox serverTypeBox;

  private JComboBox transferModeBox;

  private JComboBox uploadCaseBox;

  JLabel accountLabel;

  private JLabel timeZoneOffsetLabel;

  private JLabel commentsLabel;

  JLabel connectionModeLabel;

  private JLabel commandsLabel;

  private JLabel devPayProductTokenLabel;

  private JLabel devPayUserTokenLabel;

  private JLabel downloadLabel;

  private JLabel hostLabel;

  private JLabel hoursLabel;

  private JLabel siteNameLabel;

  private JLabel algorithmLabel;

  private JLabel encryptionPasswordLabel;

  private JLabel localPathLabel;

  private JLabel maxLoginsLabel;

  private JLabel minutesLabel;

  JLabel passwordLabel;

  private JLabel defaultPermissionLabel;

  private JLabel portLabel;

  private JLabel protocolLabel;

  private JLabel proxyFirewallLabel;

  private JLabel remotePathLabel;

  private JLabel retryCountLabel;

  private JLabel retryDelaysLabel;

  private JLabel apiSetLabel;

  JLabel privateKeyPassphraseLabel;

  JLabel privateKeyFileLabel;

  JLabel serverEncodingLabel;

  JLabel serverEolLabel;

  JLabel serverTypeLabel;

  private JLabel siteOverwriteRulesLabel;

  private JLabel transferModeLabel;

  private JLabel uploadLabel;

  JLabel userNameLabel;

  private JLabel cnameLabel;

  /**
   * setSitePanelVisible(false) shows this in the centre of the panel while the tabs are hidden.
   */
  private JLabel hintLabel = new JLabel("  " + StringUtil.tran("Please choose a site") + " \""
      + StringUtil.tran("New Site") + "\" " + StringUtil.tran("button"));

  /**
   * Its model is the DefaultListModel set in buildLayout, which loadSite, showBookmarks and the
   * bookmark methods cast to. It lists bookmarks newest first, the reverse of the stored order.
   */
  JList bookmarkList;

  private JScrollPane bookmarkScrollPane;

  private JPanel actionsPanel;

  private JPanel actionOptionsPanel;

  private JPanel bookmarksPanel;

  private JPanel bookmarkButtonPanel;

  private JPanel caseRetryPanel;

  private JPanel nameCasePanel;

  private JPanel generalPanel;

  private JPanel formPanel;

  private JPanel localEncryptionPanel;

  private JPanel protocolPanel;

  private JPanel serverSettingsPanel;

  private JPanel ftpTogglesPanel;

  private JPanel actionsTogglesPanel;

  private JPanel protocolOptionsPanel;

  private JPanel retryOptionsPanel;

  private JPanel s3Panel;

  private JPanel s3TogglesPanel;

  private JPanel devPayPanel;

  private JPanel ftpsOptionsPanel;

  private JPanel sftpOptionsPanel;

  private JPanel securityPanel;

  private JPanel optionsPanel;

  private JPanel apiSetPanel;

  private JPanel webDavPanel;

  private JPanel webDavOptionsPanel;

  /**
   * Enabled only while the encryption box is ticked. Its content is stored as the site's secondary
   * password.
   */
  JPasswordField encryptionPassword;

  /**
   * Enabled only for protocol 5. loadSite fills it from getPassword and saveToSite writes it
   * through setEncryptedPassword.
   */
  JPasswordField privateKeyPassphraseField;

  private JScrollPane commentsScrollPane;

  private JScrollPane commandsScrollPane;

  /**
   * Holds the site's max-connections value. loadSite, saveToSite and hasChanges all cast its value
   * to Integer.
   */
  private JSpinner timeZoneOffsetSpinner;

  /**
   * Holds the site's retry count, using the same Integer handling as the hours spinner.
   */
  private JSpinner minutesSpinner;

  private JTabbedPane tabbedPane;

  private JTextArea commentsArea;

  private JTextArea commandsArea;

  private JTextField accountField;

  JTextField hostField;

  JTextField devPayProductTokenField;

  JTextField devPayUserTokenField;

  JTextField localPathField;

  JPasswordField passwordField;

  JTextField portField;

  JTextField remotePathField;

  private JTextField threadLimitField;

  private JTextField maxRetriesField;

  JTextField keyFileField;

  JTextField siteNameField;

  JTextField userNameField;

  private JTextField cnameField;

  /**
   * The order of calls matters here. The proxy entries must exist before buildLayout gives them to
   * the proxy box, and the edition check and listener wiring need the widgets that buildLayout
   * creates.
   */
  public SiteSettingsPanel(JFrame parent) {
    parentFrame = parent;
    loadProxyOptions();
    buildLayout();

    // Without the pro edition, seven controls are disabled and StringUtil.PRO_PREFIX is put in
    // front of their text. For the account field and the commands area, the prefix goes on the
    // label beside them.
    if (!AppContext.getInstance().proVersion) {
      dataCompressionCheck.setEnabled(false);
      dataCompressionCheck.setText(StringUtil.PRO_PREFIX + dataCompressionCheck.getText());

      encryptionCheck.setEnabled(false);
      encryptionCheck.setText(StringUtil.PRO_PREFIX + encryptionCheck.getText());

      accountField.setEnabled(false);
      accountLabel.setText(StringUtil.PRO_PREFIX + accountLabel.getText());

      commandsArea.setEnabled(false);
      commandsLabel.setText(StringUtil.PRO_PREFIX + commandsLabel.getText());

      reducedRedundancyCheck.setEnabled(false);
      reducedRedundancyCheck.setText(StringUtil.PRO_PREFIX + reducedRedundancyCheck.getText());

      useDefaultMetadataCheck.setEnabled(false);
      useDefaultMetadataCheck.setText(StringUtil.PRO_PREFIX + useDefaultMetadataCheck.getText());

      serverSideEncryptionCheck.setEnabled(false);
      serverSideEncryptionCheck.setText(StringUtil.PRO_PREFIX + serverSideEncryptionCheck.getText());
    }
    ProtocolRenderer renderer = new ProtocolRenderer(this);
    protocolBox.setRenderer(renderer);

    // Each of these ten text components gets its own popup listener, built around that component.
    siteNameField.addMouseListener(new TextPopupListener2(siteNameField));
    hostField.addMouseListener(new TextPopupListener2(hostField));
    localPathField.addMouseListener(new TextPopupListener2(localPathField));
    remotePathField.addMouseListener(new TextPopupListener2(remotePathField));
    userNameField.addMouseListener(new TextPopupListener2(userNameField));
    passwordField.addMouseListener(new TextPopupListener2(passwordField));
    portField.addMouseListener(new TextPopupListener2(portField));
    commentsArea.addMouseListener(new TextPopupListener2(commentsArea));
    accountField.addMouseListener(new TextPopupListener2(accountField));
    commandsArea.addMouseListener(new TextPopupListener2(commandsArea));

    // The starting help link is the same fallback page that applySelectedProtocol uses for
    // protocols outside its listed groups. That method later swaps the url in both listeners.
    String helpUrl = ImageLoader.HOME_PAGE + "kb/entry/48/";
    userNameLinkListener = new LinkMouseListener(userNameLabel, 1, helpUrl);
    passwordLinkListener = new LinkMouseListener(passwordLabel, 1, helpUrl);

    userNameLabel.addMouseListener(userNameLinkListener);
    passwordLabel.addMouseListener(passwordLinkListener);
  }

  /**
   * Builds proxyOptions with two more slots than the global proxy list. For three proxies the
   * array has five entries: global setting, no proxy, list positions 1 and 2 in slots 2 and 3, and
   * the add-proxy entry in slot 4. With an empty list the array has two slots, and the add-proxy
   * text overwrites the no-proxy entry in slot 1.
   */
  private void loadProxyOptions() {
    List list = GlobalOptions.getInstance().getProxies();
    proxyOptions = new String[list.size() + 2];
    proxyOptions[0] = StringUtil.tran("Use Global Setting");
    proxyOptions[1] = StringUtil.tran("None_No_Proxy_Needed");
    // Starts at list position 1 and writes position i to slot i + 1, so slot 1 keeps the no-proxy
    // text whenever the list is not empty.
    for (int i = 1; i < list.size(); i++) {
      ProxyConfig proxy = (ProxyConfig) list.get(i);
      proxyOptions[i + 1] = proxy.getName() + " (" + proxy.getHost() + ":" + proxy.getPort() + ")";
    }
    proxyOptions[proxyOptions.length - 1] = StringUtil.tran("Add Proxy Server") + "...";
  }

  /**
   * Indices follow the order in which buildLayout adds tabs: 0 general, 1 actions, 2 security, 3
   * FTP, 4 WebDAV, 5 the storage-service tab, 6 bookmarks.
   */
  public final void selectTab(int anIndex) {
    tabbedPane.setSelectedIndex(anIndex);
  }

  /**
   * Creates every widget first, then fills the tabs in a fixed order that sets the tab indices
   * used by showBookmarks, saveBookmarks and showBookmarksTab. Labels come from the strings
   * bundle. Option box entries come from the static arrays, the proxy entries and the charset list
   * built here.
   */
  private void buildLayout() {
    tabbedPane = new JTabbedPane();
    generalPanel = new JPanel();
    formPanel = new JPanel();
    siteNameLabel = new JLabel();
    siteNameField = new JTextField();
    hostLabel = new JLabel();
    hostField = new JTextField();
    portLabel = new JLabel();
    portField = new JTextField();
    anonymousCheck = new JCheckBox();
    userNameLabel = new JLabel();
    userNameField = new JTextField();
    passwordLabel = new JLabel();
    passwordField = new JPasswordField();
    remotePathLabel = new JLabel();
    remotePathField = new JTextField();
    localPathLabel = new JLabel();
    localPathField = new JTextField();
    localPathButton = new JButton();
    commentsLabel = new JLabel();
    protocolBox = new JComboBox();
    proxyBox = new JComboBox();
    proxyFirewallLabel = new JLabel();
    commentsScrollPane = new JScrollPane();
    commentsArea = new JTextArea();
    cnameLabel = new JLabel();
    cnameField = new JTextField();
    protocolLabel = new JLabel();
    actionsPanel = new JPanel();
    actionsTogglesPanel = new JPanel();
    dataCompressionCheck = new JCheckBox();
    cacheDirectoriesCheck = new JCheckBox();
    sendAntiIdleCheck = new JCheckBox();
    useSkiplistCheck = new JCheckBox();
    enableMultipartCheck = new JCheckBox();
    actionOptionsPanel = new JPanel();
    caseRetryPanel = new JPanel();
    nameCasePanel = new JPanel();
    uploadLabel = new JLabel();
    uploadCaseBox = new JComboBox();
    downloadLabel = new JLabel();
    downloadCaseBox = new JComboBox();
    retryOptionsPanel = new JPanel();
    retryDelaysLabel = new JLabel();
    maxRetriesField = new JTextField();
    retryCountLabel = new JLabel();
    threadLimitField = new JTextField();
    optionsPanel = new JPanel();
    timeZoneOffsetLabel = new JLabel();
    timeZoneOffsetSpinner = new JSpinner();
    hoursLabel = new JLabel();
    minutesSpinner = new JSpinner();
    minutesLabel = new JLabel();
    defaultPermissionLabel = new JLabel();
    permissionBox = new JComboBox();
    maxLoginsBox = new JComboBox();
    maxLoginsLabel = new JLabel();
    permissionButton = new JButton();
    siteOverwriteRulesButton = new JButton();
    siteOverwriteRulesLabel = new JLabel();
    securityPanel = new JPanel();
    ftpsOptionsPanel = new JPanel();
    secureFileListCheck = new JCheckBox();
    secureFileTransfersCheck = new JCheckBox();
    sslFxpCheck = new JCheckBox();
    clearCommandChannelCheck = new JCheckBox();
    sftpOptionsPanel = new JPanel();
    privateKeyFileLabel = new JLabel();
    keyFileField = new JTextField();
    keyFileButton = new JButton();
    privateKeyPassphraseLabel = new JLabel();
    privateKeyPassphraseField = new JPasswordField();
    localEncryptionPanel = new JPanel();
    encryptionCheck = new JCheckBox();
    algorithmBox = new JComboBox();
    algorithmLabel = new JLabel();
    encryptionPasswordLabel = new JLabel();
    encryptionPassword = new JPasswordField();
    verifyPasswordButton = new JButton();
    protocolPanel = new JPanel();
    serverSettingsPanel = new JPanel();
    serverTypeLabel = new JLabel();
    serverTypeBox = new JComboBox();
    connectionModeLabel = new JLabel();
    connectionModeBox = new JComboBox();
    transferModeLabel = new JLabel();
    transferModeBox = new JComboBox();
    serverEncodingLabel = new JLabel();
    // The charset names are cached on AppContext and filled only once. Charset.availableCharsets
    // returns a sorted map, so the names appear in sorted order.
    if (AppContext.charsets == null) {
      AppContext.charsets = Charset.availableCharsets().keySet();
    }
    Iterator it = AppContext.charsets.iterator();
    // One slot longer than the charset set, so slot 0 can hold the global-setting label. With 170
    // charsets the box has 171 entries, and charset k sits at index k + 1.
    String[] charsets = new String[AppContext.charsets.size() + 1];
    charsets[0] = useGlobalSetting;
    int count = 1;
    while (it.hasNext()) {
      String charset = (String) it.next();
      charsets[count++] = charset;
    }
    serverEncodingBox = new JComboBox();
    serverEolLabel = new JLabel();
    eolBox = new JComboBox();
    protocolOptionsPanel = new JPanel();
    commandsLabel = new JLabel();
    commandsScrollPane = new JScrollPane();
    commandsArea = new JTextArea();
    accountLabel = new JLabel();
    accountField = new JTextField();
    ftpTogglesPanel = new JPanel();
    keepDateCheck = new JCheckBox();
    substitutePasvCheck = new JCheckBox();
    resolveLinkCheck = new JCheckBox();
    sendListCheck = new JCheckBox();
    useRelativePathCheck = new JCheckBox();
    webDavPanel = new JPanel();
    webDavOptionsPanel = new JPanel();
    send100ContinueCheck = new JCheckBox();
    s3Panel = new JPanel();
    apiSetPanel = new JPanel();
    apiSetLabel = new JLabel();
    bucketOptionsButton = new JButton();
    devPayPanel = new JPanel();
    useDevPayCheck = new JCheckBox();
    devPayUserTokenLabel = new JLabel();
    devPayProductTokenLabel = new JLabel();
    devPayUserTokenField = new JTextField();
    devPayProductTokenField = new JTextField();
    s3TogglesPanel = new JPanel();
    reducedRedundancyCheck = new JCheckBox();
    useDefaultMetadataCheck = new JCheckBox();
    metadataButton = new JButton();
    serverSideEncryptionCheck = new JCheckBox();
    bookmarksPanel = new JPanel();
    bookmarkScrollPane = new JScrollPane();
    bookmarkList = new JList();
    bookmarkButtonPanel = new JPanel();
    newBookmarkButton = new JButton();
    editBookmarkButton = new JButton();
    deleteBookmarkButton = new JButton();

    //======== this ========
    setLayout(new BorderLayout());

    //======== tabbedPane ========
    {
      // The bundle is assigned inside the general-tab block and reused by every later tab block,
      // so that block must stay first.
      ResourceBundle bundle;
      tabbedPane.setPreferredSize(new Dimension(500, 440));

      //======== generalPanel ========
      {
        generalPanel.setLayout(new BorderLayout());

        //======== formPanel ========
        {
          formPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
          formPanel.setLayout(new GridBagLayout());
          bundle = ResourceBundle.getBundle("resources/bundle/strings");

          //---- siteNameLabel ----
          siteNameLabel.setText(bundle.getString("Label"));

          // formPanel rows run: protocol 0, site name 1, host 2, port and anonymous 3, user and
          // password 4, proxy 5, remote path 6, local path 7, CNAME 8, comments 9. Fields span
          // columns 1 to 3, and the local-path button sits in column 4.
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(siteNameLabel, gbc);

          //---- siteNameField ----
          siteNameField.setFont(new Font("Dialog", Font.BOLD, 12));
          siteNameField.setPreferredSize(new Dimension(240, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(siteNameField, gbc);

          //---- hostLabel ----
          hostLabel.setForeground(Color.blue);
          hostLabel.setText(bundle.getString("Host"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(hostLabel, gbc);

          //---- hostField ----
          hostField.setPreferredSize(new Dimension(240, 22));
          // The host, user-name and password fields get key listeners built with this panel.
          // handleHostTyped and updateAnonymousState take that same panel and a KeyEvent.
          hostField.addKeyListener(new SiteSettingsHostKeyListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(hostField, gbc);

          //---- portLabel ----
          portLabel.setForeground(Color.blue);
          portLabel.setText(bundle.getString("Port"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 3;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(portLabel, gbc);

          //---- portField ----
          portField.setPreferredSize(new Dimension(80, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(portField, gbc);

          //---- anonymousCheck ----
          anonymousCheck.setText(bundle.getString("anonymous"));
          anonymousCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 2;
          gbc.gridy = 3;
          gbc.gridwidth = 2;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(anonymousCheck, gbc);

          //---- userNameLabel ----
          userNameLabel.setForeground(Color.blue);
          userNameLabel.setText(bundle.getString("User_Name"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 4;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(userNameLabel, gbc);

          //---- userNameField ----
          userNameField.setPreferredSize(new Dimension(100, 22));
          userNameField.addKeyListener(new SiteSettingsUserNameKeyListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 4;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(userNameField, gbc);

          //---- passwordLabel ----
          passwordLabel.setForeground(Color.blue);
          passwordLabel.setText(bundle.getString("Password"));
          gbc = new GridBagConstraints();
          gbc.gridx = 2;
          gbc.gridy = 4;
          gbc.anchor = GridBagConstraints.EAST;
          // The larger left inset separates the password label from the user-name field that
          // shares row 4.
          gbc.insets = new Insets(0, 20, 0, 0);
          formPanel.add(passwordLabel, gbc);

          //---- passwordField ----
          passwordField.setPreferredSize(new Dimension(100, 22));
          passwordField.addKeyListener(new SiteSettingsPasswordKeyListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 3;
          gbc.gridy = 4;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(passwordField, gbc);

          //---- remotePathLabel ----
          remotePathLabel.setText(bundle.getString("Remote_Path"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 6;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(remotePathLabel, gbc);

          //---- remotePathField ----
          remotePathField.setPreferredSize(new Dimension(240, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 6;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(remotePathField, gbc);

          //---- localPathLabel ----
          localPathLabel.setText(bundle.getString("Local_Path"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 7;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(localPathLabel, gbc);

          //---- localPathField ----
          localPathField.setPreferredSize(new Dimension(240, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 7;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(localPathField, gbc);

          //---- localPathButton ----
          localPathButton.setText("...");
          localPathButton.addActionListener(new SiteSettingsBrowseLocalPathListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 4;
          gbc.gridy = 7;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(localPathButton, gbc);

          //---- commentsLabel ----
          commentsLabel.setText(bundle.getString("Comments"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 9;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(commentsLabel, gbc);

          //---- protocolBox ----
          protocolBox.setModel(new DefaultComboBoxModel(protocolNames));
          protocolBox.setPreferredSize(new Dimension(260, 22));
          // Protocol changes go to a listener given this panel. applySelectedProtocol is the
          // method that adapts the form to a new protocol index.
          protocolBox.addActionListener(new SiteSettingsProtocolChangeListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(protocolBox, gbc);

          //---- proxyBox ----
          proxyBox.setModel(new DefaultComboBoxModel(proxyOptions));
          // Selections in the proxy box go to a listener. handleProxySelection acts only when the
          // last, add-proxy entry is chosen.
          proxyBox.addActionListener(new SiteSettingsProxySelectionListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 5;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(proxyBox, gbc);

          //---- proxyFirewallLabel ----
          proxyFirewallLabel.setText(bundle.getString("Proxy_Firewall"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 5;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(proxyFirewallLabel, gbc);

          //======== commentsScrollPane ========
          {
            commentsScrollPane.setPreferredSize(new Dimension(162, 50));

            //---- commentsArea ----
            commentsArea.setColumns(20);
            commentsArea.setRows(2);
            commentsScrollPane.setViewportView(commentsArea);
          }
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 9;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(commentsScrollPane, gbc);

          //---- cnameLabel ----
          cnameLabel.setText("CNAME");
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 8;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(cnameLabel, gbc);

          //---- cnameField ----
          cnameField.setPreferredSize(new Dimension(11, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 8;
          gbc.gridwidth = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(cnameField, gbc);

          //---- protocolLabel ----
          protocolLabel.setText(bundle.getString("Protocol"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          formPanel.add(protocolLabel, gbc);
        }
        generalPanel.add(formPanel, BorderLayout.NORTH);
      }
      tabbedPane.addTab(bundle.getString("General"), generalPanel);

      //======== actionsPanel ========
      {
        actionsPanel.setLayout(new BorderLayout());

        //======== actionsTogglesPanel ========
        {
          actionsTogglesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Toggles")));
          actionsTogglesPanel.setLayout(new GridBagLayout());

          //---- dataCompressionCheck ----
          dataCompressionCheck.setText(bundle.getString("Data_Compression"));
          dataCompressionCheck.setMargin(new Insets(0, 0, 0, 0));
          dataCompressionCheck.addActionListener(new SiteSettingsDataCompressionListener(this));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          actionsTogglesPanel.add(dataCompressionCheck, gbc);

          //---- cacheDirectoriesCheck ----
          cacheDirectoriesCheck.setSelected(true);
          // These defaults matter only before the first loadSite, which sets each of the toggles
          // from the site.
          cacheDirectoriesCheck.setText(bundle.getString("Cache_Directories"));
          cacheDirectoriesCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          actionsTogglesPanel.add(cacheDirectoriesCheck, gbc);

          //---- sendAntiIdleCheck ----
          sendAntiIdleCheck.setSelected(true);
          sendAntiIdleCheck.setText(bundle.getString("Send_Anti_Idle"));
          sendAntiIdleCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          actionsTogglesPanel.add(sendAntiIdleCheck, gbc);

          //---- useSkiplistCheck ----
          useSkiplistCheck.setSelected(true);
          useSkiplistCheck.setText(bundle.getString("Use_Skiplist"));
          useSkiplistCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          actionsTogglesPanel.add(useSkiplistCheck, gbc);

          //---- enableMultipartCheck ----
          enableMultipartCheck.setText(bundle.getString("Enable_Multipart_Download"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          actionsTogglesPanel.add(enableMultipartCheck, gbc);
        }
        actionsPanel.add(actionsTogglesPanel, BorderLayout.NORTH);

        //======== actionOptionsPanel ========
        {
          actionOptionsPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
          actionOptionsPanel.setLayout(new BorderLayout());

          //======== caseRetryPanel ========
          {
            caseRetryPanel.setLayout(new BorderLayout());

            //======== nameCasePanel ========
            {
              nameCasePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Name_Case_Conversion")));
              nameCasePanel.setLayout(new GridBagLayout());

              //---- uploadLabel ----
              uploadLabel.setText(bundle.getString("Upload"));
              GridBagConstraints gbc;
              gbc = new GridBagConstraints();
              gbc.anchor = GridBagConstraints.EAST;
              gbc.insets = new Insets(3, 3, 3, 3);
              nameCasePanel.add(uploadLabel, gbc);

              //---- uploadCaseBox ----
              uploadCaseBox.setModel(new DefaultComboBoxModel(uploadCaseOptions));
              gbc = new GridBagConstraints();
              gbc.gridx = 1;
              gbc.gridy = 0;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.anchor = GridBagConstraints.WEST;
              gbc.insets = new Insets(3, 3, 3, 3);
              nameCasePanel.add(uploadCaseBox, gbc);

              //---- downloadLabel ----
              downloadLabel.setText(bundle.getString("Download"));
              gbc = new GridBagConstraints();
              gbc.gridx = 0;
              gbc.gridy = 1;
              gbc.anchor = GridBagConstraints.EAST;
              gbc.insets = new Insets(3, 3, 3, 3);
              nameCasePanel.add(downloadLabel, gbc);

              //---- downloadCaseBox ----
              downloadCaseBox.setModel(new DefaultComboBoxModel(downloadCaseOptions));
              gbc = new GridBagConstraints();
              gbc.gridx = 1;
              gbc.gridy = 1;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.anchor = GridBagConstraints.WEST;
              gbc.insets = new Insets(3, 3, 3, 3);
              nameCasePanel.add(downloadCaseBox, gbc);
            }
            caseRetryPanel.add(nameCasePanel, BorderLayout.WEST);

            //======== retryOptionsPanel ========
            {
              retryOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Retry_Options")));
              retryOptionsPanel.setLayout(new GridBagLayout());

              //---- retryDelaysLabel ----
              retryDelaysLabel.setText(bundle.getString("Retry_Delays"));
              GridBagConstraints gbc;
              gbc = new GridBagConstraints();
              gbc.anchor = GridBagConstraints.EAST;
              gbc.insets = new Insets(3, 3, 3, 3);
              retryOptionsPanel.add(retryDelaysLabel, gbc);

              //---- maxRetriesField ----
              maxRetriesField.setPreferredSize(new Dimension(50, 22));
              gbc = new GridBagConstraints();
              gbc.gridx = 1;
              gbc.gridy = 0;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.anchor = GridBagConstraints.WEST;
              gbc.insets = new Insets(3, 3, 3, 3);
              retryOptionsPanel.add(maxRetriesField, gbc);

              //---- retryCountLabel ----
              retryCountLabel.setText(bundle.getString("Retry_Count"));
              gbc = new GridBagConstraints();
              gbc.gridx = 0;
              gbc.gridy = 1;
              gbc.anchor = GridBagConstraints.EAST;
              gbc.insets = new Insets(3, 3, 3, 3);
              retryOptionsPanel.add(retryCountLabel, gbc);

              //---- threadLimitField ----
              threadLimitField.setPreferredSize(new Dimension(50, 22));
              gbc = new GridBagConstraints();
              gbc.gridx = 1;
              gbc.gridy = 1;
              gbc.fill = GridBagConstraints.HORIZONTAL;
              gbc.anchor = GridBagConstraints.WEST;
              gbc.insets = new Insets(3, 3, 3, 3);
              retryOptionsPanel.add(threadLimitField, gbc);
            }
            caseRetryPanel.add(retryOptionsPanel, BorderLayout.CENTER);
          }
          actionOptionsPanel.add(caseRetryPanel, BorderLayout.SOUTH);

          //======== optionsPanel ========
          {
            optionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Options")));
            optionsPanel.setLayout(new GridBagLayout());

            //---- timeZoneOffsetLabel ----
            timeZoneOffsetLabel.setText(bundle.getString("Server_Time_Zone_Offset"));
            GridBagConstraints gbc;
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(timeZoneOffsetLabel, gbc);

            //---- timeZoneOffsetSpinner ----
            timeZoneOffsetSpinner.setPreferredSize(new Dimension(50, 22));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 3;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(timeZoneOffsetSpinner, gbc);

            //---- hoursLabel ----
            hoursLabel.setText(bundle.getString("Hours"));
            gbc = new GridBagConstraints();
            gbc.gridx = 2;
            gbc.gridy = 3;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(hoursLabel, gbc);

            //---- minutesSpinner ----
            minutesSpinner.setPreferredSize(new Dimension(50, 22));
            gbc = new GridBagConstraints();
            gbc.gridx = 3;
            gbc.gridy = 3;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(minutesSpinner, gbc);

            //---- minutesLabel ----
            minutesLabel.setText(bundle.getString("Minutes"));
            gbc = new GridBagConstraints();
            gbc.gridx = 4;
            gbc.gridy = 3;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(minutesLabel, gbc);

            //---- defaultPermissionLabel ----
            defaultPermissionLabel.setText(bundle.getString("Default_Permission"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(defaultPermissionLabel, gbc);

            //---- permissionBox ----
            permissionBox.setModel(new DefaultComboBoxModel(permissionOptions));
            permissionBox.setPreferredSize(new Dimension(122, 22));
            // handleable by updatePermissionButton: box changes reach a listener given this panel,
            // and that method decides whether the "..." button beside the box is usable.
            permissionBox.addActionListener(new SiteSettingsPermissionModeListener(this));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.gridwidth = 4;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(permissionBox, gbc);

            //---- maxLoginsBox ----
            maxLoginsBox.setEditable(true);
            // Editable so that the user can type any limit. hasChanges and saveToSite read the
            // editor text, not the selected index.
            maxLoginsBox.setModel(new DefaultComboBoxModel(maxLoginsOptions));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.gridwidth = 4;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(maxLoginsBox, gbc);

            //---- maxLoginsLabel ----
            maxLoginsLabel.setText(bundle.getString("Max_Logins"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.insets = new Insets(3, 3, 3, 3);
            optionsPanel.add(maxLoginsLabel, gbc);

            //---- permissionButton ----
            permissionButton.setText("...");
            permissionButton.addActionListener(new SiteSettingsEditPermissionsListener(this));
            gbc = new GridBagConstraints();
            gbc.gridx = 5;
            gbc.gridy = 1;
            optionsPanel.add(permissionButton, gbc);

            //---- siteOverwriteRulesButton ----
            siteOverwriteRulesButton.setText(StringUtil.tran("Site Overwrite Rules")
                + " ...");
            siteOverwriteRulesButton.addActionListener(new SiteSettingsOverwriteRulesListener(this));
            gbc = new GridBagConstraints();
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.gridwidth = 4;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.WEST;
            optionsPanel.add(siteOverwriteRulesButton, gbc);

            //---- siteOverwriteRulesLabel ----
            siteOverwriteRulesLabel.setText(bundle.getString("Site_Overwrite_Rules"));
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.EAST;
            optionsPanel.add(siteOverwriteRulesLabel, gbc);
          }
          actionOptionsPanel.add(optionsPanel, BorderLayout.CENTER);
        }
        actionsPanel.add(actionOptionsPanel, BorderLayout.CENTER);
      }
      tabbedPane.addTab(bundle.getString("Actions"), actionsPanel);

      //======== securityPanel ========
      {
        securityPanel.setLayout(new BorderLayout());

        //======== ftpsOptionsPanel ========
        {
          ftpsOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Secure_Options_for_FTPS")));
          ftpsOptionsPanel.setLayout(new GridBagLayout());

          //---- secureFileListCheck ----
          secureFileListCheck.setText(bundle.getString("Secure_File_List"));
          // The four FTPS toggles start disabled. loadSite and applySelectedProtocol enable them
          // only for protocols 2 to 4.
          secureFileListCheck.setEnabled(false);
          secureFileListCheck.setMargin(new Insets(0, 0, 0, 0));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpsOptionsPanel.add(secureFileListCheck, gbc);

          //---- secureFileTransfersCheck ----
          secureFileTransfersCheck.setText(bundle.getString("Secure_File_Transfers"));
          secureFileTransfersCheck.setEnabled(false);
          secureFileTransfersCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpsOptionsPanel.add(secureFileTransfersCheck, gbc);

          //---- sslFxpCheck ----
          sslFxpCheck.setText(bundle.getString("SSL_FXP"));
          sslFxpCheck.setEnabled(false);
          sslFxpCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpsOptionsPanel.add(sslFxpCheck, gbc);

          //---- clearCommandChannelCheck ----
          clearCommandChannelCheck.setText(bundle.getString("Use_Clear_Command_Channel_(CCC)_after_Login"));
          clearCommandChannelCheck.setEnabled(false);
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 3;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpsOptionsPanel.add(clearCommandChannelCheck, gbc);
        }
        securityPanel.add(ftpsOptionsPanel, BorderLayout.NORTH);

        //======== sftpOptionsPanel ========
        {
          sftpOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Secure_Options_for_SFTP")));
          sftpOptionsPanel.setLayout(new GridBagLayout());

          //---- privateKeyFileLabel ----
          privateKeyFileLabel.setText(bundle.getString("Private_Key_File"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          sftpOptionsPanel.add(privateKeyFileLabel, gbc);

          //---- keyFileField ----
          keyFileField.setColumns(15);
          gbc = new GridBagConstraints();
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          sftpOptionsPanel.add(keyFileField, gbc);

          //---- keyFileButton ----
          keyFileButton.setText("...");
          keyFileButton.addActionListener(new SiteSettingsBrowseKeyFileListener(this));
          gbc = new GridBagConstraints();
          gbc.insets = new Insets(3, 3, 3, 3);
          sftpOptionsPanel.add(keyFileButton, gbc);

          //---- privateKeyPassphraseLabel ----
          privateKeyPassphraseLabel.setText(bundle.getString("Private_Key_Passphrase"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          sftpOptionsPanel.add(privateKeyPassphraseLabel, gbc);

          //---- privateKeyPassphraseField ----
          privateKeyPassphraseField.setColumns(15);
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          sftpOptionsPanel.add(privateKeyPassphraseField, gbc);
        }
        securityPanel.add(sftpOptionsPanel, BorderLayout.SOUTH);

        //======== localEncryptionPanel ========
        {
          localEncryptionPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Local_Encryption_for_File_Transfer")));
          localEncryptionPanel.setLayout(new GridBagLayout());

          //---- encryptionCheck ----
          encryptionCheck.setText(bundle.getString("Enable_encryption"));
          encryptionCheck.addActionListener(new SiteSettingsEncryptionToggleListener(this));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(encryptionCheck, gbc);

          //---- algorithmBox ----
          algorithmBox.setModel(
              new DefaultComboBoxModel(new String[] {"AES 256"}));
          // There is only one algorithm entry and the box stays disabled. No method in this class
          // stores its selection.
          algorithmBox.setEnabled(false);
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(algorithmBox, gbc);

          //---- algorithmLabel ----
          algorithmLabel.setText(bundle.getString("Algorithm"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(algorithmLabel, gbc);

          //---- encryptionPasswordLabel ----
          encryptionPasswordLabel.setText(bundle.getString("Encryption_password"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(encryptionPasswordLabel, gbc);

          //---- encryptionPassword ----
          encryptionPassword.setColumns(12);
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(encryptionPassword, gbc);

          //---- verifyPasswordButton ----
          verifyPasswordButton.setText(bundle.getString("Verify"));
          verifyPasswordButton.addActionListener(new SiteSettingsVerifyPasswordListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 2;
          gbc.gridy = 2;
          gbc.insets = new Insets(3, 3, 3, 3);
          localEncryptionPanel.add(verifyPasswordButton, gbc);
        }
        securityPanel.add(localEncryptionPanel, BorderLayout.CENTER);
      }
      tabbedPane.addTab(bundle.getString("Security"), securityPanel);

      //======== protocolPanel ========
      {
        protocolPanel.setLayout(new BorderLayout());

        //======== serverSettingsPanel ========
        {
          serverSettingsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
          serverSettingsPanel.setLayout(new GridBagLayout());

          //---- serverTypeLabel ----
          serverTypeLabel.setText(bundle.getString("Server_Type"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(serverTypeLabel, gbc);

          //---- serverTypeBox ----
          serverTypeBox.setModel(new DefaultComboBoxModel(serverTypeOptions));
          serverTypeBox.setPreferredSize(new Dimension(130, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(serverTypeBox, gbc);

          //---- connectionModeLabel ----
          connectionModeLabel.setText(bundle.getString("Connection_Mode"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 3;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(connectionModeLabel, gbc);

          //---- connectionModeBox ----
          connectionModeBox.setModel(new DefaultComboBoxModel(connectionModeOptions));
          connectionModeBox.setPreferredSize(new Dimension(130, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 3;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(connectionModeBox, gbc);

          //---- transferModeLabel ----
          transferModeLabel.setText(bundle.getString("Transfer_Mode"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(transferModeLabel, gbc);

          //---- transferModeBox ----
          transferModeBox.setModel(new DefaultComboBoxModel(transferModeOptions));
          transferModeBox.setPreferredSize(new Dimension(130, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(transferModeBox, gbc);

          //---- serverEncodingLabel ----
          serverEncodingLabel.setText(bundle.getString("Server_Encoding"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(serverEncodingLabel, gbc);

          //---- serverEncodingBox ----
          serverEncodingBox.setModel(new DefaultComboBoxModel(charsets));
          serverEncodingBox.setPreferredSize(new Dimension(130, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(serverEncodingBox, gbc);

          //---- serverEolLabel ----
          serverEolLabel.setText(bundle.getString("Server_End-of-Line"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 4;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          serverSettingsPanel.add(serverEolLabel, gbc);

          //---- eolBox ----
          eolBox.setModel(new DefaultComboBoxModel(eolOptions));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 4;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 2, 3, 2);
          serverSettingsPanel.add(eolBox, gbc);
        }
        protocolPanel.add(serverSettingsPanel, BorderLayout.NORTH);

        //======== protocolOptionsPanel ========
        {
          protocolOptionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Protocol_Options")));
          protocolOptionsPanel.setLayout(new GridBagLayout());

          //---- commandsLabel ----
          commandsLabel.setText(bundle.getString("Commands_after_login"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.anchor = GridBagConstraints.NORTHEAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          protocolOptionsPanel.add(commandsLabel, gbc);

          //======== commandsScrollPane ========
          {

            //---- commandsArea ----
            commandsArea.setColumns(20);
            commandsArea.setRows(2);
            commandsScrollPane.setViewportView(commandsArea);
          }
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          protocolOptionsPanel.add(commandsScrollPane, gbc);

          //---- accountLabel ----
          accountLabel.setText(bundle.getString("Account"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          protocolOptionsPanel.add(accountLabel, gbc);

          //---- accountField ----
          accountField.setPreferredSize(new Dimension(11, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          protocolOptionsPanel.add(accountField, gbc);
        }
        protocolPanel.add(protocolOptionsPanel, BorderLayout.SOUTH);

        //======== ftpTogglesPanel ========
        {
          ftpTogglesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Toggles")));
          ftpTogglesPanel.setLayout(new GridBagLayout());

          //---- keepDateCheck ----
          keepDateCheck.setText(bundle.getString("Keep_date"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpTogglesPanel.add(keepDateCheck, gbc);

          //---- substitutePasvCheck ----
          substitutePasvCheck.setText(bundle.getString("Substitute_PASV_IP_with_Server_IP"));
          substitutePasvCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpTogglesPanel.add(substitutePasvCheck, gbc);

          //---- resolveLinkCheck ----
          resolveLinkCheck.setText(bundle.getString("Attemp_to_Resolve_Link_Files"));
          resolveLinkCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpTogglesPanel.add(resolveLinkCheck, gbc);

          //---- sendListCheck ----
          sendListCheck.setSelected(true);
          sendListCheck.setText(bundle.getString("Send_LIST_al"));
          sendListCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpTogglesPanel.add(sendListCheck, gbc);

          //---- useRelativePathCheck ----
          useRelativePathCheck.setText(bundle.getString("Use_Relative_Path"));
          useRelativePathCheck.setMargin(new Insets(0, 0, 0, 0));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          ftpTogglesPanel.add(useRelativePathCheck, gbc);
        }
        protocolPanel.add(ftpTogglesPanel, BorderLayout.CENTER);
      }
      tabbedPane.addTab("FTP", protocolPanel);

      //======== webDavPanel ========
      {
        webDavPanel.setLayout(new BorderLayout());

        //======== webDavOptionsPanel ========
        {
          webDavOptionsPanel.setLayout(new GridBagLayout());

          //---- send100ContinueCheck ----
          send100ContinueCheck.setSelected(true);
          send100ContinueCheck.setText(bundle.getString("Send_100-Continue_HTTP_Header"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.insets = new Insets(3, 3, 3, 3);
          webDavOptionsPanel.add(send100ContinueCheck, gbc);
        }
        webDavPanel.add(webDavOptionsPanel, BorderLayout.CENTER);
      }
      tabbedPane.addTab("WebDAV", webDavPanel);

      //======== s3Panel ========
      {
        s3Panel.setLayout(new BorderLayout());

        //======== apiSetPanel ========
        {

          //---- apiSetLabel ----
          apiSetLabel.setText(bundle.getString("API_Set"));
          apiSetPanel.add(apiSetLabel);

          //---- bucketOptionsButton ----
          bucketOptionsButton.setText("...");
          bucketOptionsButton.addActionListener(new SiteSettingsBucketOptionsListener(this));
          apiSetPanel.add(bucketOptionsButton);
        }
        s3Panel.add(apiSetPanel, BorderLayout.PAGE_START);

        //======== devPayPanel ========
        {
          devPayPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("DevPay")));
          devPayPanel.setLayout(new GridBagLayout());

          //---- useDevPayCheck ----
          useDevPayCheck.setText(bundle.getString("Use_DevPay"));
          useDevPayCheck.addActionListener(new SiteSettingsDevPayToggleListener(this));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(6, 3, 3, 3);
          devPayPanel.add(useDevPayCheck, gbc);

          //---- devPayUserTokenLabel ----
          devPayUserTokenLabel.setText(bundle.getString("DevPay_User_Token"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 3, 3);
          devPayPanel.add(devPayUserTokenLabel, gbc);

          //---- devPayProductTokenLabel ----
          devPayProductTokenLabel.setText(bundle.getString("DevPay_Product_Token"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.EAST;
          gbc.insets = new Insets(3, 3, 6, 3);
          devPayPanel.add(devPayProductTokenLabel, gbc);

          //---- devPayUserTokenField ----
          devPayUserTokenField.setPreferredSize(new Dimension(100, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 1;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 3, 3);
          devPayPanel.add(devPayUserTokenField, gbc);

          //---- devPayProductTokenField ----
          devPayProductTokenField.setPreferredSize(new Dimension(100, 22));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.fill = GridBagConstraints.HORIZONTAL;
          gbc.insets = new Insets(3, 3, 6, 3);
          devPayPanel.add(devPayProductTokenField, gbc);
        }
        s3Panel.add(devPayPanel, BorderLayout.CENTER);

        //======== s3TogglesPanel ========
        {
          s3TogglesPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("Toggles")));
          s3TogglesPanel.setLayout(new GridBagLayout());

          //---- reducedRedundancyCheck ----
          reducedRedundancyCheck.setText(bundle.getString("Reduced_Redundancy_Storage"));
          GridBagConstraints gbc;
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 0;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          s3TogglesPanel.add(reducedRedundancyCheck, gbc);

          //---- useDefaultMetadataCheck ----
          useDefaultMetadataCheck.setText(bundle.getString("Use_default_metadata"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 2;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          s3TogglesPanel.add(useDefaultMetadataCheck, gbc);

          //---- metadataButton ----
          metadataButton.setLabel("...");
          metadataButton.addActionListener(new SiteSettingsEditMetadataListener(this));
          gbc = new GridBagConstraints();
          gbc.gridx = 1;
          gbc.gridy = 2;
          gbc.insets = new Insets(3, 3, 3, 3);
          s3TogglesPanel.add(metadataButton, gbc);

          //---- serverSideEncryptionCheck ----
          serverSideEncryptionCheck.setText(bundle.getString("Enable_server_side_encription"));
          gbc = new GridBagConstraints();
          gbc.gridx = 0;
          gbc.gridy = 1;
          gbc.anchor = GridBagConstraints.WEST;
          gbc.insets = new Insets(3, 3, 3, 3);
          s3TogglesPanel.add(serverSideEncryptionCheck, gbc);
        }
        s3Panel.add(s3TogglesPanel, BorderLayout.SOUTH);
      }
      tabbedPane.addTab("S3", s3Panel);

      //======== bookmarksPanel ========
      {
        bookmarksPanel.setLayout(new BorderLayout());

        //======== bookmarkScrollPane ========
        {
          bookmarkScrollPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

          //---- bookmarkList ----
          bookmarkList.setModel(new DefaultListModel());
          // loadSite, showBookmarks and the add, edit and delete methods cast this model to
          // DefaultListModel.
          bookmarkScrollPane.setViewportView(bookmarkList);
        }
        bookmarksPanel.add(bookmarkScrollPane, BorderLayout.CENTER);

        //======== bookmarkButtonPanel ========
        {

          //---- newBookmarkButton ----
          newBookmarkButton.setText(bundle.getString("New"));
          // The three bookmark buttons edit only the list model. Nothing reaches a site until
          // saveBookmarks or saveToSite writes it back.
          newBookmarkButton.addActionListener(new SiteSettingsNewBookmarkListener(this));
          bookmarkButtonPanel.add(newBookmarkButton);

          //---- editBookmarkButton ----
          editBookmarkButton.setText(bundle.getString("Edit"));
          editBookmarkButton.addActionListener(new SiteSettingsEditBookmarkListener(this));
          bookmarkButtonPanel.add(editBookmarkButton);

          //---- deleteBookmarkButton ----
          deleteBookmarkButton.setText(bundle.getString("Delete"));
          deleteBookmarkButton.addActionListener(new SiteSettingsDeleteBookmarkListener(this));
          bookmarkButtonPanel.add(deleteBookmarkButton);
        }
        bookmarksPanel.add(bookmarkButtonPanel, BorderLayout.NORTH);
      }
      tabbedPane.addTab(bundle.getString("Bookmarks"), bookmarksPanel);
    }
    // PAGE_START keeps the tabs at their preferred height at the top. setSitePanelVisible places
    // the hint label in the centre below them.
    add(tabbedPane, BorderLayout.PAGE_START);
  }

  /**
   * Enables the encryption password field and its verify button together, following the encryption
   * checkbox. loadSite and handleEncryptionToggle call it.
   */
  final void updateEncryptionControls() {
    encryptionPassword.setEnabled(encryptionCheck.isSelected());
    verifyPasswordButton.setEnabled(encryptionCheck.isSelected());
  }

  /**
   * Copies one site into every widget and into the panel's working state. The body runs in a
   * single try block, so an exception partway through is logged and later widgets keep showing the
   * previous site. Out-of-range stored values for the case, connection-mode and transfer-mode
   * indices are reset to 0 on aSite itself, so loading can change the site.
   */
  public final void loadSite(Site aSite) {

    try {
      site = aSite;
      // Dropping the rules dialog here stops hasChanges and saveToSite from consulting a dialog
      // opened for a different site.
      proxyDialog = null;
      // The bucket dialog's four checkboxes, in the order set here, pair with the site's
      // compression, keep-alive, SSL and UTF-8 flags, and its virtual path pairs with the site
      // name. saveToSite uses the same pairing in reverse.
      BucketOptionsDialog settings = bucketOptionsDialog;
      settings.bucketLoggingCheckBox.setSelected(aSite.isUseCompression());
      settings.cloudFrontCheckBox.setSelected(aSite.isKeepAlive());
      settings.requesterPayCheckBox.setSelected(aSite.isUseSsl());
      settings.devPayCheckBox.setSelected(aSite.isUseUtf8());
      settings.virtualPathField.setText(aSite.getName());

      siteNameField.setText(aSite.getDisplayName());
      hostField.setText(aSite.getHost());
      // Resetting lastHostText to the loaded host keeps the next keystroke from looking like a
      // paste.
      lastHostText = aSite.getHost();
      if (aSite.isAnonymous()) {
        anonymousCheck.setSelected(true);
      } else {
        anonymousCheck.setSelected(false);
      }
      userNameField.setText(aSite.getUser());
      passwordField.setText(aSite.getRawPassword());
      // Protocols 1 to 13 select position protocol - 1. Anything else, including 0 or a wizard
      // number, falls back to position 0. For example, protocol 5 selects position 4.
      if (aSite.getProtocol() > 0 && aSite.getProtocol() < 14) {
        protocolBox.setSelectedIndex(aSite.getProtocol() - 1);
      } else {
        protocolBox.setSelectedIndex(0);
      }
      // A port of 0 or less shows as an empty field. hasChanges uses the same rule, so an
      // unchanged blank port is not reported.
      portField.setText(aSite.getExplicitPort() > 0 ? Integer.toString(aSite.getExplicitPort()) : "");

      // The four FTPS toggles are usable only for protocols 2 to 4. applySelectedProtocol applies
      // the same rule when the protocol is changed later.
      switch (aSite.getProtocol()) {

        case 2:
        case 3:
        case 4:
          secureFileListCheck.setEnabled(true);
          secureFileTransfersCheck.setEnabled(true);
          sslFxpCheck.setEnabled(true);
          clearCommandChannelCheck.setEnabled(true);

          break;
        default:
          secureFileListCheck.setEnabled(false);
          secureFileTransfersCheck.setEnabled(false);
          sslFxpCheck.setEnabled(false);
          clearCommandChannelCheck.setEnabled(false);
      }
      commentsArea.setText(aSite.getDescription());
      remotePathField.setText(aSite.getPath());

      localPathField.setText(aSite.getInitialDir());
      cnameField.setText(aSite.getAlternateHost());
      // Limits of 0 or less show as blank. saveToSite passes -1 as the parse default, and
      // hasChanges treats a blank field as equal only to -1.
      maxRetriesField.setText(aSite.getMaxRetries() > 0 ? Integer.toString(aSite.getMaxRetries()) : "");
      threadLimitField.setText(aSite.getThreadLimit() > 0 ? Integer.toString(aSite.getThreadLimit()) : "");

      // The hours and minutes spinners hold the site's max-connections and retry-count values.
      // saveToSite and hasChanges use the same pairing.
      timeZoneOffsetSpinner.setValue(new Integer(aSite.getMaxConnections()));
      minutesSpinner.setValue(new Integer(aSite.getRetryCount()));

      // Keep-date pairs with the host-check flag, and multipart download pairs with the
      // keep-alive-check flag. Multipart is also disabled whenever the global multi-download
      // option is off.
      keepDateCheck.setSelected(aSite.isUseHostCheck());
      enableMultipartCheck.setSelected(aSite.isUseKeepAliveCheck());
      enableMultipartCheck.setEnabled(GlobalOptions.getInstance().isMultiDownloadEnabled());

      // The panel keeps a clone, so permission edits do not reach the site's own credential until
      // saveToSite stores the panel's object.
      if (aSite.getCredential() == null) {
        credential = null;
      } else {
        boolean isFolderTarget = aSite.getCredential() instanceof FolderTarget;
        credential = (Credential) aSite.getCredential().clone();
      }
      // Indices 0 to 4 are selected directly. Any other stored value is rewritten to 0 on the site
      // before selecting, so a stored 7 becomes 0 and shows the global-setting entry.
      if (aSite.getIdleTimeout() >= 0 && aSite.getIdleTimeout() <= 4) {
        downloadCaseBox.setSelectedIndex(aSite.getIdleTimeout());
      } else {
        aSite.setIdleTimeout(0);
        downloadCaseBox.setSelectedIndex(aSite.getIdleTimeout());
        LOG.warn("Dowmload Case conversion option wrong.");
      }

      // The upload box and the keep-alive interval follow the same rule.
      if (aSite.getKeepAliveInterval() >= 0 && aSite.getKeepAliveInterval() <= 4) {
        uploadCaseBox.setSelectedIndex(aSite.getKeepAliveInterval());
      } else {
        aSite.setKeepAliveInterval(0);
        uploadCaseBox.setSelectedIndex(aSite.getKeepAliveInterval());
        LOG.warn("Upload Case conversion option wrong.");
      }

      accountField.setText(aSite.getComment());
      commandsArea.setText(aSite.getNotes());
      send100ContinueCheck.setSelected(aSite.isEnabled());
      useDevPayCheck.setSelected(aSite.isRememberPassword());
      devPayUserTokenField.setText(aSite.getLocalPath());
      devPayProductTokenField.setText(aSite.getRemotePath());
      useDefaultMetadataCheck.setSelected(aSite.isUseSocks());
      // Cleared first, so keys from the previously loaded site do not survive.
      customProperties.clear();
      customProperties.putAll(aSite.getCustomProperties());
      reducedRedundancyCheck.setSelected(aSite.isUseProxy());
      serverSideEncryptionCheck.setSelected(aSite.isActive());
      // The FTPS toggles are set from the site even while disabled, so their stored values survive
      // a round trip through saveToSite for any protocol.
      secureFileTransfersCheck.setSelected(aSite.isPassiveDefault());
      secureFileListCheck.setSelected(aSite.isValidateCertificates());
      sslFxpCheck.setSelected(aSite.isIgnoreCertErrors());
      clearCommandChannelCheck.setSelected(aSite.isHasProxyAuth());
      keyFileField.setText(aSite.getKeyFile());
      // The passphrase field is filled from getPassword here. saveToSite writes it through
      // setEncryptedPassword, and hasChanges compares it with getPassword.
      privateKeyPassphraseField.setText(aSite.getPassword());
      encryptionCheck.setSelected(aSite.isSslRequired());
      // setSelected fires no action event, so the encryption listener does not run. This call
      // brings the password field and verify button into line with the loaded state.
      updateEncryptionControls();
      encryptionPassword.setText(aSite.getSecondaryPassword());
      // Null or AUTO selects entry 0. Any other text is selected by equality; because the box is
      // not editable, a text missing from the list leaves the previous selection.
      if (aSite.getTransferMode() != null && !aSite.getTransferMode().equals("AUTO")) {
        serverTypeBox.setSelectedItem(aSite.getTransferMode());
      } else {
        serverTypeBox.setSelectedIndex(0);
      }

      // An empty login name means entry 0. Otherwise the stored charset name is selected by
      // equality with the list entries.
      if (aSite.getLoginName().equals("")) {
        serverEncodingBox.setSelectedIndex(0);
      } else {
        serverEncodingBox.setSelectedItem(aSite.getLoginName());
      }
      // Stored numbers are used directly as indices here, without the range checks applied to the
      // case, connection and transfer boxes.
      permissionBox.setSelectedIndex(aSite.getServerPort());
      eolBox.setSelectedIndex(aSite.getProxyPort());

      if (aSite.getSecurityMode() <= 2 && aSite.getSecurityMode() >= 0) {
        connectionModeBox.setSelectedIndex(aSite.getSecurityMode());
      } else {
        connectionModeBox.setSelectedIndex(0);
        aSite.setSecurityMode(0);
        LOG.warn("Connection mode not know!");
      }

      if (aSite.getMaxTransfers() <= 3 && aSite.getMaxTransfers() >= 0) {
        transferModeBox.setSelectedIndex(aSite.getMaxTransfers());
      } else {
        transferModeBox.setSelectedIndex(0);
        aSite.setMaxTransfers(0);
        LOG.warn("Transfer mode not know!");
      }

      // Entry 0 is the default, and a name matching global proxy i selects entry i + 1. For
      // example, with proxies A, B and C and a stored name B, i stops at 1 and entry 2 is
      // selected.
      proxyBox.setSelectedIndex(0);
      if (aSite.getProxyName() != null && !aSite.getProxyName().equals("")) {
        List list = GlobalOptions.getInstance().getProxies();
        int i;
        for (i = 0; i < list.size(); i++) {
          ProxyConfig proxy = (ProxyConfig) list.get(i);
          if (aSite.getProxyName().equals(proxy.getName())) {
            proxyBox.setSelectedIndex(i + 1);
            break;
          }
        }
        // A missing proxy is reported only when the loop ran to the end of a non-empty list. With
        // no global proxies, i stays 0 and nothing is shown; with two proxies and no match, i ends
        // at 2 and the message appears.
        if (i > 0 && i >= list.size()) {
          JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), StringUtil.tran("Proxy not found"));
        }
      }

      sendAntiIdleCheck.setSelected(aSite.isSavePassword());
      cacheDirectoriesCheck.setSelected(aSite.isPreserveTimestamps());
      useSkiplistCheck.setSelected(aSite.isResumeTransfers());
      substitutePasvCheck.setSelected(aSite.isAutoLogin());
      resolveLinkCheck.setSelected(aSite.isShowHidden());
      dataCompressionCheck.setSelected(aSite.isUseSessionResume());
      sendListCheck.setSelected(aSite.isFollowSymlinks());
      // When the global show-hidden option is off, the LIST toggle is disabled, but its value is
      // still loaded above and saved by saveToSite.
      if (!GlobalOptions.getInstance().isShowRemoteHidden()) {
        sendListCheck.setEnabled(false);
      }
      useRelativePathCheck.setSelected(aSite.isUseEpsv());
      // Integer.MAX_VALUE or a non-positive limit shows the global-setting text. Any other limit
      // shows its number in the editor, so 3 shows "3".
      if (aSite.getLoginLimit() == Integer.MAX_VALUE || aSite.getLoginLimit() <= 0) {
        maxLoginsBox.getEditor().setItem(maxLoginsOptions[0]);
      } else {
        maxLoginsBox.getEditor().setItem(String.valueOf(aSite.getLoginLimit()));
      }

      maxLoginsBox.setEnabled(true);

      // Bookmarks come from SettingsStore by site id and are added in reverse, so the last stored
      // bookmark appears at the top.
      List list = SettingsStore.getInstance().loadBookmarks(aSite.getSiteId());
      DefaultListModel model;
      (model = (DefaultListModel) bookmarkList.getModel()).clear();
      for (int n = list.size() - 1; n >= 0; n--) {
        model.addElement(list.get(n));
      }
    } catch (Exception e) {
      LOG.error(e);
    }
  }

  public final void focusHostField() {
    hostField.requestFocus();
  }

  /**
   * Writes the bookmark list edited for the local site back to it. It first re-enables the four
   * tabs that showBookmarks disabled. It then decides whether the model differs from aLocalSite's
   * list, and only in that case rewrites the list in stored order and asks SettingsStore to save.
   */
  public final void saveBookmarks(BaseSite aLocalSite) {

    tabbedPane.setEnabledAt(0, true);
    tabbedPane.setEnabledAt(1, true);
    tabbedPane.setEnabledAt(2, true);
    tabbedPane.setEnabledAt(3, true);

    bookmarksChanged = false;
    List list = aLocalSite.getBookmarks();
    // Equal sizes plus every model entry being contained in the list counts as unchanged. Order is
    // ignored, so swapping two bookmarks is not saved. With duplicates, a model of a, a matches a
    // list of a, b.
    if (bookmarkList.getModel().getSize() == list.size()) {
      for (int n = 0; n < bookmarkList.getModel().getSize(); n++) {
        if (!list.contains(bookmarkList.getModel().getElementAt(n))) {
          bookmarksChanged = true;
          break;
        }
      }
    } else {
      bookmarksChanged = true;
    }

    if (bookmarksChanged) {
    }

    list = aLocalSite.getBookmarks();
    if (bookmarksChanged) {
      // save new bookmarks
      list.clear();
      // shown newest first: stored oldest first
      for (int n = bookmarkList.getModel().getSize() - 1; n >= 0; n--) {
        list.add(bookmarkList.getModel().getElementAt(n));
      }
      SettingsStore.getInstance().saveBookmarks();
    }
  }

  /**
   * Switches the panel to bookmark editing for the local site. It selects tab 6, disables tabs 0
   * to 3 until saveBookmarks re-enables them, and refills the list newest first. Tabs 4 and 5 stay
   * enabled.
   */
  public final void showBookmarks(BaseSite aLocalSite) {

    tabbedPane.setSelectedIndex(6);

    tabbedPane.setEnabledAt(0, false);
    tabbedPane.setEnabledAt(1, false);
    tabbedPane.setEnabledAt(2, false);
    tabbedPane.setEnabledAt(3, false);

    List list = SettingsStore.getInstance().loadBookmarks(aLocalSite.getSiteId());
    DefaultListModel model;
    (model = (DefaultListModel) bookmarkList.getModel()).clear();
    for (int n = list.size() - 1; n >= 0; n--) {
      model.addElement(list.get(n));
    }

  }

  /** Shows the folder bookmarks of this computer (the local site): same as showBookmarks. */
  public final void load(BaseSite aLocalSite) {
    showBookmarks(aLocalSite);
  }

  /** Stores the folder bookmarks edited for this computer: same as saveBookmarks. */
  public final void store(BaseSite aLocalSite) {
    saveBookmarks(aLocalSite);
  }

  /**
   * Writes every widget into aSite using the same pairings as loadSite. Like loadSite it runs in
   * one try block, so a failure is logged and the remaining fields stay unwritten. Bookmarks are
   * written only when bookmarksChanged is already true, which normally comes from a preceding
   * hasChanges call.
   */
  public final void saveToSite(Site aSite) {

    try {
      // The rules dialog receives the site only when its appliesTo returns true for it.
      if (proxyDialog != null && proxyDialog.appliesTo(aSite)) {
        proxyDialog.loadSite(aSite);
      }

      // Bucket values are copied only when the shared dialog reports changes for this site. The
      // virtual path is trimmed before it becomes the site name.
      if (this.bucketOptionsDialog != null && this.bucketOptionsDialog.hasChanges(aSite)) {
        BucketOptionsDialog settings = bucketOptionsDialog;
        aSite.setUseCompression(settings.bucketLoggingCheckBox.isSelected());
        aSite.setKeepAlive(settings.cloudFrontCheckBox.isSelected());
        aSite.setUseSsl(settings.requesterPayCheckBox.isSelected());
        aSite.setUseUtf8(settings.devPayCheckBox.isSelected());
        aSite.setName(settings.virtualPathField.getText().trim());
      }

      aSite.setDisplayName(siteNameField.getText());

      aSite.setHost(hostField.getText());

      if (anonymousCheck.isSelected()) {
        aSite.setAnonymous(true);
      } else {
        aSite.setAnonymous(false);
      }

      aSite.setUser(userNameField.getText());
      // getPassword returns a char array, so a String is built from it before storing.
      aSite.setRawPassword(new String(passwordField.getPassword()));

      // 21 is passed as the default argument to EmailUtil.parseInt for the port text.
      aSite.setExplicitPort(EmailUtil.parseInt(portField.getText(), 21));

      // With no selection (index -1), protocol 1 is stored; otherwise index plus one is stored, so
      // position 8 stores protocol 9. The separator and wizard positions would store 14 to 17.
      if (protocolBox.getSelectedIndex() >= 0) {
        aSite.setProtocol(protocolBox.getSelectedIndex() + 1);
      } else {
        aSite.setProtocol(1);
      }

      aSite.setDescription(commentsArea.getText());

      aSite.setPath(remotePathField.getText());

      aSite.setInitialDir(localPathField.getText());
      aSite.setAlternateHost(cnameField.getText());
      // Both fields are trimmed and parsed with -1 as the default argument, which matches
      // hasChanges treating a blank field as -1.
      aSite.setThreadLimit(EmailUtil.parseInt(threadLimitField.getText().trim(), -1));
      aSite.setMaxRetries(EmailUtil.parseInt(maxRetriesField.getText().trim(), -1));
      aSite.setKeepAliveInterval(uploadCaseBox.getSelectedIndex());
      aSite.setIdleTimeout(downloadCaseBox.getSelectedIndex());
      aSite.setMaxConnections(((Integer) timeZoneOffsetSpinner.getValue()).intValue());

      // The spinner's Integer is auto-unboxed for the setter.
      aSite.setRetryCount((Integer) minutesSpinner.getValue());

      aSite.setUseHostCheck(keepDateCheck.isSelected());
      aSite.setUseKeepAliveCheck(enableMultipartCheck.isSelected());

      aSite.setComment(accountField.getText());

      aSite.setNotes(commandsArea.getText());

      // Stores the panel's own credential object, not a copy. editPermissions always hands its
      // dialog a clone and replaces the reference, so later edits do not change this object in
      // place.
      aSite.setCredential(credential);

      aSite.setEnabled(send100ContinueCheck.isSelected());
      aSite.setRememberPassword(useDevPayCheck.isSelected());
      aSite.setLocalPath(devPayUserTokenField.getText());
      aSite.setRemotePath(devPayProductTokenField.getText());
      aSite.setUseSocks(useDefaultMetadataCheck.isSelected());
      // The site's map is cleared and refilled rather than replaced, so afterwards it holds
      // exactly the panel's keys.
      aSite.getCustomProperties().clear();
      aSite.getCustomProperties().putAll(customProperties);
      aSite.setUseProxy(reducedRedundancyCheck.isSelected());
      aSite.setActive(serverSideEncryptionCheck.isSelected());
      aSite.setPassiveDefault(secureFileTransfersCheck.isSelected());
      aSite.setValidateCertificates(secureFileListCheck.isSelected());
      aSite.setIgnoreCertErrors(sslFxpCheck.isSelected());
      aSite.setHasProxyAuth(clearCommandChannelCheck.isSelected());
      aSite.setKeyFile(keyFileField.getText());
      aSite.setEncryptedPassword(new String(privateKeyPassphraseField.getPassword()));
      aSite.setSslRequired(encryptionCheck.isSelected());
      aSite.setSecondaryPassword(new String(encryptionPassword.getPassword()));

      // Entry 0 or no selection stores AUTO, which matches loadSite reading null or AUTO as entry
      // 0.
      if (serverTypeBox.getSelectedItem() != null && serverTypeBox.getSelectedIndex() != 0) {
        aSite.setTransferMode((String) serverTypeBox.getSelectedItem());
      } else {
        aSite.setTransferMode("AUTO");
      }

      // Entry 0 stores an empty login name; any other entry stores the charset name.
      if (serverEncodingBox.getSelectedIndex() == 0) {
        aSite.setLoginName("");
      } else {
        aSite.setLoginName(serverEncodingBox.getSelectedItem().toString());
      }
      // Acts on the flag that hasChanges set: the host is invalidated in FileCache, and a message
      // asks the user to reconnect.
      if (serverEncodingChanged) {
        FileCache.getInstance().invalidate(aSite.getHost());
        String title = "Server Encoding";
        JOptionPane.showMessageDialog(this, StringUtil.tran("Please reconnect the site to take effect"), StringUtil.tran(title), JOptionPane.INFORMATION_MESSAGE);
      }

      // An index of -1, meaning no selection, stores 0.
      if (eolBox.getSelectedIndex() >= 0) {
        aSite.setProxyPort(eolBox.getSelectedIndex());
      } else {
        aSite.setProxyPort(0);
      }

      // Entry 0 and the last, add-proxy entry both store no proxy name. Otherwise entry k reads
      // global proxy k - 1; with three proxies, entry 2 stores the name at list position 1.
      if (proxyBox.getSelectedIndex() == 0) {
        aSite.setProxyName(null);
      } else if (proxyBox.getSelectedIndex() == proxyBox.getItemCount() - 1) {
        aSite.setProxyName(null);
      } else if (proxyBox.getSelectedIndex() > 0) {
        ProxyConfig proxy = (ProxyConfig) GlobalOptions.getInstance().getProxies().get(proxyBox.getSelectedIndex() - 1);
        if (proxy != null) {
          aSite.setProxyName(proxy.getName());
        }
      }

      // The index is narrowed to short for the site's server port, and -1 stores 0.
      if (permissionBox.getSelectedIndex() >= 0) {
        aSite.setServerPort((short) permissionBox.getSelectedIndex());
      } else {
        aSite.setServerPort((short) 0);
      }

      aSite.setSecurityMode(connectionModeBox.getSelectedIndex());

      aSite.setMaxTransfers(transferModeBox.getSelectedIndex());

      aSite.setSavePassword(sendAntiIdleCheck.isSelected());
      aSite.setPreserveTimestamps(cacheDirectoriesCheck.isSelected());
      cacheDirectoriesCheck.setSelected(aSite.isPreserveTimestamps());
      aSite.setResumeTransfers(useSkiplistCheck.isSelected());
      aSite.setAutoLogin(substitutePasvCheck.isSelected());
      aSite.setShowHidden(resolveLinkCheck.isSelected());
      aSite.setUseSessionResume(dataCompressionCheck.isSelected());
      aSite.setFollowSymlinks(sendListCheck.isSelected());
      aSite.setUseEpsv(useRelativePathCheck.isSelected());
      // The editor text is parsed with 0 as the default argument. loadSite shows the
      // global-setting text again for a stored limit of 0 or less.
      aSite.setLoginLimit(EmailUtil.parseInt(maxLoginsBox.getEditor().getItem().toString(), 0));

      List list = aSite.getBookmarks();
      if (bookmarksChanged) {
        // save new bookmarks
        list.clear();
        // Walks the model from its end, so the stored list gets the reverse of the displayed
        // order.
        for (int n = bookmarkList.getModel().getSize() - 1; n >= 0; n--) {
          list.add(bookmarkList.getModel().getElementAt(n));
        }
        SettingsStore.getInstance().saveBookmarks();
      }
    } catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * Compares two strings, treating null and the empty string as the same value. (null, "") and
   * ("", null) give true, ("a", "a") gives true, and ("", "x") gives false through equals. Callers
   * pass widget text first and the site's value second.
   */
  private static boolean equalsOrBothEmpty(String str, String str2) {

    if (str == null && (str2 == null || str2.equals(""))) {
      return true;
    } else if (str2 == null && str.equals("")) {
      return true;
    } else {
      return str.equals(str2);
    }
  }

  /**
   * Reports whether the widgets differ from aSite. It checks the two dialogs first, then each
   * field in a fixed order, and returns at the first difference. Two checks have side effects: the
   * encoding check sets serverEncodingChanged, and the final check recomputes bookmarksChanged.
   * Both run only if every earlier check found no difference, so when, for example, the host
   * differs, bookmarksChanged keeps whatever value an earlier call left.
   */
  public final boolean hasChanges(Site aSite) {

    if (proxyDialog != null && proxyDialog.hasChanges()) {
      return true;
    }

    if (bucketOptionsDialog != null && bucketOptionsDialog.hasChanges(aSite)) {
      return true;
    }

    if (!equalsOrBothEmpty(siteNameField.getText(), aSite.getDisplayName())) {
      return true;
    }

    if (!equalsOrBothEmpty(hostField.getText(), aSite.getHost())) {
      return true;
    }

    if (!equalsOrBothEmpty(userNameField.getText(), aSite.getUser())) {
      return true;
    }

    if (!equalsOrBothEmpty(new String(passwordField.getPassword()), aSite.getRawPassword())) {
      return true;
    }

    if (anonymousCheck.isSelected() != aSite.isAnonymous()) {
      return true;
    }

    // The port is compared as text. A site port of 0 or less becomes an empty string, so a blank
    // field matches it, while a field holding 21 against a stored 0 counts as a change.
    if (!equalsOrBothEmpty(portField.getText().trim(),
        aSite.getExplicitPort() > 0 ? Integer.toString(aSite.getExplicitPort()) : "")) {
      return true;
    }

    if (!equalsOrBothEmpty(commentsArea.getText(), aSite.getDescription())) {
      return true;
    }

    if (!equalsOrBothEmpty(remotePathField.getText(), aSite.getPath())) {
      return true;
    }

    if (!equalsOrBothEmpty(localPathField.getText(), aSite.getInitialDir())) {
      return true;
    }

    if (!equalsOrBothEmpty(cnameField.getText(), aSite.getAlternateHost())) {
      return true;
    }

    // A blank field matches only a stored -1. A stored 0 loads as blank, and this check then
    // reports a difference; a stored 5 matches the text 5.
    if (threadLimitField.getText().trim().equals("")) {
      if (aSite.getThreadLimit() != -1) {
        return true;
      }
    } else if (!equalsOrBothEmpty(threadLimitField.getText().trim(), String.valueOf(aSite.getThreadLimit()))) {
      return true;
    }

    // The retry field follows the same rule as the thread limit above.
    if (maxRetriesField.getText().trim().equals("")) {
      if (aSite.getMaxRetries() != -1) {
        return true;
      }
    } else if (!equalsOrBothEmpty(maxRetriesField.getText().trim(), String.valueOf(aSite.getMaxRetries()))) {
      return true;
    }

    if (uploadCaseBox.getSelectedIndex() != aSite.getKeepAliveInterval()) {
      return true;
    }

    if (downloadCaseBox.getSelectedIndex() != aSite.getIdleTimeout()) {
      return true;
    }

    // Spinner values are unboxed and compared with the site's max connections and retry count, the
    // same pairs loadSite used.
    if (((Integer) timeZoneOffsetSpinner.getValue()).intValue() != aSite.getMaxConnections()) {
      return true;
    }

    if (((Integer) minutesSpinner.getValue()).intValue() != aSite.getRetryCount()) {
      return true;
    }

    if (keepDateCheck.isSelected() != aSite.isUseHostCheck()) {
      return true;
    }

    if (enableMultipartCheck.isSelected() != aSite.isUseKeepAliveCheck()) {
      return true;
    }

    // A difference is reported when the panel has no credential but the site has one, or when the
    // panel's credential does not equal the site's. Both null counts as equal.
    if (credential == null && aSite.getCredential() != null || credential != null && !credential.equals(aSite.getCredential())) {
      return true;
    }

    if (send100ContinueCheck.isSelected() != aSite.isEnabled()) {
      return true;
    }

    if (useDevPayCheck.isSelected() != aSite.isRememberPassword()) {
      return true;
    }

    // The two token fields are trimmed and compared with plain equals. A null site value therefore
    // always counts as a change, while surrounding spaces in the field do not.
    if (!devPayUserTokenField.getText().trim().equals(aSite.getLocalPath())) {
      return true;
    }

    if (!devPayProductTokenField.getText().trim().equals(aSite.getRemotePath())) {
      return true;
    }

    if (useDefaultMetadataCheck.isSelected() != aSite.isUseSocks()) {
      return true;
    }

    if (!this.customProperties.equals(aSite.getCustomProperties())) {
      return true;
    }

    if (reducedRedundancyCheck.isSelected() != aSite.isUseProxy()) {
      return true;
    }

    if (serverSideEncryptionCheck.isSelected() != aSite.isActive()) {
      return true;
    }

    // Index plus one must equal the stored protocol. No selection gives 0, which differs from
    // every stored protocol from 1 up.
    if (protocolBox.getSelectedIndex() + 1 != aSite.getProtocol()) {
      return true;
    }

    if (secureFileTransfersCheck.isSelected() != aSite.isPassiveDefault()) {
      return true;
    }

    if (secureFileListCheck.isSelected() != aSite.isValidateCertificates()) {
      return true;
    }

    if (sslFxpCheck.isSelected() != aSite.isIgnoreCertErrors()) {
      return true;
    }

    if (clearCommandChannelCheck.isSelected() != aSite.isHasProxyAuth()) {
      return true;
    }

    if (!equalsOrBothEmpty(keyFileField.getText(), aSite.getKeyFile())) {
      return true;
    }

    if (!equalsOrBothEmpty(new String(privateKeyPassphraseField.getPassword()), aSite.getPassword())) {
      return true;
    }

    if (encryptionCheck.isSelected() != aSite.isSslRequired()) {
      return true;
    }

    if (!equalsOrBothEmpty(new String(encryptionPassword.getPassword()), aSite.getSecondaryPassword())) {
      return true;
    }

    // Account and commands use plain equals without trimming, unlike the two token fields above.
    if (!accountField.getText().equals(aSite.getComment())) {
      return true;
    }

    if (!commandsArea.getText().equals(aSite.getNotes())) {
      return true;
    }

    // Split into two checks: entry 0 must pair with a stored AUTO, and any other entry must equal
    // the stored text.
    if (serverTypeBox.getSelectedIndex() == 0 && !aSite.getTransferMode().equals("AUTO")) {
      return true;
    }

    if (serverTypeBox.getSelectedIndex() != 0 && serverTypeBox.getSelectedItem() != null
        && !serverTypeBox.getSelectedItem().equals(aSite.getTransferMode())) {
      return true;
    }

    if (connectionModeBox.getSelectedIndex() != aSite.getSecurityMode()) {
      return true;
    }

    if (permissionBox.getSelectedIndex() != aSite.getServerPort()) {
      return true;
    }

    // Only this check sets serverEncodingChanged, and it sets the flag before returning, so
    // saveToSite will show the reconnect message.
    if (serverEncodingBox.getSelectedIndex() == 0) {
      if (!aSite.getLoginName().equals("")) {
        serverEncodingChanged = true;
        return true;
      }
    } else if (!serverEncodingBox.getSelectedItem().toString().equals(aSite.getLoginName())) {
      serverEncodingChanged = true;
      return true;
    }

    if (transferModeBox.getSelectedIndex() != aSite.getMaxTransfers()) {
      return true;
    }

    if (eolBox.getSelectedIndex() != aSite.getProxyPort()) {
      return true;
    }

    // Entry 0 matches only a null or empty stored name. For other entries, p = index - 1 indexes
    // the global proxy list. The last, add-proxy entry gives p equal to the list size, which skips
    // the compare; with three proxies, entry 4 gives p = 3 and no check.
    if (proxyBox.getSelectedIndex() == 0) {
      if (aSite.getProxyName() != null && !aSite.getProxyName().equals("")) {
        return true;
      }
    } else if (proxyBox.getSelectedIndex() > 0) {
      List list = GlobalOptions.getInstance().getProxies();
      int p = proxyBox.getSelectedIndex() - 1;
      if (list.size() > p) {
        ProxyConfig proxy = (ProxyConfig) list.get(p);
        if (!proxy.getName().equals(aSite.getProxyName())) {
          return true;
        }
      }
    }

    if (sendAntiIdleCheck.isSelected() != aSite.isSavePassword()) {
      return true;
    }

    if (cacheDirectoriesCheck.isSelected() != aSite.isPreserveTimestamps()) {
      return true;
    }

    if (useSkiplistCheck.isSelected() != aSite.isResumeTransfers()) {
      return true;
    }

    if (substitutePasvCheck.isSelected() != aSite.isAutoLogin()) {
      return true;
    }

    if (resolveLinkCheck.isSelected() != aSite.isShowHidden()) {
      return true;
    }

    // Parses the editor text with 0 as the default argument, as saveToSite does, and compares the
    // result with the stored login limit.
    if (EmailUtil.parseInt(maxLoginsBox.getEditor().getItem().toString(), 0) != aSite.getLoginLimit()) {
      return true;
    }

    if (dataCompressionCheck.isSelected() != aSite.isUseSessionResume()) {
      return true;
    }

    if (sendListCheck.isSelected() != aSite.isFollowSymlinks()) {
      return true;
    }

    if (useRelativePathCheck.isSelected() != aSite.isUseEpsv()) {
      return true;
    }

    // Uses the same order-ignoring comparison as saveBookmarks, here against aSite's bookmark
    // list. The flag is kept for saveToSite to read.
    bookmarksChanged = false;
    List list = aSite.getBookmarks();
    if (bookmarkList.getModel().getSize() == list.size()) {
      for (int n = 0; n < bookmarkList.getModel().getSize(); n++) {
        if (!list.contains(bookmarkList.getModel().getElementAt(n))) {
          bookmarksChanged = true;
          break;
        }
      }
    } else {
      bookmarksChanged = true;
    }

    if (bookmarksChanged) {
      return true;
    }

    return false;
  }

  /**
   * Shows either the tabs or the hint label. Hiding the tabs adds the hint label to the centre.
   * Showing them removes it, and Container.remove ignores the call when the label is not a child.
   */
  public final void setSitePanelVisible(boolean visible) {

    if (visible) {
      remove(hintLabel);
    } else {
      add(hintLabel, BorderLayout.CENTER);
    }

    tabbedPane.setVisible(visible);

  }

  /**
   * Selects tab index 5 whatever theIndex holds.
   */
  public final void showBookmarksTab(int theIndex) {
    tabbedPane.setSelectedIndex(5);
  }

  public final boolean isTabsVisible() {
    return tabbedPane.isVisible();
  }

  public final int getSelectedTabIndex() {
    return tabbedPane.getSelectedIndex();
  }

  /**
   * Looks up a localized protocol name in protocolNames and returns its position plus one, the
   * same numbering Site protocols use. The text at position 4 returns 5. Null or an unknown name
   * returns -1, and the separator and wizard texts return 14 to 17.
   */
  static protected int indexOfProtocol(String protocolName) {

    if (protocolName == null) {
      return -1;
    }
    for (int i = 0; i < protocolNames.length; i++) {
      if (protocolName.equals(protocolNames[i])) {
        return i + 1;
      }
    }
    return -1;
  }

  // Host field typed: mirrors the host into the site name and parses pasted URLs.
  static void handleHostTyped(SiteSettingsPanel panel, KeyEvent event) {
    // First mirrors the host into the site name. Then, when the text jumped by more than two
    // characters since lastHostText, it parses the text as a URL and spreads its parts over the
    // user, password, host, port and path fields.
    String text = panel.hostField.getText();
    // The name follows the host only for letter or digit keys, and only while the host text
    // contains the current name. With name abc and host abcd after typing d, the name becomes
    // abcd. Once the user types a different name, the host no longer contains it and mirroring
    // stops. An empty name is contained in any host, so an empty name always starts mirroring.
    if ((Character.isDigit(event.getKeyChar()) || Character.isLetter(event.getKeyChar()))
        && text.indexOf(panel.siteNameField.getText()) >= 0) {
      panel.siteNameField.setText(text);
    }
    // Paste detection works on length. With lastHostText empty and a 20-character URL pasted, the
    // gap is 20, above 2, so the text is parsed. Typing one character changes the length by 1 and
    // skips parsing.
    if (panel.lastHostText != null && text != null && !text.trim().equals("")
        && Math.abs(panel.lastHostText.length() - text.length()) > 2) {
      Site parsed = new Site();
      try {
        if (false) {
          throw (MalformedURLException) null;
        }
        parsed.parseUrl(text);
      } catch (MalformedURLException e) {
        // If a MalformedURLException reaches here, every field stays as typed and only the text is
        // recorded, so the next comparison starts from it.
        panel.lastHostText = text;
        return;
      }
      // A parsed user other than empty or anonymous replaces the user and password and clears the
      // anonymous box. Otherwise the box is ticked only if the user field is still empty.
      if (parsed.getUser() != null && !parsed.getUser().equals("anonymous") && !parsed.getUser().equals("")) {
        panel.userNameField.setText(parsed.getUser());
        panel.passwordField.setText(parsed.getRawPassword());
        panel.anonymousCheck.setSelected(false);
      } else if (panel.userNameField.getText().equals("")) {
        panel.anonymousCheck.setSelected(true);
      }
      // The host field now holds the parsed host instead of the whole pasted text.
      panel.hostField.setText(parsed.getHost());
      // Port handling runs only for a parsed explicit port. If Site.getDefaultPort is positive for
      // the parsed protocol and port, that value goes into the field. Otherwise the parsed port is
      // written only if getDefaultPort is positive for the field's current port, parsed with 21 as
      // the default argument.
      if (parsed.getExplicitPort() > 0) {
        int defaultPort;
        if ((defaultPort = Site.getDefaultPort(parsed.getProtocol(), parsed.getExplicitPort())) <= 0) {
          int currentPort = EmailUtil.parseInt(panel.portField.getText(), 21);
          if (Site.getDefaultPort(parsed.getProtocol(), currentPort) > 0) {
            panel.portField.setText(String.valueOf(parsed.getExplicitPort()));
          }
        } else {
          panel.portField.setText(String.valueOf(defaultPort));
        }
      }
      // A path that equals the site separator alone is not copied, so a URL ending at the root
      // keeps any remote path already entered.
      if (parsed.getPath() != null && !parsed.getPath().equals(parsed.getSeparator())) {
        panel.remotePathField.setText(parsed.getPath());
      }
      // A site name that still starts with Quick followed by a space is replaced by the parsed
      // host.
      if (panel.siteNameField.getText().trim().startsWith("Quick ")) {
        panel.siteNameField.setText(parsed.getHost());
      }
      // Recording the parsed host, not the pasted text, means the next keystroke is compared
      // against the shorter host and does not trigger another parse.
      panel.lastHostText = panel.hostField.getText();
      return;
    }
    // An empty field is not recorded, so after the host is cleared, a paste is still compared with
    // the last non-empty host. With a 3-character last host, clearing the field and pasting 5
    // characters gives a gap of 2, which is not parsed.
    if (!text.trim().equals("")) {
      panel.lastHostText = text;
    }
  }

  // User name or password typed: updates the anonymous toggle.
  static void updateAnonymousState(SiteSettingsPanel panel, KeyEvent event) {
    // Ticks the anonymous box exactly when both the user name and the password are blank after
    // trimming, and clears it otherwise.
    if (panel.userNameField.getText().trim().equals("")
        && String.valueOf(panel.passwordField.getPassword()).trim().equals("")) {
      panel.anonymousCheck.setSelected(true);
    } else {
      panel.anonymousCheck.setSelected(false);
    }
    // Applies only to keys in the user-name field while position 10, protocol 11, is selected.
    // When Site.findServiceKey finds something for the typed name, the password row is hidden;
    // otherwise it is shown again.
    if (event.getSource() == panel.userNameField && panel.protocolBox.getSelectedIndex() + 1 == 11) {
      if (Site.findServiceKey(panel.userNameField.getText().trim()) != null) {
        panel.passwordField.setVisible(false);
        panel.passwordLabel.setVisible(false);
        return;
      }
      panel.passwordField.setVisible(true);
      panel.passwordLabel.setVisible(true);
    }
  }

  /**
   * Lets the user pick a local path and stores its canonical form. An IOException from
   * getCanonicalPath is logged, and the field keeps its old text.
   */
  static void browseLocalPath(SiteSettingsPanel panel, ActionEvent event) {
    FileChooser chooser = new FileChooser(panel.parentFrame);
    // The chooser is set to mode 1 here and mode 0 in browseKeyFile. In both methods, only a
    // showDialog result of 0 takes the chosen file.
    chooser.setSelectionMode(1);
    if (chooser.showDialog(panel) == 0) {
      File file = chooser.getSelectedFile();
      try {
        panel.localPathField.setText(file.getCanonicalPath());
      } catch (IOException e) {
        LOG.error(e);
      }
    }
  }

  // Protocol selected: runs the wizards and adapts the form to the protocol.
  static void applySelectedProtocol(SiteSettingsPanel panel, ActionEvent event) {
    // Positions 14 to 16 are the wizard entries. Each wizard builds a new site: saveToSite first
    // copies the current form into it, the wizard's answers override identity, host, credentials,
    // port and protocol, and loadSite shows the result. If the wizard does not end with result 0,
    // the box moves to a regular protocol: position 6 for the first wizard and position 8 for the
    // other two.
    if (panel.protocolBox.getSelectedIndex() >= 14) {
      if (panel.protocolBox.getSelectedItem() != null) {
        String selectedItem = (String) panel.protocolBox.getSelectedItem();
        if (selectedItem.equals("iDisk")) {
          ConnectionWizardDialog dialog = new ConnectionWizardDialog(panel.parentFrame, selectedItem);
          dialog.statusLabel.setText(StringUtil.tran("User Name is your MobileMe member name without \"@me.com\""));
          dialog.setVisible(true);
          if (dialog.resultCode == 0) {
            // Starting from the current form keeps the options the user already set; only the
            // fields set below differ from it.
            Site newSite = Site.createSite();
            panel.saveToSite(newSite);
            newSite.setAnonymous(false);
            newSite.setDisplayName(dialog.getUserName() + " " + "iDisk");
            newSite.setHost("idisk.me.com");
            newSite.setUser(dialog.getUserName());
            newSite.setRawPassword(dialog.getPassword());
            // The HTTPS box picks port 443 with protocol 7, otherwise port 80 with protocol 6. The
            // remote path becomes the user name between two separators.
            if (dialog.httpsCheckBox.isSelected()) {
              newSite.setExplicitPort(443);
              newSite.setProtocol(7);
            } else {
              newSite.setExplicitPort(80);
              newSite.setProtocol(6);
            }
            newSite.setPath(newSite.getSeparator() + dialog.getUserName() + newSite.getSeparator());
            panel.loadSite(newSite);
          } else {
            panel.protocolBox.setSelectedIndex(6);
          }
        } else if (selectedItem.equals("Walrus")) {
          ConnectionWizardDialog dialog = new ConnectionWizardDialog(panel.parentFrame, selectedItem);
          dialog.setHostFieldsVisible(true);
          dialog.setUserNameLabel(StringUtil.tran("Access Key"));
          dialog.setPasswordLabel(StringUtil.tran("Secret"));
          dialog.setVisible(true);
          if (dialog.resultCode == 0) {
            Site newSite = Site.createSite();
            panel.saveToSite(newSite);
            newSite.setAnonymous(false);
            newSite.setDisplayName("Walrus");
            newSite.setHost(dialog.hostField.getText().trim());
            newSite.setUser(dialog.getUserName());
            newSite.setRawPassword(dialog.getPassword());
            // The four bucket flags are cleared, and the site name is set to a fixed service path.
            // The HTTPS box then picks port 443 with protocol 9, or port 80 with protocol 8.
            newSite.setUseCompression(false);
            newSite.setKeepAlive(false);
            newSite.setUseUtf8(false);
            newSite.setUseSsl(false);
            newSite.setName("/services/Walrus");
            if (dialog.httpsCheckBox.isSelected()) {
              newSite.setExplicitPort(443);
              newSite.setProtocol(9);
            } else {
              newSite.setExplicitPort(80);
              newSite.setProtocol(8);
            }
            panel.loadSite(newSite);
          } else {
            panel.protocolBox.setSelectedIndex(8);
          }
        } else if (selectedItem.equals("DreamObjects")) {
          ConnectionWizardDialog dialog = new ConnectionWizardDialog(panel.parentFrame, selectedItem);
          dialog.setUserNameLabel(StringUtil.tran("Access Key"));
          dialog.setPasswordLabel(StringUtil.tran("Secret"));
          dialog.setVisible(true);
          if (dialog.resultCode == 0) {
            // The same steps as the previous wizard, but with a fixed host and no service path.
            Site newSite = Site.createSite();
            panel.saveToSite(newSite);
            newSite.setAnonymous(false);
            newSite.setDisplayName("DreamObjects");
            newSite.setHost("objects.dreamhost.com");
            newSite.setUser(dialog.getUserName());
            newSite.setRawPassword(dialog.getPassword());
            newSite.setUseCompression(false);
            newSite.setKeepAlive(false);
            newSite.setUseUtf8(false);
            newSite.setUseSsl(false);
            if (dialog.httpsCheckBox.isSelected()) {
              newSite.setExplicitPort(443);
              newSite.setProtocol(9);
            } else {
              newSite.setExplicitPort(80);
              newSite.setProtocol(8);
            }
            panel.loadSite(newSite);
          } else {
            panel.protocolBox.setSelectedIndex(8);
          }
        }
      }
    }
    // Runs for every selection, including after a wizard. The port field is parsed with 21 as the
    // default argument and replaced when Site.getDefaultPort returns a positive value for the new
    // protocol and that port.
    int port = EmailUtil.parseInt(panel.portField.getText(), 21);
    int defaultPort;
    if ((defaultPort = Site.getDefaultPort(panel.protocolBox.getSelectedIndex() + 1, port)) > 0) {
      panel.portField.setText(String.valueOf(defaultPort));
    }
    String host;
    // A null result from Site.normalizeHost leaves the host field as it is.
    if ((host = Site.normalizeHost(panel.protocolBox.getSelectedIndex() + 1, panel.hostField.getText().trim())) != null) {
      panel.hostField.setText(host);
    }
    // Resets the form to a common baseline before the per-protocol switch: editable host and port,
    // visible anonymous box and password row, the Account label, and every FTPS and SFTP control
    // disabled. The switch below then turns on only what the protocol needs.
    panel.hostField.setEditable(true);
    panel.portField.setEditable(true);
    panel.anonymousCheck.setVisible(true);
    panel.passwordLabel.setVisible(true);
    panel.passwordField.setVisible(true);
    panel.accountLabel.setText(StringUtil.tran("Account"));
    panel.secureFileListCheck.setEnabled(false);
    panel.secureFileTransfersCheck.setEnabled(false);
    panel.sslFxpCheck.setEnabled(false);
    panel.clearCommandChannelCheck.setEnabled(false);
    panel.privateKeyFileLabel.setEnabled(false);
    panel.keyFileField.setEnabled(false);
    panel.keyFileButton.setEnabled(false);
    panel.privateKeyPassphraseLabel.setEnabled(false);
    panel.privateKeyPassphraseField.setEnabled(false);
    int protocol = panel.protocolBox.getSelectedIndex() + 1;
    // The help page is chosen by protocol group (1 to 4, 5, 6 and 7, 8 and 9), with the
    // constructor's page for every other protocol. Both link listeners get the same url.
    String helpUrl = ImageLoader.HOME_PAGE + "kb/entry/48/";
    switch (protocol) {
      case 1:
      case 2:
      case 3:
      case 4:
        helpUrl = ImageLoader.HOME_PAGE + "kb/entry/49/";
        break;
      case 5:
        helpUrl = ImageLoader.HOME_PAGE + "kb/entry/50/";
        break;
      case 6:
      case 7:
        helpUrl = ImageLoader.HOME_PAGE + "kb/entry/51/";
        break;
      case 8:
      case 9:
        helpUrl = ImageLoader.HOME_PAGE + "kb/entry/38/";
        break;
      default:
        break;
    }
    if (panel.userNameLinkListener != null) {
      panel.userNameLinkListener.url = helpUrl;
    }
    if (panel.passwordLinkListener != null) {
      panel.passwordLinkListener.url = helpUrl;
    }
    // Each case returns, so nothing runs after the switch. Cases 8, 9, 12 and 13 change only the
    // labels and the anonymous box, leaving the server-setting rows and FTP toggles as the
    // previous protocol left them.
    switch (protocol) {
      // Protocols 2 to 4 enable the FTPS toggles and show every FTP server setting.
      case 2:
      case 3:
      case 4:
        panel.userNameLabel.setText(StringUtil.tran("User Name"));
        panel.passwordLabel.setText(StringUtil.tran("Password"));
        panel.secureFileListCheck.setEnabled(true);
        panel.secureFileTransfersCheck.setEnabled(true);
        panel.sslFxpCheck.setEnabled(true);
        panel.clearCommandChannelCheck.setEnabled(true);
        panel.connectionModeLabel.setVisible(true);
        panel.connectionModeBox.setVisible(true);
        panel.serverTypeLabel.setVisible(true);
        panel.serverTypeBox.setVisible(true);
        panel.serverEolLabel.setVisible(true);
        panel.eolBox.setVisible(true);
        panel.serverEncodingLabel.setVisible(true);
        panel.serverEncodingBox.setVisible(true);
        panel.resolveLinkCheck.setVisible(true);
        panel.sendListCheck.setVisible(true);
        panel.substitutePasvCheck.setVisible(true);
        return;
      // Protocol 5 enables the key-file controls and hides connection mode, server type and the
      // PASV toggle, while keeping encoding and end-of-line visible.
      case 5:
        panel.userNameLabel.setText(StringUtil.tran("User Name"));
        panel.passwordLabel.setText(StringUtil.tran("Password"));
        panel.privateKeyFileLabel.setEnabled(true);
        panel.keyFileField.setEnabled(true);
        panel.keyFileButton.setEnabled(true);
        panel.privateKeyPassphraseLabel.setEnabled(true);
        panel.privateKeyPassphraseField.setEnabled(true);
        panel.connectionModeLabel.setVisible(false);
        panel.connectionModeBox.setVisible(false);
        panel.serverTypeLabel.setVisible(false);
        panel.serverTypeBox.setVisible(false);
        panel.serverEolLabel.setVisible(true);
        panel.eolBox.setVisible(true);
        panel.serverEncodingLabel.setVisible(true);
        panel.serverEncodingBox.setVisible(true);
        panel.resolveLinkCheck.setVisible(true);
        panel.sendListCheck.setVisible(true);
        panel.substitutePasvCheck.setVisible(false);
        return;
      // Protocols 6 and 7 relabel the account field as Domain. They hide the encoding, connection
      // and server-type rows and three FTP toggles, leaving end-of-line visible.
      case 6:
      case 7:
        panel.userNameLabel.setText(StringUtil.tran("User Name"));
        panel.passwordLabel.setText(StringUtil.tran("Password"));
        panel.accountLabel.setText(StringUtil.tran("Domain"));
        panel.connectionModeLabel.setVisible(false);
        panel.connectionModeBox.setVisible(false);
        panel.serverTypeLabel.setVisible(false);
        panel.serverTypeBox.setVisible(false);
        panel.serverEolLabel.setVisible(true);
        panel.eolBox.setVisible(true);
        panel.serverEncodingLabel.setVisible(false);
        panel.serverEncodingBox.setVisible(false);
        panel.resolveLinkCheck.setVisible(false);
        panel.sendListCheck.setVisible(false);
        panel.substitutePasvCheck.setVisible(false);
        return;
      case 8:
      case 9:
        panel.userNameLabel.setText(StringUtil.tran("Access Key"));
        panel.passwordLabel.setText(StringUtil.tran("Secret"));
        panel.anonymousCheck.setVisible(false);
        return;
      // Protocols 10 and 11 use access-key labels, with a project-id prefix on protocol 11. The
      // password row is hidden when Site.findServiceKey finds something for the loaded site's
      // access id. This reads panel.site, so a site must have been loaded first.
      case 10:
      case 11:
        panel.anonymousCheck.setVisible(false);
        panel.userNameLabel.setText(StringUtil.tran("Access Key"));
        panel.passwordLabel.setText(StringUtil.tran("Secret"));
        if (protocol == 11) {
          panel.userNameLabel.setText(StringUtil.tran("Project ID") + "/" + StringUtil.tran("Access Key"));
        }
        if (Site.findServiceKey(panel.site.getAccessId()) != null) {
          panel.passwordField.setVisible(false);
          panel.passwordLabel.setVisible(false);
          return;
        }
        panel.passwordField.setVisible(true);
        panel.passwordLabel.setVisible(true);
        return;
      case 12:
      case 13:
        panel.anonymousCheck.setVisible(false);
        panel.userNameLabel.setText(StringUtil.tran("Access Key"));
        panel.passwordLabel.setText(StringUtil.tran("Secret"));
        return;
      // Protocol 1 and numbers from 14 up fall here and show every FTP row, with user-name and
      // password labels.
      default:
        panel.userNameLabel.setText(StringUtil.tran("User Name"));
        panel.passwordLabel.setText(StringUtil.tran("Password"));
        panel.connectionModeLabel.setVisible(true);
        panel.connectionModeBox.setVisible(true);
        panel.serverTypeLabel.setVisible(true);
        panel.serverTypeBox.setVisible(true);
        panel.serverEolLabel.setVisible(true);
        panel.eolBox.setVisible(true);
        panel.serverEncodingLabel.setVisible(true);
        panel.serverEncodingBox.setVisible(true);
        panel.resolveLinkCheck.setVisible(true);
        panel.sendListCheck.setVisible(true);
        panel.substitutePasvCheck.setVisible(true);
        return;
    }
  }

  // Last proxy entry selected: lets the user add a new proxy server.
  static void handleProxySelection(SiteSettingsPanel panel, ActionEvent event) {
    // A confirmed dialog adds the proxy to the global list, saves the global options, inserts its
    // name just before the add-proxy item and selects it. The selected index is then no longer the
    // last one, so a repeated call does nothing. An unconfirmed dialog leaves the add-proxy item
    // selected.
    if (panel.proxyBox.getSelectedIndex() == panel.proxyBox.getItemCount() - 1) {
      ProxyDialog2 dialog = new ProxyDialog2(AppContext.getInstance().getMainFrame(), true,
          GlobalOptions.getInstance().getProxies(), null);
      dialog.setVisible(true);
      if (dialog.confirmed) {
        ProxyConfig proxy = dialog.proxy;
        GlobalOptions.getInstance().getProxies().add(proxy);
        GlobalOptions.getInstance().save();
        panel.proxyBox.insertItemAt(proxy.getName(), panel.proxyBox.getItemCount() - 1);
        panel.proxyBox.setSelectedItem(proxy.getName());
      }
    }
  }

  static void updatePermissionButton(SiteSettingsPanel panel, ActionEvent event) {
    // Enables the button for box index 4, or for index 0 while the global permission mode is 4,
    // and disables it otherwise. && binds tighter than ||, so the index-4 test stands alone.
    if (panel.permissionBox.getSelectedIndex() == 0 && GlobalOptions.getInstance().getPermissionMode() == 4
        || panel.permissionBox.getSelectedIndex() == 4) {
      panel.permissionButton.setEnabled(true);
      return;
    }
    panel.permissionButton.setEnabled(false);
  }

  /**
   * Edits the panel's credential in a dialog. With no credential yet, Site.createCredential builds
   * one for the selected protocol, and a null result skips the dialog. The dialog works on a
   * clone, and only a confirmed dialog replaces panel.credential, so cancelling leaves it
   * unchanged.
   */
  static void editPermissions(SiteSettingsPanel panel, ActionEvent event) {
    Credential current;
    if ((current = panel.credential) == null) {
      current = Site.createCredential(panel.protocolBox.getSelectedIndex() + 1);
    }
    if (current != null) {
      PermissionDialog dialog = new PermissionDialog(panel.parentFrame, (Credential) current.clone(), false);
      dialog.applySubfoldersBox.setVisible(false);
      dialog.setVisible(true);
      if (dialog.confirmed) {
        panel.credential = dialog.getPermissions();
      }
    }
  }

  /**
   * Opens the overwrite-rules dialog for the loaded site, centred on the owner window. It is kept
   * in proxyDialog, so hasChanges and saveToSite consult it until the next loadSite.
   */
  static void showOverwriteRules(SiteSettingsPanel panel, ActionEvent event) {
    panel.proxyDialog = new ProxyDialog(panel.parentFrame, true, panel.site);
    WindowUtil.center(panel.parentFrame, panel.proxyDialog);
    panel.proxyDialog.setVisible(true);
  }

  /**
   * Follows the same flow as browseLocalPath but fills the private-key field.
   */
  static void browseKeyFile(SiteSettingsPanel panel, ActionEvent event) {
    FileChooser chooser = new FileChooser(panel.parentFrame);
    chooser.setSelectionMode(0);
    if (chooser.showDialog(panel) == 0) {
      File file = chooser.getSelectedFile();
      try {
        panel.keyFileField.setText(file.getCanonicalPath());
      } catch (IOException e) {
        LOG.error(e);
      }
    }
  }

  /**
   * Keeps the password field and verify button in step with the encryption box when the box is
   * clicked.
   */
  static void handleEncryptionToggle(SiteSettingsPanel panel, ActionEvent event) {
    panel.updateEncryptionControls();
  }

  // Asks for the encryption password again and reports whether both match.
  static void verifyEncryptionPassword(SiteSettingsPanel panel, ActionEvent event) {
    // The comparison runs once the dialog closes, however it was closed. An untouched field gives
    // an empty string, which matches only an empty encryption password.
    JPasswordField field = new JPasswordField();
    JOptionPane.showMessageDialog(panel.parentFrame,
        new JComponent[] {new JLabel(StringUtil.tran("Input Password")), field},
        StringUtil.tran("Verify"), JOptionPane.PLAIN_MESSAGE);
    if (new String(panel.encryptionPassword.getPassword()).equals(new String(field.getPassword()))) {
      JOptionPane.showMessageDialog(panel.parentFrame, StringUtil.tran("Passwords match"));
      return;
    }
    JOptionPane.showMessageDialog(panel.parentFrame, StringUtil.tran("Passwords not match"));
  }

  /**
   * Shows the shared bucket dialog. Its values reach the site only through saveToSite, when that
   * dialog's hasChanges reports a difference.
   */
  static void showBucketOptions(SiteSettingsPanel panel, ActionEvent event) {
    panel.bucketOptionsDialog.setVisible(true);
  }

  /**
   * Makes both token fields editable only while useDevPayCheck is ticked. setEditable keeps the
   * text, so saveToSite still stores it after the box is cleared.
   */
  static void updateDevPayFields(SiteSettingsPanel panel, ActionEvent event) {
    panel.devPayUserTokenField.setEditable(panel.useDevPayCheck.isSelected());
    panel.devPayProductTokenField.setEditable(panel.useDevPayCheck.isSelected());
  }

  /**
   * Opens the metadata dialog on customProperties with an empty second map, set editable and
   * without its extra panel. On ok the map is cleared and refilled from the editor data, so keys
   * removed in the dialog disappear.
   */
  static void editCustomMetadata(SiteSettingsPanel panel, ActionEvent event) {
    MetaDataDialog dialog = new MetaDataDialog(panel.parentFrame, panel.customProperties, new HashMap());
    dialog.editor.setEditable(true);
    dialog.extraPanel.setVisible(false);
    dialog.setVisible(true);
    if (dialog.ok) {
      panel.customProperties.clear();
      panel.customProperties.putAll(dialog.editor.getData());
    }
  }

  /**
   * Cancel returns null and adds nothing; any other answer, even an empty one, is appended.
   * Appending puts it at the bottom of the newest-first list, so saving, which reverses the model,
   * places it first in the stored list.
   */
  static void addBookmark(SiteSettingsPanel panel, ActionEvent event) {
    String bookmark;
    if ((bookmark = JOptionPane.showInputDialog(panel, "Please input the bookmark", "Bookmark manager",
        JOptionPane.QUESTION_MESSAGE)) != null) {
      ((DefaultListModel) panel.bookmarkList.getModel()).addElement(bookmark);
    }
  }

  /**
   * Needs a selection. The dialog starts with the selected text, and a non-null answer replaces
   * that entry in place, keeping its position.
   */
  static void editBookmark(SiteSettingsPanel panel, ActionEvent event) {
    String bookmark;
    if (panel.bookmarkList.getSelectedIndex() >= 0 && (bookmark = JOptionPane.showInputDialog("Edit Bookmark",
        panel.bookmarkList.getModel().getElementAt(panel.bookmarkList.getSelectedIndex()))) != null) {
      ((DefaultListModel) panel.bookmarkList.getModel()).setElementAt(bookmark, panel.bookmarkList.getSelectedIndex());
    }
  }

  /**
   * Removes the selected entry only after a Yes answer; with no selection, nothing is asked.
   */
  static void deleteBookmark(SiteSettingsPanel panel, ActionEvent event) {
    if (panel.bookmarkList.getSelectedIndex() >= 0
        && JOptionPane.showConfirmDialog(panel, "Are you sure to delete the bookmark?",
            "Bookmark manager", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
      ((DefaultListModel) panel.bookmarkList.getModel()).remove(panel.bookmarkList.getSelectedIndex());
    }
  }

  // Data compression toggled: the box is read when the site is saved (MODE Z on FTP, gzip on S3 and Google Storage).
  static void handleDataCompressionToggle(SiteSettingsPanel panel, ActionEvent event) {
  }

}

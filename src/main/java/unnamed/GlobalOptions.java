/*
 * Holds the application's global settings as a lazily created singleton backed by a Properties
 * file under the config home. loadOptions reads every key through PropertiesFile, replaces
 * out-of-range values, resolves platform defaults and fills the typed fields. saveOptions writes
 * those fields back into the same Properties object, so keys it never touches survive, and then
 * stores the file. Callers take getInstance, call loadOptions once before relying on any getter,
 * and follow setters with saveOptions to persist changes. Several getters apply fallbacks or
 * registration checks when read, and the color and font getters cache AWT objects built from the
 * stored ints and names.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class GlobalOptions {
	private static Log log = LogFactory.getLog(GlobalOptions.class);

	/**
	 * Shared object created by the first getInstance call; resetInstance drops it so the next call
	 * builds a fresh one that still holds only constructor defaults.
	 */
	private static GlobalOptions instance = null;
	/**
	 * Resolved on first use to options.prop under AppPaths.getConfigHome and reused for every load
	 * and save; resetInstance leaves it in place.
	 */
	private static RemoteFile optionsFile = null;

	/**
	 * Labels for four notification events, each passed through StringUtil.tran when the class
	 * initializes, so they follow whatever locale is active at that moment.
	 */
	public static String[] eventNames = { StringUtil.tran("Connect"),
			StringUtil.tran("Queue Complete"),
			StringUtil.tran("Ask When File Exists"),
			StringUtil.tran("Queue Item Complete") };

	private SslInterface sslInterface = null;

	/**
	 * Raw key/value store shared by loadOptions and saveOptions; because saving only sets or
	 * removes specific keys, any other key read from the file is kept and written back unchanged.
	 */
	private Properties properties = new Properties();

	private boolean checkUpdate = true;
	private String email;
	private String defaultDownloadPath;
	private String tempFileFolder;

	private boolean mailEnabled = false;
	private EmailSettings mailSettings;

	private int connectTimeout;
	private int retryDelay;
	private int retryCount;
	private int concurrentNum;
	private int connectionMode;

	private int maxLoginsPerSite;

	private boolean identServerEnabled = false;
	private String identSystem = "UNIX";
	private String identUserId = null;
	private int identPort = 113;

	/**
	 * Proxy profiles; loadOptions always places a profile named "None" of type NONE at index 0,
	 * and saveOptions writes entries from index 1 onward only.
	 */
	private List proxies = new ArrayList();
	private String defaultProxy = null;

	private boolean antiIdleSend;
	private int antiIdleCommand;
	private int antiIdleInterval;
	private boolean antiIdleStop;
	private int antiIdleStopInterval;

	private int transferMode;

	private boolean transferToBundle;

	private boolean verifyChecksum;

	private boolean autoRefreshDir;

	private boolean obeyDownloadLimit;
	private int downloadSpeedLimit;
	private boolean obeyUploadLimit;
	private int uploadSpeedLimit;

	private int queueItemRetryCount;

	private short permissionInheritance = 2;

	private int uploadCaseConversion;
	private int downloadCaseConversion;

	private int verifyServerCerts;
	private boolean tlsSniSupport;

	private boolean sshEnabled = false;
	private boolean sslTlsEnabled = false;
	private boolean sslProtocolsEnabled = false;

	private boolean soundEnabled = false;
	private boolean triggerEnabled = false;

	private String keymapProfile = null;
	private String localeLanguage = null;
	private String localeCountry = null;
	private String lookAndFeelClass;

	/**
	 * Cache for getEncoding2, null until the platform default is first asked for.
	 */
	private String encoding = null;
	private String commandEncoding;
	private String viewEncoding;

	private int queueCount = 0;

	private boolean multiUploadEnabled = true;
	private long multiUploadPartSize;

	private boolean multiDownloadEnabled = true;
	private long multiDownloadPartSize;

	private int retrievalRatePerHour = 1024;

	private boolean obeyRetrievalRate = false;

	private boolean showLocalHidden = false;
	private boolean showRemoteHidden;

	private boolean startupRestoreDialog = true;
	private boolean showCrashed = true;

	private boolean commandLineView = true;
	private boolean quickConnectBar = true;


	private boolean queuePanel = true;
	private boolean messagePanel = false;
	/**
	 * Queue panel positions; loadOptions keeps only 3 or 1 for the vertical value and only 2 or 4
	 * for the horizontal one.
	 */
	private int queueVPos = 3;
	private int queueHPos = 2;

	private DateFormat dateTimeFormat = null;
	private DateFormat dateFormat = null;

	private int tabPlacement = 1;
	private boolean loadTabs = true;
	private boolean doubleClickTar = true;

	private boolean eulaAgreed = false;

	private String registerCode = null;
	private String appName = "crossftp";
	private boolean sortEnabled = true;
	private boolean autoSizeColumns = true;
	private boolean autoFitRows = true;
	private boolean showStatusBar = true;

	private boolean firstRun = false;

	private int blockSizeValue = 65535;
	private String encryptionKey;
	private String externalAddress;
	/**
	 * Active-mode settings object; loadOptions feeds it the port range and the resolved external
	 * address.
	 */
	private ActiveModeConfig activePortConfig = new ActiveModeConfig();
	private String portRange;
	private int dragPane = 1;
	private int localDoubleClick = 3;
	private int remoteDoubleClick = 2;
	private long registerRetrieveTime = 0;
	private String registerVersion = null;
	private boolean liteVersion = false;

	/**
	 * When-file-exists choices, replaced by the matrix parsed in loadOptions and formatted back in
	 * saveOptions; the getters hand out this same array, so edits made through them are what gets
	 * saved.
	 */
	private int[][] fileExistsOptions = new int[3][4];
	/**
	 * Three rows by four columns: row 0 holds the event sound, row 1 the trigger path and row 2
	 * the trigger parameters, with column j stored under keys ending in ".j".
	 */
	private String[][] soundTriggers = new String[3][4];

	private boolean bigToolbarIcon = true;
	private boolean paneToolbar = true;
	private boolean fileSystemIcon = true;

	/**
	 * Colors are kept as packed ints so they can be written with String.valueOf and read back with
	 * getInt.
	 */
	private int logCommandRgb;
	private int logLeftReplyRgb;
	private int logRightReplyRgb;
	private int logInfoRgb;
	private int logErrorRgb;
	private int logBackgroundRgb;

	// archived file and symbolic link
	private int tableBackgroundRgb;
	private int linkArchiveRgb;

	/**
	 * Parallel vectors, packed ints for saving and Color objects for painting, kept index-aligned
	 * by setThreadColor.
	 */
	private Vector threadColorRgbs = new Vector();
	private Vector threadColors = new Vector();

	private String tableFontName;
	private int tableFontStyle;
	private int tableFontSize;

	private String logFontName;
	private int logFontStyle;
	private int logFontSize;

	private String f4Editor;
	private String f4Parameter;
	private String shellCommand;
	private String shellParameters;

	private String diffMergeCommand;
	private String diffMergeParameter;

	private int logHistoryNumber;

	private List sslCiphers = new ArrayList();

	private List sshCiphers = new ArrayList();

	private List sslProtocols = new ArrayList();

	/**
	 * Cached AWT objects: the two background colors are rebuilt when their stored int changes, the
	 * link color is built once, and the fonts are rebuilt only after resetFonts.
	 */
	private Color tableBackgroundCache;
	private Color linkArchiveColor;
	private Color logBackgroundColor;
	private Font tableFont;
	private Font logFont;

	public static void resetInstance() {
		// Only the reference is dropped; nothing is saved, so unsaved changes on the old object
		// are lost to later getInstance callers.
		GlobalOptions.instance = null;
	}

	public static boolean hasNoInstance() {
		if (instance == null) {
			return true;
		}

		// Besides answering, prints the existing instance to standard output whenever one exists.
		System.out.println("Existing instance: " + instance);
		return false;
	}

	public static GlobalOptions getInstance() {
		// Creation does not read the file; loadOptions has to be called separately before the
		// settings hold stored values.
		if (instance == null)
			instance = new GlobalOptions();
		return instance;
	}

	public final SslInterface getSslInterface() {
		// A missing interface is reported to the user through the notifier, yet null is still
		// returned, so callers must check the result themselves.
		if (sslInterface == null) {
			AppContext.getInstance()
			.getNotifier((Cancelable) null).showError(
					"Failed to initialize the SSL interface");
		}

		return sslInterface;
	}

	public final void setSslInterface(
			SslInterface sslInterfaceValue) {
		sslInterface = sslInterfaceValue;
	}

	private static RemoteFile getOptionsFile() {
		if (optionsFile == null)
			optionsFile = RemoteFile.forFile(new File(AppPaths.getConfigHome(),
			"options.prop"));
		return optionsFile;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getEncryptionKey() {
		// Derived once and cached: the app name joined with a fixed suffix goes through
		// LicenseChecker2.md5, that result is encrypted with the app's PasswordCipher, and the
		// outcome goes through LicenseChecker2.sha1. If encryption throws, the message is printed
		// and sha1 is applied to the md5 result instead, so a key is still produced. Changing
		// appName after the first call does not change the cached key.
		if (encryptionKey == null) {
			encryptionKey = LicenseChecker2.md5(appName + "SALT_PLACEHOLDER");
			try {
				encryptionKey = PasswordCipher.getInstance(appName).encrypt(
						encryptionKey);
			} catch (CipherException p) {
				System.out.println(p.getMessage());
			}
			encryptionKey = LicenseChecker2.sha1(encryptionKey);
		}

		return encryptionKey;
	}

	public final void setAppName(String appNameValue) {
		appName = appNameValue;
	}

	public final String getExternalAddress() {
		return externalAddress;
	}

	public final void setExternalAddress(String externalAddressValue) {
		externalAddress = externalAddressValue;
	}

	public final ActiveModeConfig getActivePortConfig() {
		return activePortConfig;
	}

	public final String getPortRange() {
		return portRange;
	}

	public final int getLogHistoryNumber() {
		// Values below 10, including the zero of an unloaded object, are raised to 10 and written
		// back into the field, so after any read the stored count is at least 10.
		if (logHistoryNumber < 10)
			logHistoryNumber = 10;
		return logHistoryNumber;
	}

	public final void setLogHistoryNumber(int logHistoryNumberValue) {
		logHistoryNumber = logHistoryNumberValue;
	}

	public final void setPortRange(String portRangeValue) {
		portRange = portRangeValue;
	}

	public final DateFormat getDateFormat() {
		// Built once with a fixed month/day/four-digit-year pattern that ignores the locale,
		// unlike getDateTimeFormat.
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		return dateFormat;
	}

	public final DateFormat getDateTimeFormat() {
		// Uses SHORT date and time styles for the JVM default locale at the first call; later
		// changes to the default locale do not affect the cached format.
		if (dateTimeFormat == null)
			dateTimeFormat = DateFormat.getDateTimeInstance(
					DateFormat.SHORT, DateFormat.SHORT, Locale
					.getDefault());
		return dateTimeFormat;
	}

	public final boolean isMailEnabled() {
		// Reports false whenever AppContext says mail is unsupported, whatever the stored flag;
		// saveOptions writes this result, so saving in such an environment stores F.
		if (!AppContext.getInstance().isMailSupported()) {
			return false;
		}
		return mailEnabled;
	}

	public final void setMailEnabled(boolean mailEnabledValue) {
		mailEnabled = mailEnabledValue;
	}

	public final EmailSettings getMailSettings() {
		if (mailSettings == null)
			mailSettings = new EmailSettings();
		return mailSettings;
	}

	public final void setMailSettings(
			EmailSettings mailSettingsValue) {
		mailSettings = mailSettingsValue;
	}

	public final String getDefaultProxy() {
		// A null value reads as "None", the name of the fixed first proxy profile, and is stored
		// in the field.
		if (defaultProxy == null)
			defaultProxy = "None";
		return defaultProxy;
	}

	public final void setDefaultProxy(String defaultProxyValue) {
		defaultProxy = defaultProxyValue;
	}

	private String getEncoding2() {
		// Finds the platform default charset by asking a throwaway OutputStreamWriter for its
		// encoding name, which may be a historical name such as "UTF8", then turns it into the
		// canonical Charset name such as "UTF-8". If that lookup throws and the name is
		// unsupported, UTF-8 is used; if it throws but the name is supported, the raw name stays.
		// The result is cached and backs commandEncoding, viewEncoding and getEncoding.
		if (encoding == null) {
			OutputStreamWriter o = new OutputStreamWriter(
					new ByteArrayOutputStream());
			encoding = o.getEncoding();
			try {
				encoding = Charset.forName(encoding).name();
			} catch (Exception e) {
				if (!Charset.isSupported(encoding)) {
					encoding = "UTF-8";
				}
			}

		}
		return encoding;
	}

	public final void setIdentServerEnabled(
			boolean identServerEnabledValue) {
		identServerEnabled = identServerEnabledValue;
	}

	public final void setIdentPort(int identPortIn) {
		identPort = identPortIn;
	}

	public final void setIdentSystem(String identSystemValue) {
		identSystem = identSystemValue;
	}

	public final void setIdentUserId(String identUserIdValue) {
		identUserId = identUserIdValue;
	}

	public final boolean isIdentServerEnabled() {
		return identServerEnabled;
	}

	public final int getIdentPort() {
		return identPort;
	}

	public final String getIdentSystem() {
		return identSystem;
	}

	public final String getIdentUserId() {
		return identUserId;
	}

    public final void setTabPlacement(int tabPlacementValue) {
		tabPlacement = tabPlacementValue;
	}

	public final boolean isMultiUploadEnabled() {
		return multiUploadEnabled;
	}

	public final void setMultiUploadEnabled(
			boolean multiUploadEnabledValue) {
		multiUploadEnabled = multiUploadEnabledValue;
	}

	public final long getMultiUploadPartSize() {
		// The field keeps the unrounded value and the rounding happens on every read: after
		// setMultiUploadPartSize(20 MB) the field holds 20971520 and this returns 33554432, that
		// is 32 MB.
		long p = multiUploadPartSize;

		p = roundToChunk(p);
		return p;
	}

	// Doubles the chunk from 8 MB until it reaches p; returns that chunk
	// if p was not a multiple of some smaller chunk, else p itself.
	public static long roundToChunk(long p) {
		// Traced for p = 24 MB: the 8 MB chunk divides it, the 16 MB chunk leaves 8 MB over so
		// rounding is flagged, the 32 MB chunk ends the loop, and 32 MB comes back. For p = 16 MB
		// the loop stops at the 16 MB chunk unflagged and returns 16 MB. Any p up to 8 MB, zero
		// and negatives included, skips the loop and is returned unchanged.
		long intChunk = 8388608L;
		boolean blnRoundUp = false;

		for (; intChunk < p; intChunk <<= 1) {
			if (p % intChunk != 0) {
				blnRoundUp = true;
			}
		}

		p = blnRoundUp ? intChunk : p;
		return p;
	}

	public final void setMultiUploadPartSize(long multiUploadPartSizeValue) {
		// Sizes under 16 MB (16777216 bytes), zero and negatives included, are raised to 16 MB
		// before storing; the chunk rounding is left to the getter.
		if (multiUploadPartSizeValue < 16777216L)
			multiUploadPartSizeValue = 16777216L;

		multiUploadPartSize = multiUploadPartSizeValue;
	}

	public final boolean isMultiDownloadEnabled() {
		return multiDownloadEnabled;
	}

	public final void setMultiDownloadEnabled(
			boolean multiDownloadEnabledValue) {
		multiDownloadEnabled = multiDownloadEnabledValue;
	}

	public final long getMultiDownloadPartSize() {
		// Here the 16 MB floor is applied when reading and written back into the field, unlike
		// uploads where the setter enforces it; no chunk rounding is done for downloads.
		if (multiDownloadPartSize < 16777216L) {
			multiDownloadPartSize = 16777216L;
		}

		return multiDownloadPartSize;
	}

	public final void setMultiDownloadPartSize(
			long multiDownloadPartSizeValue) {
		multiDownloadPartSize = multiDownloadPartSizeValue;
	}

	public final int getRetrievalRatePerHour() {
		return retrievalRatePerHour;
	}

	public final void setRetrievalRatePerHour(int retrievalRatePerHourValue) {
		retrievalRatePerHour = retrievalRatePerHourValue;
	}

	public final boolean isObeyRetrievalRate() {
		return obeyRetrievalRate;
	}

	public final void setObeyRetrievalRate(boolean obeyRetrievalRateValue) {
		obeyRetrievalRate = obeyRetrievalRateValue;
	}

	public final ProxyConfig findProxy(String s) {
		// Linear search by exact, case-sensitive name; null or an unknown name gives null, and
		// among equal names the earliest entry wins, which for "None" is the fixed first profile.
		if (s == null) {
			return null;
		}

		for (int i = 0; i < proxies.size(); i++) {
			ProxyConfig profile = (ProxyConfig) proxies.get(i);

			if (!s.equals(profile.getName())) {
				continue;
			}

			return profile;
		}

		return null;
	}

	public final List getProxies() {
		// Returns the live list, so additions and removals made by callers are exactly what
		// saveOptions writes.
		return proxies;
	}

	public final int getTabPlacement() {
		return tabPlacement;
	}

	public final void setLoadTabs(boolean zValue) {
		loadTabs = zValue;
	}

	public final boolean isLoadTabs() {
		return loadTabs;
	}

	public final boolean isVerifyChecksum() {
		// Unregistered copies always report false; the stored choice only counts once
		// AppContext.registered is set, which loadOptions does after the register code verifies.
		if (!AppContext.getInstance().registered) {
			return false;
		} else {
			return verifyChecksum;
		}
	}

	public final void setVerifyChecksum(boolean verifyChecksumValue) {
		verifyChecksum = verifyChecksumValue;
	}

	public final int getDragPane() {
		return dragPane;
	}

	public final void setDragPane(int dragPaneValue) {
		dragPane = dragPaneValue;
	}

	public final int getLocalDoubleClick() {
		return localDoubleClick;
	}

	public final void setLocalDoubleClick(int localDoubleClickValue) {
		localDoubleClick = localDoubleClickValue;
	}

	public final void setKeymapProfile(String keymapProfileIn) {
		keymapProfile = keymapProfileIn;
	}

	public final String getKeymapProfile() {
		return keymapProfile;
	}

	public final int getRemoteDoubleClick() {
		return remoteDoubleClick;
	}

	public final void setRemoteDoubleClick(int remoteDoubleClickValue) {
		remoteDoubleClick = remoteDoubleClickValue;
	}

	public final void setRegisterCode(String registerCodeValue) {
		registerCode = registerCodeValue;
	}

	private String getRegisterCode() {
		// Maps null to the empty string so loadOptions can test for emptiness and saveOptions
		// never hands a null to Properties for this key.
		return registerCode == null ? "" : registerCode;
	}

	public final void setRegisterRetrieveTime(long l) {
		registerRetrieveTime = l;
	}

	public final long getRegisterRetrieveTime() {
		return registerRetrieveTime;
	}

	public final void setRegisterVersion(String registerVersionValue) {
		registerVersion = registerVersionValue;
	}

	public final String getRegisterVersion() {
		return registerVersion == null ? "" : registerVersion;
	}

	public final boolean isLiteVersion() {
		return liteVersion;
	}

	public final void setLiteVersion(boolean liteVersionValue) {
		liteVersion = liteVersionValue;
	}

	public final int getRetryCount() {
		// Zero or negative counts, as in an unloaded object, read as 30; saveOptions writes this
		// effective value, not the raw field.
		if (retryCount > 0) {
			return retryCount;
		} else {
			return 30;
		}
	}

	public final void setRetryCount(int retryCountValue) {
		retryCount = retryCountValue;
	}

	public final void setRetryDelay(int retryDelayValue) {
		retryDelay = retryDelayValue;
	}

	public final int getRetryDelay() {
		// Same fallback as the retry count: any value up to 0 reads as 30, and that is what gets
		// saved.
		if (retryDelay > 0) {
			return retryDelay;
		} else {
			return 30;
		}
	}

	public final int getConnectTimeout() {
		return connectTimeout;
	}

	public final void setConnectTimeout(int connectTimeoutValue) {
		connectTimeout = connectTimeoutValue;
	}

	public final void setDefaultDownloadPath(
			String defaultDownloadPathValue) {
		defaultDownloadPath = defaultDownloadPathValue;
	}

	public final void setEmail(String emailValue) {
		email = emailValue;
	}

	public final String getDefaultDownloadPath() {
		return defaultDownloadPath;
	}

	public final String getEmail() {
		return email;
	}

	public final void setTempFileFolder(String tempFileFolderValue) {
		tempFileFolder = tempFileFolderValue;
	}

	public final String getTempFileFolder() {
		return tempFileFolder;
	}

	public static String getDefaultTempDir() {
		// On a sandboxed Mac the sandbox temp directory is tried first. Otherwise a scratch file
		// is created in the JVM's default temp location only to learn its parent directory and is
		// then deleted; if creation fails with an IOException the result is null.
		String l = null;

		if (Environment.isMac() && Environment.isSandboxed()) {
			l = Environment.getSandboxTempDir();
		}

		if (l == null) {
			try {
				File f = File.createTempFile("test", "test");
				l = f.getParent();
				f.delete();
			} catch (IOException e) {
			}
		}
		return l;
	}

	public final void setQueueHPos(int queueHPosValue) {
		queueHPos = queueHPosValue;
	}

	public final void setAutoRefreshDir(boolean autoRefreshDirValue) {
		autoRefreshDir = autoRefreshDirValue;
	}

	public final boolean isAutoRefreshDir() {
		return autoRefreshDir;
	}

	public final int getQueueHPos() {
		return queueHPos;
	}

	public final void setQueueVPos(int queueVPosValue) {
		queueVPos = queueVPosValue;
	}

	public final int getQueueVPos() {
		return queueVPos;
	}

	public final void setQueuePanel(boolean queuePanelValue) {
		queuePanel = queuePanelValue;
	}

	public final boolean isQueuePanel() {
		return queuePanel;
	}

	public final void setMessagePanel(boolean messagePanelValue) {
		messagePanel = messagePanelValue;
	}

	public final boolean isMessagePanel() {
		return messagePanel;
	}

	public final boolean isSortEnabled() {
		return sortEnabled;
	}

	public final void setSortEnabled(boolean sortEnabledValue) {
		sortEnabled = sortEnabledValue;
	}

	public final boolean isAutoSizeColumns() {
		return autoSizeColumns;
	}

	public final void setAutoSizeColumns(boolean autoSizeColumnsValue) {
		autoSizeColumns = autoSizeColumnsValue;
	}

	public final boolean isAutoFitRows() {
		return autoFitRows;
	}

	public final void setAutoFitRows(boolean autoFitRowsValue) {
		autoFitRows = autoFitRowsValue;
	}

	public final boolean isShowStatusBar() {
		return showStatusBar;
	}

	public final void setShowStatusBar(boolean showStatusBarValue) {
		showStatusBar = showStatusBarValue;
	}

	public final void setCheckUpdate(boolean checkUpdateValue) {
		checkUpdate = checkUpdateValue;
	}

	public final boolean isCheckUpdate() {
		return checkUpdate;
	}

	public final int getMaxLoginsPerSite() {
		return maxLoginsPerSite;
	}

	public final void setMaxLoginsPerSite(int maxLoginsPerSiteValue) {
		maxLoginsPerSite = maxLoginsPerSiteValue;
	}

	public final boolean isAntiIdleSend() {
		return antiIdleSend;
	}

	public final void setAntiIdleSend(boolean antiIdleSendValue) {
		antiIdleSend = antiIdleSendValue;
	}

	public final void setAntiIdleStop(boolean antiIdleStopValue) {
		antiIdleStop = antiIdleStopValue;
	}

	public final boolean isAntiIdleStop() {
		return antiIdleStop;
	}

	public final int getAntiIdleStopInterval() {
		return antiIdleStopInterval;
	}

	public final void setAntiIdleStopInterval(int antiIdleStopIntervalValue) {
		antiIdleStopInterval = antiIdleStopIntervalValue;
	}

	public final int getVerifyServerCerts() {
		// Only 0, 1 and 2 pass through; anything else, such as 5 or -1, reads as 1, and
		// saveOptions stores the value returned here.
		if (verifyServerCerts >= 0 && verifyServerCerts <= 2) {
			return verifyServerCerts;
		}
		return 1;
	}

	public final void setVerifyServerCerts(int verifyServerCertsValue) {
		verifyServerCerts = verifyServerCertsValue;
	}

	public final boolean isTlsSniSupport() {
		return tlsSniSupport;
	}

	public final void setTlsSniSupport(boolean tlsSniSupportValue) {
		tlsSniSupport = tlsSniSupportValue;
	}

	public final int getAntiIdleCommand() {
		return antiIdleCommand;
	}

	public final int getAntiIdleInterval() {
		return antiIdleInterval;
	}

	public final int getConcurrentNum() {
		// Unregistered copies are limited to 1 whatever the field says. For registered ones the
		// field is clamped in place: 250 becomes 100, while 0 or -3 becomes 1. saveOptions calls
		// this getter, so the clamped or limited value is the one stored.
		if (!AppContext.getInstance().registered) {
			return 1;
		}

		if (concurrentNum > 100) {
			concurrentNum = 100;
		} else if (concurrentNum <= 0) {
			concurrentNum = 1;
		}

		return concurrentNum;
	}

	public final int getConnectionMode() {
		return connectionMode;
	}

	public final void setConnectionMode(int connectionModeValue) {
		connectionMode = connectionModeValue;
	}

	public final void setConcurrentNum(int concurrentNumValue) {
		concurrentNum = concurrentNumValue;
	}

	public final void setAntiIdleInterval(int antiIdleIntervalValue) {
		antiIdleInterval = antiIdleIntervalValue;
	}

	public final void setAntiIdleCommand(int antiIdleCommandValue) {
		antiIdleCommand = antiIdleCommandValue;
	}

	public final int getTransferMode() {
		return transferMode;
	}

	public final void setBlockSize(int blockSizeIn) {
		blockSizeValue = blockSizeIn;
	}

	public final int getBlockSize() {
		// Zero or negative stored sizes read as 65535, the same value loadOptions uses as its
		// default.
		if (blockSizeValue <= 0)
			return 65535;
		return blockSizeValue;
	}

	public final void setTransferMode(int transferModeValue) {
		transferMode = transferModeValue;
	}

	public final void setTransferToBundle(boolean transferToBundleValue) {
		transferToBundle = transferToBundleValue;
	}

	public final boolean isTransferToBundle() {
		return transferToBundle;
	}

	public final void setQuickConnectBar(boolean quickConnectBarValue) {
		quickConnectBar = quickConnectBarValue;
	}

	public final boolean isQuickConnectBar() {
		return quickConnectBar;
	}

	public final boolean isCommandLineView() {
		return commandLineView;
	}

	public final void setCommandLineView(boolean commandLineViewValue) {
		commandLineView = commandLineViewValue;
	}

	public final boolean isStartupRestoreDialog() {
		return startupRestoreDialog;
	}

	public final void setStartupRestoreDialog(boolean startupRestoreDialogValue) {
		startupRestoreDialog = startupRestoreDialogValue;
	}

	public final void setShowCrashed(boolean showCrashedValue) {
		showCrashed = showCrashedValue;
	}

	public final boolean isShowCrashed() {
		return showCrashed;
	}

	public final boolean isObeyDownloadLimit() {
		// Like the checksum flag, speed-limit enforcement is reported only for registered copies;
		// the limits themselves are returned as stored.
		if (!AppContext.getInstance().registered) {
			return false;
		} else {
			return obeyDownloadLimit;
		}
	}

	public final void setObeyDownloadLimit(boolean obeyDownloadLimitValue) {
		obeyDownloadLimit = obeyDownloadLimitValue;
	}

	public final boolean isObeyUploadLimit() {
		if (!AppContext.getInstance().registered) {
			return false;
		} else {
			return obeyUploadLimit;
		}
	}

	public final void setObeyUploadLimit(boolean obeyUploadLimitValue) {
		obeyUploadLimit = obeyUploadLimitValue;
	}

	public final int getDownloadSpeedLimit() {
		return downloadSpeedLimit;
	}

	public final void setDownloadSpeedLimit(int downloadSpeedLimitValue) {
		downloadSpeedLimit = downloadSpeedLimitValue;
	}

	public final int getUploadSpeedLimit() {
		return uploadSpeedLimit;
	}

	public final void setUploadSpeedLimit(int uploadSpeedLimitValue) {
		uploadSpeedLimit = uploadSpeedLimitValue;
	}

	public final int getUploadCaseConversion() {
		return uploadCaseConversion;
	}

	public final void setUploadCaseConversion(int uploadCaseConversionValue) {
		uploadCaseConversion = uploadCaseConversionValue;
	}

	public final int getDownloadCaseConversion() {
		return downloadCaseConversion;
	}

	public final void setDownloadCaseConversion(
			int downloadCaseConversionValue) {
		downloadCaseConversion = downloadCaseConversionValue;
	}

	public final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public final void setSoundEnabled(boolean soundEnabledValue) {
		soundEnabled = soundEnabledValue;
	}

	public final void setTriggerEnabled(boolean triggerEnabledValue) {
		triggerEnabled = triggerEnabledValue;
	}

	public final boolean isTriggerEnabled() {
		return triggerEnabled;
	}

	public final String getLocaleLanguage() {
		return localeLanguage;
	}

	public final void setLocaleLanguage(String localeLanguageIn) {
		localeLanguage = localeLanguageIn;
	}

	public final String getLookAndFeelClass() {
		return lookAndFeelClass;
	}

	public final boolean isDoubleClickTarSupport() {
		return doubleClickTar;
	}

	public final void setDoubleClickTarSupport(
			boolean doubleClickTarValue) {
		doubleClickTar = doubleClickTarValue;
	}

	public final List getSslCiphers() {
		return sslCiphers;
	}

	public final boolean isSslProtocolsEnabled() {
		return sslProtocolsEnabled;
	}

	public final boolean isSslTlsEnabled() {
		return sslTlsEnabled;
	}

	public final void setSslTlsEnabled(boolean z) {
		sslTlsEnabled = z;
	}

	public final List getSshCiphers() {
		return sshCiphers;
	}

	public final void setSshCiphers(List sshCiphersValue) {
		sshCiphers = sshCiphersValue;
	}

	public final boolean isSshEnabled() {
		return sshEnabled;
	}

	public final void setSshEnabled(boolean sshEnabledValue) {
		sshEnabled = sshEnabledValue;
	}

	public final void setSslCiphers(List sslCiphersValue) {
		sslCiphers = sslCiphersValue;
	}

	public final void setSslProtocols(List sslProtocolsValue) {
		sslProtocols = sslProtocolsValue;
	}

	public final List getSslProtocols() {
		return sslProtocols;
	}

	public final void setSslProtocolsEnabled(
			boolean sslProtocolsEnabledValue) {
		sslProtocolsEnabled = sslProtocolsEnabledValue;
	}

	public final void setLookAndFeelClass(String lookAndFeelClassValue) {
		lookAndFeelClass = lookAndFeelClassValue;
	}

	public final String getLocaleCountry() {
		return localeCountry;
	}

	public final void setLocaleCountry(String localeCountryValue) {
		localeCountry = localeCountryValue;
	}

	public final boolean isBigToolbarIcon() {
		return bigToolbarIcon;
	}

	public final void setFileSystemIcon(boolean fileSystemIconValue) {
		fileSystemIcon = fileSystemIconValue;
	}

	public final void setPermissionInheritance(
			short permissionInheritanceValue) {
		permissionInheritance = permissionInheritanceValue;
	}

	public final short getPermissionInheritance() {
		return permissionInheritance;
	}

	public final boolean isFileSystemIcon() {
		return fileSystemIcon;
	}

	public final void setBigToolbarIcon(boolean bigToolbarIconValue) {
		bigToolbarIcon = bigToolbarIconValue;
	}

	public final boolean isFirstRun() {
		return firstRun;
	}

	/**
	 * Fills every field from the file, replacing earlier values, and sets the registration state
	 * that the gated getters depend on, so it must run before those getters mean anything. It
	 * needs AppContext to be ready, since it may read its license code, file chooser and notifier.
	 */
	public final void loadOptions() {
		try {
			// Any failure to open or parse the file, a missing file on first start included, is
			// logged and marks firstRun, which makes the method save the defaults it resolves once
			// loading finishes.
			properties.load(getOptionsFile().getInputStream());
		} catch (Exception e) {
			log
			.error("First time running? Failed loading CrossFTP property file\n"
					+ e.getMessage());
			firstRun = true;
		}

		// PropertiesFile wraps the same Properties object, so the typed reads below see exactly
		// what was loaded.
		PropertiesFile pf = new PropertiesFile(properties);
		// Keys are copied out and sorted before any change so the proxy loop meets all keys of one
		// profile together: "connection.proxy.1.host" and "connection.proxy.1.type" sort side by
		// side, and since '.' sorts before digits every "1." key comes before any "10." key.
		String[] keys = new String[properties.keySet().size()];
		int ki = 0;
		String key;

		for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			keys[ki++] = key;
		}

		Arrays.sort(keys);

		// The register code comes from the first non-empty source: a code already held by
		// AppContext, then the registerCode entry of a license properties file in the directory
		// named by user.dir, then the registerCode key of the options file. Read errors on the
		// license file are ignored, so the options-file fallback still applies.
		if (AppContext.getInstance().licenseCode != null)
			registerCode = AppContext.getInstance().licenseCode;
		else {
			File dir = new File(System.getProperty("user.dir"));

			File f = new File(dir, "crossftp.lic");
			if (f.exists()) {
				Properties props = new Properties();
				try {
					props.load(new FileInputStream(f));
					registerCode = props.getProperty("registerCode", "");
				} catch (Exception e) {

				}
			}

			if (getRegisterCode().equals("")) {
				registerCode = pf.getString("registerCode", "");
			}
		}

		// Registration happens only when the code is non-empty and LicenseChecker2.verify accepts
		// it; it sets AppContext.registered, which the checksum, speed-limit and concurrency
		// getters read, and appends the registration label to the title.
		if (!"".equals(getRegisterCode()) && LicenseChecker2.verify(getRegisterCode()) || "true".equals("false")) {
			AppContext.getInstance().registered = true;
			AppContext.getInstance().title += " " + AppContext.getInstance().getRegistrationLabel();
		}

        AppPaths.applyAppStoreLicense();

		registerRetrieveTime = pf.getLong("registerRetrieveTime", 0L);
		registerVersion = pf.getString("registerVersion", "");
		liteVersion = pf.getBoolean("liteVersion", false);
		logHistoryNumber = pf.getInt("logs.historyNumber", 10);
		eulaAgreed = pf.getBoolean("agreeEula", false);
		startupRestoreDialog = pf
				.getBoolean("startup.display.queueRestoreDialog", true);
		showCrashed = pf.getBoolean("queue.showCrashed", true);
		commandLineView = pf.getBoolean("view.command_line", false);
		quickConnectBar = pf.getBoolean("view.quick_connect_bar", false);
		queuePanel = pf.getBoolean("view.queuePanel", true);
		messagePanel = pf.getBoolean("view.messagePanel", true);
		queueVPos = pf.getInt("view.queuePanel.vPos", 3);
		// Only the stored value 3 survives; every other vertical position becomes 1. The
		// horizontal position below likewise keeps 2 and turns anything else into 4.
		queueVPos = queueVPos != 3 ? 1
				: queueVPos;
		queueHPos = pf.getInt("view.queuePanel.hPos", 2);
		queueHPos = queueHPos != 2 ? 4
				: queueHPos;
		loadTabs = pf.getBoolean("general.load.tabs", true);
		email = pf.getString("general.email", "user@anonymous.com");
		checkUpdate = pf.getBoolean("general.checkUpdate", true);

		String downloadPath = pf.getString("general.defaultDownloadPath", "");

		// An empty download path on a sandboxed Mac becomes the Downloads folder under user.home;
		// if it is still empty, the file chooser's default directory is taken, which needs
		// AppContext's file chooser to exist at load time.
		if ("".equals(downloadPath) && Environment.isMac() && Environment.isSandboxed()
				&& (System.getProperty("user.home") != null)) {
			File f = new File(System.getProperty("user.home"), "Downloads");
			downloadPath = f.getAbsolutePath();
		}

		if (downloadPath.equals("")) {
			downloadPath = AppContext.getInstance().getFileChooser().getFileSystemView()
			.getDefaultDirectory().getAbsolutePath();
		}

		defaultDownloadPath = downloadPath;

		// A missing temp folder key falls back to getDefaultTempDir, which can itself give null
		// when no scratch file can be created.
		tempFileFolder = pf.getString("general.tempFileFolder", null);
		if (tempFileFolder == null)
			tempFileFolder = getDefaultTempDir();

		mailEnabled = pf.getBoolean("general.mail.enableNotification", false);
		// A new EmailSettings replaces the earlier one on each load, so an object fetched through
		// getMailSettings before a reload no longer reflects the options.
		mailSettings = new EmailSettings();
		mailSettings.to = pf.getString("general.mail.to", "");
		mailSettings.from = pf.getString("general.mail.from", "");
		mailSettings.smtpHost = pf.getString("general.mail.smtp.host", "");
		mailSettings.smtpPort = pf.getInt("general.mail.smtp.port", 25);
		mailSettings.tls = pf.getBoolean("general.mail.smtp.isTLS", false);
		mailSettings.startTls = pf.getBoolean("general.mail.smtp.starttls.enable", false);
		mailSettings.auth = pf.getBoolean("general.mail.smtp.auth", false);
		mailSettings.username = pf.getString("general.mail.smtp.username", "");

		// The stored password is the PasswordCipher form written by saveOptions; an absent or
		// empty value becomes "", and a decryption failure is only logged, leaving the password as
		// EmailSettings initializes it.
		String pwd = pf.getString("general.mail.smtp.password", null);
		if (pwd == null || pwd.equals("")) {
			mailSettings.password = "";
		} else {
			try {
				mailSettings.password = PasswordCipher.getInstance(appName).decrypt(pwd);
			} catch (CipherException p) {
				log.error(p.getMessage(), p);
			}
		}

		connectTimeout = pf.getInt("general.connect.timeout", 30);
		retryDelay = pf.getInt("general.connect.retryDelay", 30);
		retryCount = pf.getInt("general.connect.retryCount", 30);
		concurrentNum = pf.getInt("general.connect.concurrentNum", 1);

		// Connection mode accepts 1 or 2; anything else, such as 0 or 7, is reset to 1. The same
		// switch pattern below keeps anti-idle commands within 0 to 4, transfer modes within 1 to
		// 3 and both case conversions within 1 to 4.
		switch (connectionMode = pf.getInt("connection.mode", 1)) {
		case 1:
		case 2:
			break;
		default:
			connectionMode = 1;
			break;
		}

		portRange = pf.getString("connection.active.portRange", "");

		// A null range passes "0" to the active-mode config; otherwise the text is handed over as
		// stored, and if setPortRange throws, the error is logged, shown through the notifier when
		// one exists, and loading carries on.
		if (portRange == null) {
			activePortConfig.setPortRange("0");
		} else {
			try {
				activePortConfig.setPortRange(portRange);
			} catch (Exception e) {
				log.error("Active Mode Port Range is wrong");
				if (AppContext.getInstance().getNotifier((Cancelable) null) != null) {
					AppContext.getInstance().getNotifier((Cancelable) null).showError(
					"Active Mode Port Range is wrong");
				}
			}
		}

		externalAddress = pf.getString("connection.active.externalAddress", "");

		// A blank external address clears the resolved address; otherwise InetAddress.getByName
		// resolves it, which may perform a DNS lookup and so can slow loading. An unknown host
		// leaves the address null and reports the message.
		try {
			activePortConfig.address = externalAddress == null
			|| externalAddress.trim().equals("") ? null : InetAddress
					.getByName(externalAddress);
		} catch (UnknownHostException e) {
			activePortConfig.address = null;
			log.error(e.getMessage());
			if (AppContext.getInstance().getNotifier((Cancelable) null) != null) {
				AppContext.getInstance().getNotifier((Cancelable) null).showError(
				e.getMessage());
			}
		}

		maxLoginsPerSite = pf.getInt("connection.maxLoginsPerSite", 0);
		verifyServerCerts = pf.getInt("connection.verifyServerCerts", 1);
		tlsSniSupport = pf.getBoolean("connection.enableTLSSNISupport", true);

		boolean alwaysTrustServerCerts = pf.getBoolean(
				"connection.alwaysTrustServerCerts", false);

		// A true always-trust flag overrides whatever verification level was read and forces 0.
		if (alwaysTrustServerCerts) {
			verifyServerCerts = 0;
		}

		String proxyName = null;
		ProxyConfig proxy;

		// The list is rebuilt on every load: cleared, seeded with the fixed "None" profile, then
		// filled from the file.
		proxies.clear();
		proxy = new ProxyConfig();
		proxy.setName("None");
		proxy.setType(ProxyConfig.NONE);
		proxies.add(proxy);

		defaultProxy = pf.getString("connection.proxy.default", "None");

		for (int i = 0; i < keys.length; i++) {
			key = keys[i];
			// Every key under connection.proxy except the default selector is considered.
			if (!key.startsWith("connection.proxy") || key.equals("connection.proxy.default")) {
				continue;
			}

			String remaining = key.substring(("connection.proxy").length() + 1);
			// The profile id is the text between "connection.proxy." and the next dot, so
			// "connection.proxy.2.name" yields "2"; a key with no further dot is logged and
			// skipped. Because keys are sorted, meeting the previous id again means that profile
			// was already built, so the key is skipped.
			int nEndIndex = remaining.indexOf(".");

			if (nEndIndex < 0) {
				log.error("PROXY config in Global Option file error");
			} else {
				String pname = remaining.substring(0, nEndIndex);

				if (proxyName == null || !proxyName.equals(pname)) {
					proxyName = pname;
				} else {
					continue;
				}

				// The key becomes the profile's prefix, so each field below reads
				// "connection.proxy.<id>.<field>".
				key = "connection.proxy." + pname + ".";

				int type = 0;
				String name = null;
				String host = null;
				String username = null;
				String password = null;
				String domain = null;
				int port = 0;

				try {
					// A profile without a readable type is skipped entirely; a type outside 2 to 6
					// is replaced by 2.
					type = pf.getRequiredInt(key + "type");
				} catch (Exception e) {
					continue;
				}

				if (type < 2 || type > 6) {
					type = 2;
				}

				name = pf.getString(key + "name", "ProxyName");
				host = pf.getString(key + "host", "ProxyHost");
				// The port is read from "<prefix>connection.proxy.port", the same nested key
				// saveOptions writes, and defaults to 21.
				port = pf.getInt(key + "connection.proxy.port", 21);
				username = pf.getString(key + "username", null);
				password = pf.getString(key + "password", null);
				domain = pf.getString(key + "domain", null);

				if (password != null) {
					try {
						password = PasswordCipher.getInstance(appName)
						.decrypt(password);
					} catch (CipherException p) {
						log.error(p.getMessage());
					}
				}

				proxy = new ProxyConfig();
				proxy.setType(type);
				proxy.setName(name);
				proxy.setHost(host);
				proxy.setPort(port);
				proxy.setUsername(username);
				proxy.setPassword(password);
				proxy.setDomain(domain);

				boolean bLoaded = false;

				// A profile whose name matches one already in the list is dropped, so the first
				// one wins and a stored profile named "None" never replaces the fixed entry.
				for (int j = 0; j < proxies.size(); j++) {
					ProxyConfig profile = (ProxyConfig) proxies.get(j);

					if (proxy.getName().equals(profile.getName())) {
						bLoaded = true;
						break;
					}
				}

				if (!bLoaded)
					proxies.add(proxy);
			}
		}

		antiIdleSend = pf.getBoolean("connection.antiIdle.isSend", true);

		switch (antiIdleCommand = pf.getInt("connection.antiIdle.command", 0)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			break;

		default:
			antiIdleCommand = 0;
			break;
		}

		antiIdleInterval = pf.getInt("connection.antiIdle.interval", 30);
		antiIdleStop = pf.getBoolean("connection.antiIdle.stop", true);
		antiIdleStopInterval = pf.getInt("connection.antiIdle.stop.interval", 30);

		identServerEnabled = pf.getBoolean("connection.identServer.enable", false);
		identUserId = pf.getString("connection.identServer.userID", "");
		identSystem = pf.getString("connection.identServer.system", "UNIX");
		identPort = pf.getInt("connection.identServer.port", 113);

		switch (transferMode = pf
				.getInt("transfer.mode", 2)) {
		case 1:
		case 2:
		case 3:
			break;
		default:
			transferMode = 2;
			break;
		}

		transferToBundle = pf.getBoolean("transfer.toBundle", false);

		// A key spelled "transfer.varifyChecksum" takes precedence when present and is then
		// removed from properties, so the next save keeps only "transfer.verifyChecksum".
		if (properties.getProperty("transfer.varifyChecksum") != null) {
			verifyChecksum = pf.getBoolean("transfer.varifyChecksum", false);
			properties.remove("transfer.varifyChecksum");
		} else {
			verifyChecksum = pf.getBoolean("transfer.verifyChecksum", false);
		}

		autoRefreshDir = pf.getBoolean("transfer.autoRefreshDir", true);
		blockSizeValue = pf.getInt("transfer.blockSize", 65535);
		obeyDownloadLimit = pf.getBoolean("transfer.obey.downloadSpeedLimit", false);
		downloadSpeedLimit = pf.getInt("transfer.downloadSpeedLimit", 400);
		obeyUploadLimit = pf.getBoolean("transfer.obey.uploadSpeedLimit", false);
		uploadSpeedLimit = pf.getInt("transfer.uploadSpeedLimit", 200);
		queueItemRetryCount = pf.getInt("transfer.queueitem.retryCount", 30);
		permissionInheritance = pf.getShort("transfer.permission.inheritance",
				(short) 1);
		switch (uploadCaseConversion = pf.getInt("transfer.upload.caseConversion",
				1)) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:
			uploadCaseConversion = 1;
			break;
		}

		switch (downloadCaseConversion = pf.getInt(
				"transfer.download.caseConversion",
				1)) {
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		default:
			downloadCaseConversion = 1;
			break;
		}

		long partSize = 0;

		try {
			// getRequiredLong signals a missing key with PropertyNotFoundException; "s3.partSize"
			// is then tried with a 16 MB default. Either result passes through
			// setMultiUploadPartSize so the 16 MB floor applies.
			partSize = pf.getRequiredLong("transfer.multiUploadPartSize");
		} catch (PropertyNotFoundException w) {
			partSize = pf.getLong("s3.partSize", 16777216L);
		}

		multiUploadEnabled = pf.getBoolean("transfer.enableMultiUpload", true);
		setMultiUploadPartSize(partSize);
		multiDownloadEnabled = pf.getBoolean("transfer.enableMultiDownload", true);
		// The download part size is stored without a floor here, default 100 MB (104857600 bytes);
		// the floor is applied in its getter.
		multiDownloadPartSize = pf.getLong("transfer.multiDownloadPartSize",
				104857600L);
		obeyRetrievalRate = pf.getBoolean("glacier.obeyRetrievalRate", false);
		retrievalRatePerHour = pf.getInt("glacier.retrievalRatePerHour", 512);

		showLocalHidden = pf.getBoolean("operation.showLocalHiddenFiles", false);
		showRemoteHidden = pf.getBoolean("operation.showRemoteHiddenFiles", true);

		// The editor defaults by platform; on Windows, Mac and Linux an explicitly empty value is
		// also replaced by the default, while other systems keep "".
		if (Environment.isWindows()) {
			f4Editor = pf.getString("operation.f4editor", "Notepad.exe");
			if (f4Editor != null && f4Editor.equals("")) {
				f4Editor = "Notepad.exe";
			}
		} else if (Environment.isMac()) {
			f4Editor = pf.getString("operation.f4editor", "/Applications/TextEdit.app");
			if (f4Editor != null && f4Editor.equals("")) {
				f4Editor = "/Applications/TextEdit.app";
			}
		} else if (Environment.isLinux()) {
			f4Editor = pf.getString("operation.f4editor", "gedit");
			if (null != f4Editor && f4Editor.equals("")) {
				f4Editor = "gedit";
			}
		} else {
			f4Editor = pf.getString("operation.f4editor", "");
		}

		f4Parameter = pf.getString("operation.f4editor.parameter", "%file");

		String def = "";
		if (Environment.isWindows()) {
			def = "cmd.exe";
		} else if (Environment.isMac()) {
			def = "/Applications/Utilities/Terminal.app";
		} else {
			def = "xterm";
		}

		// This key is spelled with three m's in both load and save, so any change must be made in
		// both places together or stored values are lost.
		shellCommand = pf.getString("operation.shell.commmand", def);

		def = "";
		if (Environment.isWindows()) {
			def = "/C start";
		}

		shellParameters = pf.getString("operation.shell.parameters", def);

		def = "";

		diffMergeCommand = pf.getString("operation.diffmerge.command", def);

		diffMergeParameter = pf.getString("operation.diffmerge.parameter",
		"%file1 %file2");
		soundEnabled = pf.getBoolean("sound.enable", false);
		triggerEnabled = pf.getBoolean("trigger.enable", false);
		// soundTriggers[0].length is 4, so indices 0 to 3 are read for the event sound, trigger
		// path and trigger parameters, empty strings standing in for missing keys.
		for (int j = 0; j < soundTriggers[0].length; j++) {
			soundTriggers[0][j] = pf.getString("sounds.soundEvent." + j, "");
			soundTriggers[1][j] = pf.getString("sounds.triggerPath." + j, "");
			soundTriggers[2][j] = pf.getString("sounds.triggerParams." + j, "");
		}

		dragPane = pf.getInt("behavior.drag.pane", 1);
		localDoubleClick = pf.getInt("behavior.doubleClick.local",
				3);
		remoteDoubleClick = pf.getInt("behavior.doubleClick.remote",
				2);
		doubleClickTar = pf.getBoolean("behavior.doubleClick.tarSupport", true);
		keymapProfile = pf.getString("behavior.keymap.profile", "CrossFTP");
		// A missing language or country takes the JVM default locale's value, which saveOptions
		// then stores, so later runs keep it.
		localeLanguage = pf.getString("display.locale.language", null);
		if (localeLanguage == null) {
			localeLanguage = Locale.getDefault().getLanguage();
		}

		localeCountry = pf.getString("display.locale.country", null);
		if (localeCountry == null) {
			localeCountry = Locale.getDefault().getCountry();
		}

		lookAndFeelClass = pf.getString("display.laf.classname", "");

		// An empty class name picks a fixed look-and-feel class on Linux and the system
		// look-and-feel elsewhere; the chosen name is written back on the next save.
		if (lookAndFeelClass.equals("")) {
			if (Environment.isLinux()) {
				lookAndFeelClass = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
			} else {
				lookAndFeelClass = UIManager.getSystemLookAndFeelClassName();
			}
		}

		commandEncoding = pf.getString("display.command.encoding", null);

		// Charset.isSupported throws IllegalArgumentException for null and
		// IllegalCharsetNameException for malformed names; both land in the catch and become null,
		// as does an unsupported name, and null then falls back to getEncoding2. The view encoding
		// below follows the same steps.
		try {
			commandEncoding = Charset.isSupported(commandEncoding) ? commandEncoding
					: null;
		} catch (Exception e) {
			commandEncoding = null;
		}

		if (commandEncoding == null) {
			commandEncoding = getEncoding2();
		}

		viewEncoding = pf.getString("display.view.encoding", null);

		try {
			viewEncoding = Charset.isSupported(viewEncoding) ? viewEncoding
					: null;
		} catch (Exception e) {
			viewEncoding = null;
		}

		if (viewEncoding == null) {
			viewEncoding = getEncoding2();
		}

		// The matrix text is parsed by WindowUtil.parseIntMatrix with row width 4, replacing the
		// array, and formatIntMatrix turns it back into text on save.
		fileExistsOptions = WindowUtil.parseIntMatrix(pf.getString("fileExistsOptions",
				"000000000000000"), 4);

		logCommandRgb = pf.getInt("display.log.command.color", Color.BLACK
				.getRGB());
		logLeftReplyRgb = pf.getInt("display.log.leftreply.color", Color.GREEN
				.getRGB());
		logRightReplyRgb = pf.getInt("display.log.rightreply.color", Color.BLUE
				.getRGB());
		logInfoRgb = pf.getInt("display.log.info.color", Color.MAGENTA.getRGB());
		logErrorRgb = pf.getInt("display.log.error.color", Color.RED.getRGB());
		logBackgroundRgb = pf.getInt("display.log.background.color", Color.WHITE
				.getRGB());

		// Both table color keys use the "diaplay" prefix in load and save alike; they must stay in
		// step or stored colors are lost.
		tableBackgroundRgb = pf.getInt("diaplay.table.background.color",
				Color.WHITE.getRGB());
		linkArchiveRgb = pf.getInt("diaplay.table.linkAndArchive.color", Color.BLUE
				.getRGB());

		// All 100 thread colors go through setThreadColor; a stored value wins, otherwise
		// getDefaultThreadColor supplies one, which is random from index 8 up, so those colors
		// only stay the same between runs once a save has written them.
		for (int i = 0; i < 100; i++) {
			setThreadColor(i, pf.getInt("display.thread.color" + "." + String.valueOf(i), getDefaultThreadColor(i)));
		}

		tableFontName = pf.getString("display.tables.font.name", "Default");
		tableFontStyle = pf.getInt("display.tables.font.style", 0);
		tableFontSize = pf.getInt("display.tables.font.size", 12);
		logFontName = pf.getString("display.log.font.name", "Default");
        logFontStyle = pf.getInt("display.log.font.style", 0);
		logFontSize = pf.getInt("display.log.font.size", 11);
		tabPlacement = pf.getInt("display.tab.placement", SwingConstants.TOP);
		bigToolbarIcon = pf.getBoolean("display.toolbar.bigIcon", true);
		paneToolbar = pf.getBoolean("view.paneToolbar", true);
		fileSystemIcon = pf.getBoolean("display.fileSystemIcon", (Environment.isWindows() || Environment
				.isMac()));

		sslTlsEnabled = pf.getBoolean("security.ssltls.useEnabled", false);
		// parseList clears and refills the list object it is given, so lists already handed out by
		// the getters see reloaded values unless a setter has swapped the list.
		sslCiphers = parseList(pf.getString("security.ssltls.ciphers", ""), sslCiphers);

		sslProtocolsEnabled = pf.getBoolean(
				"security.ssltls.useEnabledProtocols", false);
		sslProtocols = parseList(pf.getString("security.ssltls.protocols", ""),
				sslProtocols);

		sshEnabled = pf.getBoolean("security.ssh.useEnabled", false);
		sshCiphers = parseList(pf.getString("security.ssh.ciphers", ""), sshCiphers);

		// On a first run the just-resolved defaults are saved right away, creating the options
		// file.
		if (firstRun) {
			saveOptions();
		}
	}

	public static int getDefaultThreadColor(int i) {
		// Indices 0 to 7 map to fixed AWT colors. Others get Math.random() times BLACK's packed
		// value, 0xFF000000 or -16777216, so the result lies between -16777216 and 0; its low 24
		// bits form a random RGB, and new Color(int) uses only those bits.
		switch (i) {
		case 0:
			return Color.GREEN.getRGB();
		case 1:
			return Color.BLUE.getRGB();
		case 2:
			return Color.BLACK.getRGB();
		case 3:
			return Color.MAGENTA.getRGB();
		case 4:
			return Color.RED.getRGB();
		case 5:
			return Color.YELLOW.getRGB();
		case 6:
			return Color.PINK.getRGB();
		case 7:
			return Color.ORANGE.getRGB();
		default:
			return (int) (Math.random() * Color.BLACK.getRGB());
		}
	}

	public final boolean isShowRemoteHidden() {
		return showRemoteHidden;
	}

	public final void setShowRemoteHidden(boolean showRemoteHiddenValue) {
		showRemoteHidden = showRemoteHiddenValue;
	}

	/**
	 * Turns every field into a string on the shared Properties and then stores the file; booleans
	 * are written as "T" or "F". Properties rejects null values, so this expects fields such as
	 * email, portRange and the ident settings to have been filled, as loadOptions does.
	 */
	public final void saveOptions() {

		properties.setProperty("registerCode", getRegisterCode());
		properties
		.setProperty("registerRetrieveTime", String
				.valueOf(registerRetrieveTime));
		properties.setProperty("liteVersion", liteVersion ? "T" : "F");
		properties.setProperty("registerVersion", getRegisterVersion());
		properties.setProperty("logs.historyNumber", String
				.valueOf(getLogHistoryNumber())); 
		properties.setProperty("agreeEula", eulaAgreed ? "T" : "F");
		properties
		.setProperty("startup.display.queueRestoreDialog",
				startupRestoreDialog ? "T" : "F");
		properties.setProperty("queue.showCrashed", showCrashed ? "T"
				: "F");
		properties.setProperty("view.command_line", commandLineView ? "T"
				: "F");
		properties.setProperty("view.quick_connect_bar", quickConnectBar ? "T"
				: "F");
		properties.setProperty("view.queuePanel", queuePanel ? "T" : "F");
		properties.setProperty("view.messagePanel", messagePanel ? "T"
				: "F");
		properties.setProperty("view.queuePanel.vPos", Integer
				.toString(queueVPos));
		properties
		.setProperty("view.queuePanel.hPos", Integer.toString(queueHPos));
		properties.setProperty("general.checkUpdate", checkUpdate ? "T"
				: "F");
		properties.setProperty("general.email", email);
		properties.setProperty("general.defaultDownloadPath",
				defaultDownloadPath);
		properties.setProperty("general.tempFileFolder", tempFileFolder);
		properties.setProperty("general.mail.enableNotification",
				isMailEnabled() ? "T" : "F");
		properties.setProperty("general.mail.to", getMailSettings().to);
		properties.setProperty("general.mail.from", getMailSettings().from);
		properties.setProperty("general.mail.smtp.host", getMailSettings().smtpHost);
		properties.setProperty("general.mail.smtp.port", Integer
				.toString(getMailSettings().smtpPort));
		properties.setProperty("general.mail.smtp.isTLS", getMailSettings().tls ? "T"
				: "F");
		properties.setProperty("general.mail.smtp.starttls.enable",
				getMailSettings().startTls ? "T" : "F");
		properties.setProperty("general.mail.smtp.auth",
				getMailSettings().auth ? "T" : "F");
		properties.setProperty("general.mail.smtp.username", getMailSettings().username);

		if (getMailSettings().password == null
				|| getMailSettings().password.equals("")) {
			properties.setProperty("general.mail.smtp.password", "");
		} else {
			try {
				properties.setProperty("general.mail.smtp.password",
						PasswordCipher.getInstance(appName).encrypt(getMailSettings().password));
			} catch (CipherException p) {
				log.error(p.getMessage(), p);
			}
		}

		properties.setProperty("general.load.tabs", loadTabs ? "T" : "F");
		properties.setProperty("general.connect.timeout", Integer
				.toString(connectTimeout));
		// Effective values from the fallback getters are stored, so a zero retry delay is saved as
		// 30 and an unregistered copy saves a concurrency of 1.
		properties.setProperty("general.connect.retryDelay", Integer
				.toString(getRetryDelay()));
		properties.setProperty("general.connect.retryCount", Integer
				.toString(getRetryCount()));
		properties.setProperty("general.connect.concurrentNum", Integer
				.toString(getConcurrentNum()));
		properties.setProperty("connection.mode", Integer
				.toString(connectionMode));
		properties.setProperty("connection.maxLoginsPerSite", Integer
				.toString(maxLoginsPerSite));
		properties.setProperty("connection.verifyServerCerts", Integer
				.toString(getVerifyServerCerts()));
		properties.setProperty("connection.enableTLSSNISupport", tlsSniSupport ? "T" : "F");
		properties.setProperty("connection.active.externalAddress",
				externalAddress);
		properties
		.setProperty("connection.active.portRange", portRange);
		properties.setProperty("connection.identServer.enable",
				identServerEnabled ? "T" : "F");
		properties
		.setProperty("connection.identServer.userID", identUserId);
		properties
		.setProperty("connection.identServer.system", identSystem);
		properties
		.setProperty("connection.identServer.port", String
				.valueOf(identPort));

		// Every proxy key, the default selector included, is removed first so profiles deleted
		// from the list do not linger; the selector is written again after the loop.
		for (Iterator it = properties.keySet().iterator(); it.hasNext();) {
			if (((String) it.next()).startsWith("connection.proxy.")) it.remove();
		}

		// Index 0, the fixed "None" profile, is not written; every other profile is stored under
		// its list position, so ids are renumbered on each save, for example the third list entry
		// goes under "connection.proxy.2.".
		for (int i = 1; i < proxies.size(); i++) {
			ProxyConfig p = (ProxyConfig) proxies.get(i);
			String key = "connection.proxy." + i + ".";

			properties.setProperty(key + "name", p.getName());
			properties.setProperty(key + "type", Integer.toString(p
					.getType()));
			properties.setProperty(key + "host", p.getHost());
			properties.setProperty(key + "connection.proxy.port", Integer.toString(p.getPort()));

			if (p.getUsername() == null) {
				properties.remove(key + "username");
			} else {
				properties.setProperty(key + "username", p.getUsername());
			}

			if (p.getPassword() == null) {
				properties.remove(key + "password");
			} else {
				// Proxy passwords are stored encrypted with the app's PasswordCipher; if
				// encryption fails the error is logged and, since all proxy keys were removed
				// above, that profile is saved without a password.
				try {
					properties.setProperty(key + "password",
							PasswordCipher.getInstance(appName).encrypt(p.getPassword()));
				} catch (CipherException p2) {
					log.error(p2.getMessage());
				}
			}

			if (p.getDomain() == null) {
				properties.remove(key + "domain");
			} else {
				properties.setProperty(key + "domain", p.getDomain());
			}
		}

		properties.setProperty("connection.proxy.default",
				getDefaultProxy());

		properties.setProperty("connection.antiIdle.isSend", antiIdleSend ? "T"
				: "F");
		properties.setProperty("connection.antiIdle.command", Integer
				.toString(antiIdleCommand));
		properties.setProperty("connection.antiIdle.interval", Integer
				.toString(antiIdleInterval));
		properties.setProperty("connection.antiIdle.stop", antiIdleStop ? "T"
				: "F");
		properties.setProperty("connection.antiIdle.stop.interval", Integer
				.toString(antiIdleStopInterval));

		properties.setProperty("transfer.mode", Integer
				.toString(transferMode));
		properties.setProperty("transfer.toBundle",
				transferToBundle ? "T" : "F");
		// The registration-gated getters are saved here, so an unregistered copy stores F for the
		// checksum and speed-limit flags even when the fields are true.
		properties.setProperty("transfer.verifyChecksum",
				isVerifyChecksum() ? "T" : "F");
		properties.setProperty("transfer.autoRefreshDir",
				autoRefreshDir ? "T" : "F");
		properties.setProperty("transfer.blockSize", Integer
				.toString(getBlockSize()));

		properties.setProperty("transfer.obey.downloadSpeedLimit",
				isObeyDownloadLimit() ? "T" : "F");
		properties.setProperty("transfer.downloadSpeedLimit", Integer
				.toString(downloadSpeedLimit));

		properties.setProperty("transfer.obey.uploadSpeedLimit",
				isObeyUploadLimit() ? "T" : "F");
		properties.setProperty("transfer.uploadSpeedLimit", Integer
				.toString(uploadSpeedLimit));

		properties
		.setProperty("transfer.queueitem.retryCount", Integer
				.toString(getQueueItemRetryCount()));
		properties.setProperty("transfer.upload.caseConversion", Integer
				.toString(uploadCaseConversion));
		properties.setProperty("transfer.download.caseConversion", Integer
				.toString(downloadCaseConversion));
		properties.setProperty("transfer.permission.inheritance", Short
				.toString(permissionInheritance));
		properties
		.setProperty("transfer.enableMultiUpload", multiUploadEnabled ? "T"
				: "F");
		properties.setProperty("transfer.multiUploadPartSize",
				Long.toString(getMultiUploadPartSize()));
		properties.setProperty("transfer.enableMultiDownload",
				multiDownloadEnabled ? "T" : "F");
		properties.setProperty("transfer.multiDownloadPartSize",
				Long.toString(getMultiDownloadPartSize()));
		properties.setProperty("glacier.retrievalRatePerHour", Integer
				.toString(retrievalRatePerHour));
		properties.setProperty("glacier.obeyRetrievalRate",
				obeyRetrievalRate ? "T" : "F");
		properties.setProperty("operation.showLocalHiddenFiles",
				showLocalHidden ? "T" : "F");
		properties.setProperty("operation.showRemoteHiddenFiles",
				showRemoteHidden ? "T" : "F");
		properties.setProperty("operation.f4editor", f4Editor);
		properties.setProperty("operation.f4editor.parameter", f4Parameter);
		properties.setProperty("operation.shell.commmand", shellCommand);
		properties.setProperty("operation.shell.parameters",
				shellParameters);
		properties.setProperty("operation.diffmerge.command",
				diffMergeCommand);
		properties.setProperty("operation.diffmerge.parameter",
				diffMergeParameter);
		properties.setProperty("sound.enable", soundEnabled ? "T" : "F");
		properties.setProperty("trigger.enable", triggerEnabled ? "T"
				: "F");

		// Null entries are skipped, which leaves whatever value properties already held for that
		// key.
		for (int i = 0; i < soundTriggers[0].length; i++) {
			if (soundTriggers[0][i] != null) {
				properties.setProperty("sounds.soundEvent." + i,
						soundTriggers[0][i]);
			}

			if (soundTriggers[1][i] != null) {
				properties.setProperty("sounds.triggerPath." + i,
						soundTriggers[1][i]);
			}

			if (soundTriggers[2][i] != null) {
				properties.setProperty("sounds.triggerParams." + i,
						soundTriggers[2][i]);
			}

		}

		properties
		.setProperty("behavior.drag.pane", Integer.toString(dragPane));
		properties.setProperty("behavior.doubleClick.local", Integer
				.toString(localDoubleClick));
		properties.setProperty("behavior.doubleClick.remote", Integer
				.toString(remoteDoubleClick));
		properties.setProperty("behavior.doubleClick.tarSupport",
				doubleClickTar ? "T" : "F");
		properties
		.setProperty("behavior.keymap.profile", keymapProfile);
		properties.setProperty("display.locale.language", localeLanguage);
		properties.setProperty("display.locale.country", localeCountry);
		properties
		.setProperty("display.laf.classname", lookAndFeelClass);
		properties.setProperty("display.command.encoding", commandEncoding);
		properties.setProperty("display.view.encoding", viewEncoding);

		properties.setProperty("display.log.command.color", String
				.valueOf(logCommandRgb));
		properties.setProperty("display.log.leftreply.color", String
				.valueOf(logLeftReplyRgb));
		properties.setProperty("display.log.rightreply.color", String
				.valueOf(logRightReplyRgb));
		properties.setProperty("display.log.info.color", String
				.valueOf(logInfoRgb));
		properties.setProperty("display.log.error.color", String
				.valueOf(logErrorRgb));
		properties.setProperty("display.log.background.color", String
				.valueOf(logBackgroundRgb));

		properties.setProperty("diaplay.table.background.color", String
				.valueOf(tableBackgroundRgb));
		properties.setProperty("diaplay.table.linkAndArchive.color", String
				.valueOf(linkArchiveRgb));

		// Each of the 100 colors is taken from threadColorRgbs, which setThreadColor fills to at
		// least 100 entries during loadOptions.
		for (int i = 0; i < 100; i++) {
			int rgb;
			if (i >= 100) {
				log.error("Color index is out of the array");
				rgb = Color.WHITE.getRGB();
			} else if (threadColorRgbs.size() == i) {
				rgb = getDefaultThreadColor(i);
			} else {
				rgb = ((Integer) threadColorRgbs.get(i)).intValue();
			}
			properties.setProperty("display.thread.color" + "." + String.valueOf(i), String.valueOf(rgb));
		}


		properties.setProperty("display.tables.font.name", tableFontName);
		properties.setProperty("display.tables.font.size", String
				.valueOf(tableFontSize));
		properties.setProperty("display.tables.font.style", String
				.valueOf(tableFontStyle));
		properties.setProperty("display.log.font.name", getLogFontName());
		properties.setProperty("display.log.font.size", String
				.valueOf(getLogFontSize()));
		properties.setProperty("display.log.font.style", String
				.valueOf(logFontStyle));
		properties.setProperty("display.tab.placement", String
				.valueOf(tabPlacement));
		properties
		.setProperty("display.toolbar.bigIcon", bigToolbarIcon ? "T"
				: "F");
		properties.setProperty("display.fileSystemIcon", fileSystemIcon ? "T" : "F");
		properties.setProperty("view.paneToolbar", paneToolbar ? "T" : "F");

		properties.setProperty("fileExistsOptions", WindowUtil
				.formatIntMatrix(fileExistsOptions));

		properties.setProperty("security.ssltls.useEnabled",
				sslTlsEnabled ? "T" : "F");
		properties.setProperty("security.ssltls.ciphers",
				joinList(sslCiphers));
		properties.setProperty("security.ssh.useEnabled",
				sshEnabled ? "T" : "F");
		properties.setProperty("security.ssh.ciphers", joinList(sshCiphers));

		properties.setProperty("security.ssltls.useEnabledProtocols",
				sslProtocolsEnabled ? "T" : "F");
		properties.setProperty("security.ssltls.protocols",
				joinList(sslProtocols));

		// store writes every property under a header comment; any failure, including opening the
		// stream, is logged and not rethrown, so callers cannot tell that a save failed.
		try {
			properties.store(getOptionsFile().getOutputStream(),
			"CrossFTP Configuration File");
            log.debug("GlobalOption saved.");
		} catch (Exception e) {
			log.error("Error storing CrossFTP property file\n" + e);
		}

		return;
	}

	private static String joinList(List list) {
		// Trims each item and skips nulls and blanks; the separator depends on whether more items
		// follow, so blank trailing items can leave a trailing comma, as [a, ""] gives "a,".
		// parseList drops the empty token, so reloading still yields [a], and an empty list gives
		// "".
		Iterator it = list.iterator();

		String ret = "";
		String s = null;

		while (it.hasNext()) {
			s = (String) it.next();

			if (s == null) {
				continue;
			}

			s = s.trim();

			if (s.equals("")) {
				continue;
			}

			ret += s;

			if (it.hasNext()) {
				ret += ",";
			}
		}

		return ret;
	}

	private static List parseList(String list, List ret) {
		// Clears ret and refills it with trimmed, non-empty comma-separated tokens, returning that
		// same list; " a, ,b " gives [a, b] and an empty string gives an empty list.
		StringTokenizer st = new StringTokenizer(list, ",");
		String l;
		ret.clear();

		while (st.hasMoreTokens()) {
			l = st.nextToken();
			l = l.trim();

			if (l.equals("")) {
				continue;
			}

			ret.add(l);
		}

		return ret;
	}

	/**
	 * @return Returns the showLocalHidden.
	 */
	public final boolean isShowLocalHidden() {
		return showLocalHidden;
	}

	/**
	 * @param showLocalHiddenValue
	 *            The showLocalHidden to set.
	 */
	public final void setShowLocalHidden(boolean showLocalHiddenValue) {
		showLocalHidden = showLocalHiddenValue;
	}

	/**
	 * @return Returns the soundTriggers.
	 */
	public final String[][] getSoundTriggers() {
		return soundTriggers;
	}

	/**
	 * @return Returns the viewEncoding.
	 */
	public final String getViewEncoding() {
		return viewEncoding;
	}

	/**
	 * @param viewEncodingValue
	 *            The viewEncoding to set.
	 */
	public final void setViewEncoding(String viewEncodingValue) {
		viewEncoding = viewEncodingValue;
	}

	/**
	 * @return Returns the commandEncoding.
	 */
	public final String getCommandEncoding() {
		return commandEncoding;
	}

	/**
	 * @param commandEncodingValue
	 *            The commandEncoding to set.
	 */
	public final void setCommandEncoding(String commandEncodingValue) {
		commandEncoding = commandEncodingValue;
	}

	/**
	 * @return Returns one entry of the fileExistsOptions.
	 */
	public final int getFileExistsOption(int j, int k) {
		// j picks the row and k the column; indices outside the array throw
		// ArrayIndexOutOfBoundsException.
		return fileExistsOptions[j][k];
	}

	/**
	 * @return Returns the fileExistsOptions.
	 */
	public final int[][] getFileExistsOptions() {
		return fileExistsOptions;
	}

	/**
	 * @param fileExistsOptionsValue
	 *            The fileExistsOptions to set.
	 */
	public final void setFileExistsOptions(int[][] fileExistsOptionsValue) {
		fileExistsOptions = fileExistsOptionsValue;
	}

	/**
	 * @return Returns the queueCount.
	 */
	public final int getQueueCount() {
		return queueCount;
	}

	/**
	 * @param queueCountValue
	 *            The queueCount to set.
	 */
	public final void setQueueCount(int queueCountValue) {
		queueCount = queueCountValue;
	}

	/**
	 * @return Returns the logCommandRgb.
	 */
	public final int getLogCommandRgb() {
		return logCommandRgb;
	}

	/**
	 * @param logCommandRgbValue
	 *            The logCommandRgb to set.
	 */
	public final void setLogCommandRgb(int logCommandRgbValue) {
		logCommandRgb = logCommandRgbValue;
	}

	/**
	 * @return Returns the logLeftReplyRgb.
	 */
	public final int getLogLeftReplyRgb() {
		return logLeftReplyRgb;
	}

	/**
	 * @param logLeftReplyRgbValue
	 *            The logLeftReplyRgb to set.
	 */
	public final void setLogLeftReplyRgb(int logLeftReplyRgbValue) {
		logLeftReplyRgb = logLeftReplyRgbValue;
	}

	/**
	 * @return Returns the logRightReplyRgb.
	 */
	public final int getLogRightReplyRgb() {
		return logRightReplyRgb;
	}

	/**
	 * @param logRightReplyRgbValue
	 *            The logRightReplyRgb to set.
	 */
	public final void setLogRightReplyRgb(int logRightReplyRgbValue) {
		logRightReplyRgb = logRightReplyRgbValue;
	}

	/**
	 * @return Returns the logInfoRgb.
	 */
	public final int getLogInfoRgb() {
		return logInfoRgb;
	}

	/**
	 * @param logInfoRgbValue
	 *            The logInfoRgb to set.
	 */
	public final void setLogInfoRgb(int logInfoRgbValue) {
		logInfoRgb = logInfoRgbValue;
	}

	/**
	 * @return Returns the logErrorRgb.
	 */
	public final int getLogErrorRgb() {
		return logErrorRgb;
	}

	/**
	 * @param logErrorRgbValue
	 *            The logErrorRgb to set.
	 */
	public final void setLogErrorRgb(int logErrorRgbValue) {
		logErrorRgb = logErrorRgbValue;
	}

	/**
	 * @return Returns the log Background Color.
	 */
	public final int getLogBackgroundRgb() {
		return logBackgroundRgb;
	}

	/**
	 * @param logBackgroundRgbValue
	 *            The logBackgroundColor to set.
	 */
	public final void setLogBackgroundRgb(int logBackgroundRgbValue) {
		logBackgroundRgb = logBackgroundRgbValue;
	}

	/**
	 * @return Returns the link and archive color.
	 */
	public final int getLinkArchiveRgb() {
		return linkArchiveRgb;
	}

	public final Color getLinkArchiveColor() {
		if (linkArchiveColor == null) linkArchiveColor = new Color(linkArchiveRgb);

		return linkArchiveColor;
	}

	/**
	 * @param linkArchiveRgbValue
	 *            The link and archive color to set.
	 */
	public final void setLinkArchiveRgb(int linkArchiveRgbValue) {
		linkArchiveRgb = linkArchiveRgbValue;
	}

	/**
	 * @return Returns the table Background Color.
	 */
	public final int getTableBackgroundRgb() {
		return tableBackgroundRgb;
	}

	public final Color getTableBackgroundColor() {
		// Rebuilt whenever the cached Color's getRGB differs from the stored int. Color.getRGB
		// always reports an opaque alpha byte, so the cache is reused for values carrying that
		// byte, such as -1 for white.
		if (tableBackgroundCache == null || tableBackgroundCache.getRGB() != tableBackgroundRgb) {
			tableBackgroundCache = new Color(tableBackgroundRgb);
		}

		return tableBackgroundCache;
	}

	public final Color getLogBackgroundColor() {
		// Same rebuild rule as the table background, comparing against the stored log background
		// int.
		if (logBackgroundColor == null || logBackgroundColor.getRGB() != logBackgroundRgb) {
			logBackgroundColor = new Color(logBackgroundRgb);
		}

		return logBackgroundColor;
	}

	/**
	 * @param tableBackgroundRgbValue
	 *            The tableBackgroundColor to set.
	 */
	public final void setTableBackgroundRgb(int tableBackgroundRgbValue) {
		tableBackgroundRgb = tableBackgroundRgbValue;
	}

	public final Color getThreadColor(int i) {
		// Indices of 100 and up, or below 0, give white with an error logged. When the vector
		// length equals i, a default color is appended for that slot, growing the vector by one;
		// otherwise the stored entry is returned.
		if (i >= 100) {
			log.error("Color index is out of the array");
			return Color.WHITE;
		} else if (threadColors.size() == i) {
			Color c = new Color(getDefaultThreadColor(i));
			threadColors.add(c);

			return c;
		} else if (i >= 0) {
			return (Color) threadColors.get(i);
		} else {
			log.error("Color index is smaller than zero");
			return Color.WHITE;
		}
	}

	public final void setThreadColor(int i, int rgb) {
        // The first call pads both vectors to 100 defaults so set(i) has a slot to replace; an
        // index of 100 or more is appended at the end rather than placed at i, so on a 100-entry
        // vector i = 150 lands at position 100.
        if (threadColorRgbs.size() < 100) {
            for (int j = threadColorRgbs.size(); j < 100; j++) {
                int color = getDefaultThreadColor(j);
                threadColorRgbs.add(j, new Integer(color));
                threadColors.add(new Color(color));
            }
        }

        if (i < 100) {
            threadColorRgbs.set(i, new Integer(rgb));
            threadColors.set(i, new Color(rgb));
        } else {
            threadColorRgbs.add(new Integer(rgb));
            threadColors.add(new Color(rgb));
        }
	}
	

	public final Font getTableFont() {
		// Built from name, style and size at the first call and reused until resetFonts clears it,
		// so the font setters take effect only after that.
		if (tableFont == null) {
			tableFont = new Font(tableFontName, tableFontStyle, tableFontSize);
		}

		if (tableFont == null) {			
			UIDefaults d = UIManager.getDefaults();
			Enumeration enums = d.keys();

			while (enums.hasMoreElements()) {
				Object key = enums.nextElement();
				Object value = d.get(key);

				if (value != null && value instanceof Font) {
					tableFont = (Font) value;
					break;
				}
			}
		}

		return tableFont;
	}

public final void resetFonts() {
		// Clearing both caches makes the next getTableFont or getLogFont rebuild from the current
		// name, style and size.
		tableFont = null;
		logFont = null;
	}
	
	/**
	 * @param tableFontNameValue The tableFontName to set.
	 */
	public final void setTableFontName(String tableFontNameValue) {
		tableFontName = tableFontNameValue;
	}

	/**
	 * @param tableFontStyleValue The tableFontStyle to set.
	 */
	public final void setTableFontStyle(int tableFontStyleValue) {
		tableFontStyle = tableFontStyleValue;
	}

	/**
	 * @param tableFontSizeValue The tableFontSize to set.
	 */
	public final void setTableFontSize(int tableFontSizeValue) {
		tableFontSize = tableFontSizeValue;
	}

	public final String getLogFontName() {
		if (logFontName == null) return "Sans";

		return logFontName;
	}

	/**
	 * @param logFontNameValue The logFontName to set.
	 */
	public final void setLogFontName(String logFontNameValue) {
		logFontName = logFontNameValue;
	}

	/**
	 * @param logFontStyleValue The logFontStyle to set.
	 */
	public final void setLogFontStyle(int logFontStyleValue) {
		logFontStyle = logFontStyleValue;
	}

	public final int getLogFontSize() {
		if (logFontSize <= 0) return 11;

		return logFontSize;
	}

	/**
	 * @param logFontSizeValue The logFontSize to set.
	 */
	public final void setLogFontSize(int logFontSizeValue) {
		logFontSize = logFontSizeValue;
	}

	public final Font getLogFont() {
		if (logFont == null) {
			// Built through the getters, so a null name becomes "Sans" and a non-positive size
			// becomes 11.
			logFont = new Font(getLogFontName(), logFontStyle, getLogFontSize());
		}

		if (logFont == null) {			
			UIDefaults d = UIManager.getDefaults();
			Enumeration enums = d.keys();

			while (enums.hasMoreElements()) {
				Object key = enums.nextElement();
				Object value = d.get(key);

				if (value != null && value instanceof Font) {
					logFont = (Font) value;
					break;
				}
			}
		}

		return logFont;
	}

	public final int getQueueItemRetryCount() {
		// Zero or negative counts read as 3; loadOptions defaults to 30, so this fallback only
		// applies to non-positive stored values or an unloaded object.
		if (queueItemRetryCount > 0) {
			return queueItemRetryCount;
		} else {
			return 3;
		}
	}

	public final void setQueueItemRetryCount(int queueItemRetryCountValue) {
		queueItemRetryCount = queueItemRetryCountValue;
	}

	public final String getF4Editor() {
		return f4Editor;
	}

	public final void setF4Editor(String f4EditorValue) {
		f4Editor = f4EditorValue;
	}

	public final String getF4Parameter() {
		return f4Parameter;
	}

	public final void setF4Parameter(String f4ParameterValue) {
		f4Parameter = f4ParameterValue;
	}

	public final String getShellCommand() {
		return shellCommand;
	}

	public final void setShellCommand(String shellCommandValue) {
		shellCommand = shellCommandValue;
	}

	public final String getShellParameters() {
		return shellParameters;
	}

	public final void setShellParameters(String shellParametersValue) {
		shellParameters = shellParametersValue;
	}

	public final void setDiffMergeCommand(String diffMergeCommandValue) {
		diffMergeCommand = diffMergeCommandValue;
	}

	public final String getDiffMergeCommand() {
		return diffMergeCommand;
	}

	public final void setDiffMergeParameter(String diffMergeParameterValue) {
		diffMergeParameter = diffMergeParameterValue;
	}

	public final String getDiffMergeParameter() {
		return diffMergeParameter;
	}

	/** Same as {@link #saveOptions()}. */
	public final void save() {
		saveOptions();
	}

	/** @return the default charset of transfers and listings. */
	public final String getEncoding() {
		// Returns the platform default found by getEncoding2, not the stored command or view
		// encoding.
		return getEncoding2();
	}

	/** @return the font of the file tables and their menus. */
	public final Font getFont() {
		return getTableFont();
	}

	/** @return the background of the file tables. */
	public final Color getBackgroundColor() {
		return getTableBackgroundColor();
	}

	/** @return whether the pane toolbars show the big icons. */
	public final boolean isIconToolbar() {
		return isBigToolbarIcon();
	}

	/** @return whether each file pane shows its toolbar. */
	public final boolean isToolbarVisible() {
		// Reads the pane toolbar flag directly; it is stored under "view.paneToolbar".
		return paneToolbar;
	}

	public final void setToolbarVisible(boolean visible) {
		paneToolbar = visible;
	}

	/** @return the external editor (F4). */
	public final String getEditorPath() {
		return getF4Editor();
	}

	/** @return the external editor's arguments, %file standing for the file. */
	public final String getEditorArguments() {
		return getF4Parameter();
	}

	/** @return the when-file-exists rules, edited in place by OverwriteRulesDialog. */
	public final int[][] getOverwriteRules() {
		return fileExistsOptions;
	}

	/** @return the default permission rule (1-based index of the permission choices). */
	public final int getPermissionMode() {
		// Widens the short field to int; loadOptions defaults it to 1, while an unloaded object
		// starts at 2.
		return permissionInheritance;
	}
}

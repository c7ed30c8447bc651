package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common parent of {@link Site} (a remote site) and {@link LocalSite} (this computer): the node every
 * file node points to. Holds the identity of the site (id, display name, host, port, user, password,
 * path separator), the paths visited there, and the hooks for the file-exists rules.
 * <p>
 * Rule values (see the labels in MainFrame): 0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename,
 * 5 overwrite once. A stored 0 means "not set" and falls back to the next level.
 */
public abstract class BaseSite implements NodeInfo {
	protected static Log log = LogFactory.getLog(BaseSite.class);

	/** Rule used when nothing else is set: ask the user. */
	private static final int RULE_ASK = 0;

	/** Kind of node given by the subclass (Site passes 0). */
	protected final byte nodeType;

	/** Child nodes; filled lazily by the subclass. */
	protected Vector children;

	/** Name shown to the user; when empty the host is shown. */
	protected String displayName;

	private String id;
	private String host = "";
	private int port;
	private String rawUser = "";
	private String password = "";
	private String separator = "/";

	/** Directories visited on this site in this session, oldest first. */
	private final List history = new Vector();

	/** Most directories kept in the history. */
	private static final int HISTORY_SIZE = 30;

	/** File-exists rules the user chose "for this session" on this site, by transfer kind. */
	private final Map sessionRules = new HashMap();

	/** Metadata-exists rule chosen for this session (0: ask). */
	private int sessionMetadataRule;

	/** What was transferred with this site in this session. */
	private final Stats stats = new Stats();

	protected BaseSite() {
		this((byte) 0);
	}

	protected BaseSite(byte nodeType) {
		this.nodeType = nodeType;
	}

	public abstract Icon getIcon();

	// ---- identity

	public String getSiteId() {
		return this.id;
	}

	public String getId() {
		return this.getSiteId();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return this.getSiteId();
	}

	/** @return the key of the tab state saved for a pane on this site: the site id. */
	public String getProtocolName() {
		return this.getSiteId();
	}

	/** @return the key telling whether two file nodes are on the same site. */
	public String getHostKey() {
		return this.getSiteId();
	}

	public String getDisplayName() {
		if (this.displayName != null && this.displayName.length() > 0) {
			return this.displayName;
		}
		return this.getHost();
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return this.getDisplayName();
	}

	public String getSiteName() {
		return this.getDisplayName();
	}

	public String getTypeName() {
		return this.getDisplayName();
	}

	// ---- host and port

	public String getHost() {
		return this.host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHostName2() {
		return this.getHost();
	}

	public String getHostName() {
		return this.getHostName2();
	}

	/** @return the region end point; on Glacier sites the host is the region end point. */
	public String getRegion() {
		return this.getHost();
	}

	/** @return the character that ends the host part of a web address. */
	public int getDomainSeparator() {
		return '/';
	}

	public int getPort() {
		return this.port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** @return the port as given, -1 when an address named none. */
	public int getExplicitPort() {
		return this.getPort();
	}

	public void setExplicitPort(int port) {
		this.setPort(port);
	}

	// ---- user and password

	public String getRawUser() {
		return this.rawUser;
	}

	public void setRawUser(String user) {
		this.rawUser = user;
	}

	public String getUser() {
		return this.getRawUser();
	}

	public void setUser(String user) {
		this.setRawUser(user);
	}

	public void setUserName(String user) {
		this.setRawUser(user);
	}

	/** @return the user name used to log in. */
	public String getUserName() {
		return this.getRawUser();
	}

	public String getUsername() {
		return this.getUserName();
	}

	public String getRawPassword() {
		return this.password;
	}

	public void setRawPassword(String password) {
		this.password = password;
	}

	/** @return the password as it is stored in the site record. */
	public String getRawSecret() {
		return this.password;
	}

	public void setRawSecret(String secret) {
		this.password = secret;
	}

	/** Sets the password given in a site address. */
	public void setSecret(String secret) {
		this.password = secret;
	}

	// ---- paths

	public String getPathSeparator() {
		return this.separator;
	}

	public String getSeparator() {
		return this.getPathSeparator();
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public List getChildren() {
		if (this.children == null) {
			this.children = new Vector();
		}
		return this.children;
	}

	/** @return the directories visited on this site (RemoteFile), oldest first. */
	public List getHistory() {
		return this.history;
	}

	/** Records the directory now shown for this site: it goes to the end of the history. */
	public void setDirectory(RemoteFile directory) {
		if (directory == null) {
			return;
		}
		this.history.remove(directory);
		this.history.add(directory);
		while (this.history.size() > HISTORY_SIZE) {
			this.history.remove(0);
		}
	}

	/** @return the folder bookmarks of this site (paths), the list kept by the settings store. */
	public List getBookmarks() {
		return SettingsStore.getInstance().loadBookmarks(this.getSiteId());
	}

	/** @return the root of the site's paths as shown to the user: the host. */
	public String getRoot() {
		return this.getHost();
	}

	/** @return what was transferred with this site in this session */
	public Stats getStats() {
		return this.stats;
	}

	/** The transfer counts of a site in this session. */
	public static final class Stats {
		private final TransferStats total = new TransferStats();

		public TransferStats getTotal() {
			return this.total;
		}

		public void recordDownload(RemoteFile file) {
			this.total.recordDownload(file);
		}

		public void recordUpload(RemoteFile file) {
			this.total.recordUpload(file);
		}

		public void recordFxpDownload(RemoteFile file) {
			this.total.recordFxpDownload(file);
		}

		public void recordFxpUpload(RemoteFile file) {
			this.total.recordFxpUpload(file);
		}

		public void recordLocalCopy(RemoteFile file) {
			this.total.recordLocalCopy(file);
		}
	}

	// ---- rules chosen for this session only

	/** @return the file-exists rules chosen for this session (key: transfer kind, value: Integer rule). */
	public Map getSessionRules() {
		return this.sessionRules;
	}

	/** Forgets the file-exists rules chosen for this session. */
	public void clearSession() {
		this.sessionRules.clear();
	}

	/** @param rule the metadata-exists rule for this session (0 ask, 1 overwrite, 2 skip) */
	public void setCacheLimit(int rule) {
		this.sessionMetadataRule = rule;
	}

	public int getSessionMetadataRule() {
		return this.sessionMetadataRule;
	}

	// ---- site record

	/**
	 * Writes the identity of the site into a site record.
	 *
	 * @param s the record
	 * @param exclusive true to write the user and password too
	 */
	public void copyToRecord(Site2 s, boolean exclusive) {
		if (s == null) {
			log.error("Site is null");
			return;
		}
		s.setName(this.displayName == null ? "" : this.displayName);
		s.setId(this.getId());
		s.setUn(exclusive ? this.getRawUser() : "");
		s.setPw(exclusive ? this.getRawSecret() : "");
		s.setHName(this.getHost());
		s.setPort(Integer.toString(this.getPort()));
	}

	/** Reads the identity of the site from a site record. */
	public void loadFromRecord(Site2 s) {
		this.setHost(s.getHName() == null ? "" : s.getHName());
		this.setDisplayName(s.getName() == null ? "" : s.getName());
		this.setRawUser(s.getUn() == null ? "" : s.getUn());
		this.setRawSecret(s.getPw() == null ? "" : s.getPw());
		try {
			this.setPort(Integer.parseInt(s.getPort().trim()));
		} catch (RuntimeException e) {
			// no port or not a number: keep the current one
		}
	}

	// ---- file-exists rules
	//
	// LocalSite and Site override one name each of the same hook (LocalSite getMode/getTimeout,
	// Site getEffectivePermission/getEffectiveTimeout), so each name falls back on the other.
	// A subclass must override at least one of getMode and getEffectivePermission.

	/**
	 * @param type the kind of transfer (row of the rule table)
	 * @param subtype how the existing file compares (column of the rule table)
	 * @return the rule to apply when the target file exists
	 */
	public int getMode(int type, int subtype) {
		return this.getEffectivePermission(type, subtype);
	}

	/** Same as {@link #getMode(int, int)}. */
	public int getEffectivePermission(int type, int subtype) {
		return this.getMode(type, subtype);
	}

	/** @return the rule used when neither the site nor the global options set one. */
	public int getDefaultMode(int type, int subtype) {
		return RULE_ASK;
	}

	/** Same as {@link #getDefaultMode(int, int)}. */
	public int getBasePermission(int type, int subtype) {
		return this.getDefaultMode(type, subtype);
	}

	/** @return the rule applied when metadata keys being written exist already (0 ask, 1 overwrite, 2 skip). */
	public int getTimeout() {
		return this.getDefaultTimeout();
	}

	/** @return the rule in effect; see {@link #getTimeout()}. */
	public int getEffectiveTimeout() {
		return this.getTimeout();
	}

	/** @return the metadata rule used when nothing else sets one. */
	public int getDefaultTimeout() {
		return RULE_ASK;
	}
}

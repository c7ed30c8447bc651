/*
 * Holds one saved connection profile (host, port, login, an integer protocol code and many
 * per-site options) and converts it to and from a flat Site2 record of mostly string fields.
 * loadFromRecord reads each record field with a default, and copyToRecord writes the same fields
 * back: booleans as "T" or "F", numbers as decimal strings, and multi-line text with "<br>" in
 * place of newlines. The getEffective* methods return the site's own value, or a GlobalOptions
 * value when the site's value is 0, not positive, or overridden by useDefaults. The protocol code
 * drives URL building and parsing, the credential type, default ports and endpoints, and the
 * capability checks. Passwords are kept in both plain and encrypted form, and the record stores
 * only the encrypted one.
 */
package unnamed;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;

/**
 * A site entry.
 */
public final class Site extends BaseSite {
    /**
     * Created on the first call to getDefaultSite and returned to every later caller; it carries
     * the id "-1".
     */
    private static Site defaultSite = null;

    private boolean keepAlive = true;

    private boolean useCompression = true;

    private boolean useSsl = true;

    private boolean passiveMode = true;

    private boolean useUtf8 = true;

    private String name = "";

    private String path = "";

    private String description = "";

    /**
     * Saved as SType; loadFromRecord uses "AUTO" when the record has none, matching this initial
     * value.
     */
    private String transferMode = "AUTO";

    /**
     * Saved as SEnc; loadFromRecord defaults a missing value to "UTF-8", and getLoginName turns
     * null into an empty string.
     */
    private String loginName = "";

    private String fallbackLoginName = "";

    /**
     * 0 defers to the global connection mode in getEffectiveSecurityMode; when that resolves to 2
     * while loading, convertLineEndings is switched off.
     */
    private int securityMode;
    /**
     * createSite and loadFromRecord seed this from the global anti-idle flag, and
     * setSessionPassword sets it to true.
     */
    private boolean savePassword;
    private boolean preserveTimestamps;

    private boolean resumeTransfers;

    private boolean useEpsv;

    private boolean useHostCheck = false;

    private boolean useKeepAliveCheck = true;
    private String initialDir = "";
    private String alternateHost = "";
    private int keepAliveInterval;
    private int idleTimeout;
    /**
     * 0 or less defers to the global per-site login maximum; getEffectiveLoginLimit then clamps
     * the result into the range 1 to 100.
     */
    private int loginLimit = 0;

    /**
     * Any value of 0 or less, including this initial -1, makes getEffectiveMaxRetries use the
     * global getRetryDelay value.
     */
    private int maxRetries = -1;

    /**
     * Any value of 0 or less, including this initial -1, makes getEffectiveThreadLimit use the
     * global getRetryCount value.
     */
    private int threadLimit = -1;

    private int maxConnections = 0;

    private int retryCount = 0;

    private String comment = "";

    private String notes = "";

    private boolean enabled = true;
    private String localPath = "";
    private String remotePath = "";
    private boolean rememberPassword = false;
    private boolean useProxy = false;
    private boolean useSocks = false;
    /**
     * The LinkedHashMap keeps insertion order when the map is written as the Dmd option string.
     * loadFromRecord clears and refills this same map instead of replacing it, so a map obtained
     * earlier from getCustomProperties still reflects the loaded values.
     */
    private Map customProperties = new LinkedHashMap();
    /**
     * Protocol code: 1 to 4 are the FTP family, 5 is SFTP, 6 and 7 WebDAV, 8 and 9 S3, 10 and 11
     * Google Storage, and 12 and 13 Glacier. Within each pair the odd code is the one
     * isSecureCloud reports and getDefaultPort gives 443.
     */
    private int protocol = 1;
    private int maxTransfers;
    /**
     * Three rows of four option values. getEffectivePermission reads it only when useDefaults is
     * false, and a 0 entry there falls back to the base class value.
     */
    private int[][] permissionMatrix = new int[3][4];
    private int timeout = 0;

    /**
     * When true, getEffectiveTimeout and getEffectivePermission ignore timeout and
     * permissionMatrix and take the global values.
     */
    private boolean useDefaults = true;
    private boolean autoLogin = false;
    private boolean followSymlinks = true;
    private boolean reservedFlag = false;
    private int proxyPort = 0;
    /**
     * Null or empty makes getProxy look up the global default proxy profile instead of a named
     * one.
     */
    private String proxyName = null;
    private boolean passiveDefault = true;
    private boolean validateCertificates = true;
    private boolean ignoreCertErrors = false;
    private boolean hasProxyAuth = false;
    private String keyFile = null;
    /**
     * Plain-text cache of the password; null means it has not yet been decrypted from
     * encryptedPassword. setPassword keeps the two fields in step.
     */
    private String password = null;
    /**
     * Ciphertext saved in the record as SshP; an empty string stands for no password.
     */
    private String encryptedPassword = null;
    private boolean sslRequired = false;
    /**
     * Same scheme as password and encryptedPassword, saved in the record as Lepa.
     */
    private String secondaryPassword = null;
    private String encryptedSecondaryPassword = null;
    private boolean active = false;
    private boolean anonymous = true;
    private boolean showHidden = true;
    private boolean useSessionResume = false;
    private boolean modified = false;
    /**
     * Connection start times as Long values, newest at index 0; addLoginTime trims the list to the
     * effective login limit.
     */
    private List loginTimes = new ArrayList();
    /**
     * 0 means getEffectiveServerPort returns the global value instead.
     */
    private short serverPort = 0;
    /**
     * May hold a credential of the wrong type after the protocol changes; getCredential drops it
     * on the next read.
     */
    private Credential credential = null;

    private boolean convertLineEndings = true;

    private int defaultLoginLimit = 0;

    private long lastConnected = 0L;

    private Color color = null;
    private S3Owner parent = null;
    /**
     * Maps a domain host name to the List of Cookie objects for that domain; filled by addCookie.
     */
    private Hashtable cookies = new Hashtable();
    private Map headers = new HashMap();

    /**
     * Passes byte 0 to the base class, then sets port 21 and "/" as separator, which fit the
     * initial protocol code 1 (plain FTP).
     */
    public Site() {
        super((byte) 0);
        setPort(21);
        this.setSeparator("/");
    }

    /**
     * Builds the child list once, from the ids SettingsStore lists under this site's id, wrapping
     * each in an FtpFile. The same Vector is returned on every later call, so ids added to the
     * store afterwards do not appear unless the inherited children field is cleared.
     */
    @Override
    public final List getChildren() {
        if (this.children == null) {
            this.children = new Vector();

            for (Iterator i = SettingsStore.getInstance().listChildIds(this.getId()).iterator();
                    i.hasNext();) {
                String id = (String) i.next();
                children.add(FtpFile.fromSite(this, id));
            }
        }

        return this.children;
    }

	/**
     * Gets the stored entries of this site.
	 */
    public final synchronized Hashtable getEntries() {
        // Nothing is cached here: each call goes to SettingsStore.loadRecord with this site's id.
        // The method is synchronized on this site object.
        return SettingsStore.getInstance().loadRecord(this.getId());
    }

    public final boolean isLocked() {
        return false;
    }

    public final void markModified(boolean modified) {
        this.modified = true;
    }

    public final boolean isModified() {
        return this.modified;
    }

    public final S3Owner getParent() {
        return this.parent;
    }

    public final void setParent(S3Owner parent) {
        this.parent = parent;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Returns true if this site uses the S3 protocol.
     */
    public final boolean isS3() {
        return (this.protocol == 8) || (this.protocol == 9);
    }

    /**
     * Returns true if this site uses the Google Storage protocol.
     */
    public final boolean isGcs() {
        return (this.protocol == 10) || (this.protocol == 11);
    }

    public final boolean isGlacier() {
        return (this.protocol == 12) || (this.protocol == 13);
    }

    /**
     * Returns true if this site uses cloud storage protocols.
     */
    public final boolean isObjectStorage() {
        // Glacier counts as object storage, so codes 8 to 13 all meet the object-storage rule in
        // getEffectivePermission.
        return this.isS3() || this.isGcs() || this.isGlacier();
    }

    /**
     * Returns true if this site uses cloud storage protocols.
     */
    public final boolean isCloud() {
        return this.isObjectStorage();
    }

    /**
     * Returns the input unchanged only when it is non-empty and every character is a digit by
     * Character.isDigit, which also accepts non-ASCII digits. For example, "0042" comes back as
     * "0042", while "4a", "" and null all give null.
     */
    public static String validateNumeric(String value) {
        if ((value == null) || value.equals("")) {
            return null;
        }

        boolean valid = true;

        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                valid = false;

                break;
            }
        }

        return valid ? value : null;
    }

    /**
     * Returns true if this site uses a secure protocol.
     */
    public final boolean isSecureCloud() {
        // True for codes 7, 9, 11 and 13, which buildUrl and getDefaultPort treat as the HTTPS
        // variants of WebDAV, S3, Google Storage and Glacier; the FTPS codes 2 to 4 are not
        // included.
        return (this.protocol == 11) || (this.protocol == 9)
                               || (this.protocol == 7)
                               || (this.protocol == 13);
    }

    public final boolean isWebDav() {
        return (this.protocol == 6) || (this.protocol == 7);
    }

    public final boolean isSftp() {
        return (this.protocol == 5);
    }

    public final boolean isFtp() {
        // SFTP (code 5) is excluded here, although getTypeCode, getCredential and createCredential
        // group it with these four codes.
        return (this.protocol == 1) || (this.protocol == 2)
                       || (this.protocol == 3)
                       || (this.protocol == 4);
    }

    public final boolean isShowHidden() {
        return this.showHidden;
    }

    public final void setShowHidden(boolean showHidden) {
        this.showHidden = showHidden;
    }

    public final boolean isAutoLogin() {
        return this.autoLogin;
    }

    public final boolean isKeepAlive() {
        return this.keepAlive;
    }

    public final void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public final boolean isUseCompression() {
        return this.useCompression;
    }

    public final void setUseCompression(boolean useCompression) {
        this.useCompression = useCompression;
    }

    public final boolean isUseSsl() {
        return this.useSsl;
    }

    public final void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public final boolean isPassiveMode() {
        return this.passiveMode;
    }

    public final void setUseUtf8(boolean useUtf8) {
        this.useUtf8 = useUtf8;
    }

    public final boolean isUseUtf8() {
        return this.useUtf8;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final String getComment() {
        return this.comment;
    }

    public final void setRememberPassword(boolean r) {
        this.rememberPassword = r;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean e) {
        this.enabled = e;
    }

    public final boolean isRememberPassword() {
        return this.rememberPassword;
    }

    public final String getTypeCode() {
        // One letter per protocol family; the FTP codes and SFTP share "f", and any code outside 1
        // to 13 gives "?".
        switch (this.protocol) {
        case 10: //$FALL-THROUGH$
        case 11:
            return "g";

        case 8: //$FALL-THROUGH$
        case 9:
            return "s";

        case 6: //$FALL-THROUGH$
        case 7:
            return "w";

        case 1: //$FALL-THROUGH$
        case 2: //$FALL-THROUGH$
        case 3: //$FALL-THROUGH$
        case 4: //$FALL-THROUGH$
        case 5:
            return "f";
        case 12: //$FALL-THROUGH$
        case 13:
            return "a";

        default:
            return "?";
        }
    }

    public final Credential getCredential() {
        // Has a side effect: a stored credential whose class does not match the current protocol
        // family is cleared from the field, not just hidden. WebDAV, Glacier and unknown codes
        // keep whatever is stored, unchecked.
        if (this.credential != null) {
            switch (this.protocol) {
            case 1: //$FALL-THROUGH$
            case 2: //$FALL-THROUGH$
            case 3: //$FALL-THROUGH$
            case 4: //$FALL-THROUGH$
            case 5: {
                if (!(this.credential instanceof PermissionEntryTarget)) {
                    this.credential = null;
                }

                break;
            }

            case 8: //$FALL-THROUGH$
            case 9: {
                if (!(this.credential instanceof FolderTarget)) {
                    this.credential = null;
                }

                break;
            }

            case 10: //$FALL-THROUGH$
            case 11: {
                if (!(this.credential instanceof GoogleStorageCredential)) {
                    this.credential = null;
                }

                break;
            }
            default:
                break;
            }

        }

        return this.credential;
    }

	/**
     * Gets the credential, or a new default one for the protocol.
     */
    public final Credential getEffectiveCredential() {
        // The default built by createCredential is not stored, so each call on a site without a
        // matching credential returns a new object. WebDAV and Glacier sites with no credential
        // get null from both steps.
        Credential c = this.getCredential();
        if (c == null) {
            c = createCredential(getProtocol());
        }

        return c;
    }

    public final void setCredential(Credential c) {
        this.credential = c;
    }

    /**
     * Factory.
     *
     * @return the appropriate credential for the site type.
     */
    public static Credential createCredential(int type) {
        // Returns null for any code without a case, namely WebDAV 6 and 7, Glacier 12 and 13, and
        // unknown codes. So callers of getEffectiveCredential must allow a null result.
        Credential credential = null;

        switch (type) {
        case 1: //$FALL-THROUGH$
        case 2: //$FALL-THROUGH$
        case 3: //$FALL-THROUGH$
        case 4: //$FALL-THROUGH$
        case 5: {
            // FTP and SFTP sites start with owner read and write permission only.
            credential = new PermissionEntryTarget("rw-------");

            break;
        }

        case 8: //$FALL-THROUGH$
        case 9: {
            AccessControlList acl = new AccessControlList();
            acl.setOwner(new S3Owner("", ""));
            // The default ACL has an owner with empty id and name, and grants full control to an
            // access key with an empty id.
            acl.grantPermission(new AccessKey(""),
                                         org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL);
            credential = new FolderTarget(acl);

            break;
        }

        case 10: //$FALL-THROUGH$
        case 11: {
            AccessControlList acl = new AccessControlList();
            acl.setOwner(new S3Owner("", ""));
            // Same empty owner and full-control grant as the S3 case, but keyed by a KeyCredential
            // and wrapped in a GoogleStorageCredential.
            acl.grantPermission(new KeyCredential(""), org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL);
            credential = new GoogleStorageCredential(acl);

            break;
        }
        default:
            break;
        }

        return credential;
    }

    public final void setLocalPath(String value) {
        this.localPath = value;
    }

    public final String getLocalPath() {
        return this.localPath;
    }

    public final void setRemotePath(String value) {
        this.remotePath = value;
    }

    public final String getRemotePath() {
        return this.remotePath;
    }

    public final void setNotes(String n) {
        this.notes = n;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setAutoLogin(boolean autologin) {
        this.autoLogin = autologin;
    }

    public final boolean isUseSessionResume() {
        // Returns false until AppContext is ready, whatever the stored flag says. copyToRecord
        // saves the result of this getter, so a save made before then writes "F" and the stored
        // true is lost.
        if (!AppContext.getInstance().ready) {
            return false;
        }

        return this.useSessionResume;
    }

    public final void setUseSessionResume(boolean use) {
        this.useSessionResume = use;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final boolean isFollowSymlinks() {
        return this.followSymlinks;
    }

    public final boolean isFollowSymlinksAllowed() {
        // True only when symlink following is on for the site and the global show-remote-hidden
        // option is also on.
        return this.followSymlinks && GlobalOptions.getInstance().isShowRemoteHidden();
    }

    public final void setFollowSymlinks(boolean b) {
        this.followSymlinks = b;
    }

    public final boolean isUseProxy() {
        // Returns false until AppContext is ready; copyToRecord saves this getter's result, so an
        // early save writes "F".
        if (!AppContext.getInstance().ready) {
            return false;
        }

        return this.useProxy;
    }

    public final void setUseProxy(boolean use) {
        this.useProxy = use;
    }

    public final boolean isUseSocks() {
        // Returns false until AppContext is ready; like isUseProxy, its result and not the field
        // is what copyToRecord saves.
        if (!AppContext.getInstance().ready) {
            return false;
        }

        return this.useSocks;
    }

    public final void setUseSocks(boolean use) {
        this.useSocks = use;
    }

    /**
     * Gets custom properties.
     */
    public final Map getCustomProperties() {
        return this.customProperties;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final int getMaxConnections() {
        return this.maxConnections;
    }

    public final void setMaxConnections(int p) {
        this.maxConnections = p;
    }

    public final void setUseEpsv(boolean useEpsv) {
        this.useEpsv = useEpsv;
    }

    public final boolean isUseEpsv() {
        return this.useEpsv;
    }

    public final void setUseHostCheck(boolean useHostCheck) {
        this.useHostCheck = useHostCheck;
    }

    public final boolean isUseHostCheck() {
        return this.useHostCheck;
    }

    public final boolean isUseKeepAliveCheck() {
        return this.useKeepAliveCheck;
    }

    public final void setUseKeepAliveCheck(boolean useKeepAliveCheck) {
        this.useKeepAliveCheck = useKeepAliveCheck;
    }

    public final void setPassiveDefault(boolean passiveDefault) {
        this.passiveDefault = passiveDefault;
    }

    public final boolean isPassiveDefault() {
        return this.passiveDefault;
    }

    public final void setKeyFile(String keyFile) {
        this.keyFile = keyFile;
    }

    public final String getKeyFile() {
        return this.keyFile;
    }

    /**
     * Gets the Server Port.
     */
    public final short getServerPort() {
        return this.serverPort;
    }

    public final void setServerPort(short port) {
        this.serverPort = port;
    }

    /**
     * Gets the effective Server Port.
     */
    public final short getEffectiveServerPort() {
        // 0 means unset; the fallback is the global getPermissionInheritance value, which is also
        // a short.
        if (this.serverPort == 0) {
            return GlobalOptions.getInstance().getPermissionInheritance();
        }

        return this.serverPort;
    }

    /**
     * Keeps the plain value and re-encrypts it with a PasswordCipher keyed by the application
     * name. Null or blank input stores "" as ciphertext. If encryption throws, the error is logged
     * and encryptedPassword keeps its previous value while password already holds the new one.
     */
    public final void setPassword(String p) {
        this.password = p;
        if ((p == null) || p.trim().equals("")) {
            this.encryptedPassword = "";
        } else {
            try {
                this.encryptedPassword = PasswordCipher.forKey(GlobalOptions.getInstance().getAppName())
                            .encrypt(p);
            } catch (CipherException ex) {
                System.out.println(ex.getMessage());
                Site.log.error(ex);
            }
        }
    }

    public final String getPassword() {
        // Decrypts lazily on first use and caches the result through setPassword, which also
        // re-encrypts it. Empty ciphertext yields "". If decryption fails, password stays null, so
        // the next call tries again.
        if (this.password != null) {
            return this.password;
        }
        String enc = this.encryptedPassword;

        if ((enc == null) || enc.trim().equals("")) {
            this.setPassword("");
        } else {
            try {
                this.setPassword(PasswordCipher.forKey(
                                                  GlobalOptions.getInstance().getAppName()).decrypt(enc));
            } catch (CipherException ex) {
                System.out.println(ex.getMessage());
                Site.log.error(ex);
            }
        }

        return this.password;
    }

    public static String getCipherAlgorithm() {
        return "PBEWITHSHA256AND256BITAES-CBC-BC";
    }

    public final String getSecondaryPassword() {
        // Same lazy decrypt-and-cache scheme as getPassword, using encryptedSecondaryPassword.
        if (this.secondaryPassword != null) {
            return this.secondaryPassword;
        }
        String enc = this.encryptedSecondaryPassword;

        if ((enc == null) || enc.trim().equals("")) {
            this.setSecondaryPassword("");
        } else {
            try {
                this.setSecondaryPassword(PasswordCipher.forKey(
                                                  GlobalOptions.getInstance().getAppName()).decrypt(enc));
            } catch (CipherException ex) {
                System.out.println(ex.getMessage());
                Site.log.error(ex);
            }
        }

        return this.secondaryPassword;
    }

    public final void setSecondaryPassword(String p) {
        // Same as setPassword but for the secondary pair; a failed encryption leaves the old
        // ciphertext in place.
        this.secondaryPassword = p;
        if ((p == null) || p.trim().equals("")) {
            this.encryptedSecondaryPassword = "";
        } else {
            try {
                this.encryptedSecondaryPassword = PasswordCipher.forKey(
                                                          GlobalOptions.getInstance().getAppName()).encrypt(
                                                          p);
            } catch (CipherException ex) {
                System.out.println(ex.getMessage());
                Site.log.error(ex);
            }
        }
    }

    public static String getFormatVersion() {
        return "2";
    }

    public final boolean isSslRequired() {
        // Returns false until AppContext is ready; copyToRecord saves this getter's result as Le.
        if (!AppContext.getInstance().ready) {
            return false;
        }

        return this.sslRequired;
    }

    public final void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public final long getLastLoginTime() {
        // The list is kept newest first, so the last element is the oldest time. It is returned
        // only once the list has reached the effective login limit; otherwise the result is -1.
        // With a limit of 3 and times [30, 20, 10], the result is 10; with [30, 20], it is -1.
        if (this.getEffectiveLoginLimit() <= 0) {
            Site.log.error("Max login is less or equal to 0");
        }
        // check if we have max number of connections
        if ((this.loginTimes.size() >= this.getEffectiveLoginLimit()) && !this.loginTimes.isEmpty()) {
            // Return the oldest one
            return (Long) this.loginTimes.get(this.loginTimes.size() - 1);
        }

        return -1L;
    }

    public final void addLoginTime(long loginTime) {
        // Drops the oldest entries from the tail until there is room, then puts the new time at
        // the front. With a limit of 3 and [30, 20, 10], adding 40 removes 10 and gives [40, 30,
        // 20]. If the limit is lowered later, the next add trims several entries at once.
        if (this.loginTimes.size() >= this.getEffectiveLoginLimit()) {
            if (this.getEffectiveLoginLimit() <= 0) {
                Site.log.error("Max login is less or equal to 0");
            } else {
                while (this.loginTimes.size() >= this.getEffectiveLoginLimit()) {
                    this.loginTimes.remove(this.loginTimes.size() - 1);
                }
            }
        }

        this.loginTimes.add(0, new Long(loginTime));
    }

    public final void setValidateCertificates(boolean validateCertificates) {
        this.validateCertificates = validateCertificates;
    }

    public final boolean isValidateCertificates() {
        return this.validateCertificates;
    }

    public final void setConvertLineEndings(boolean b) {
        this.convertLineEndings = b;
    }

    public final boolean isConvertLineEndings() {
        return this.convertLineEndings;
    }

    public final void setIgnoreCertErrors(boolean b) {
        this.ignoreCertErrors = b;
    }

    public final boolean isIgnoreCertErrors() {
        // Only the FTPS codes 2 to 4 report the stored flag. copyToRecord saves this filtered
        // value, so saving a site of any other protocol writes "F" and the stored flag is lost.
        switch (this.protocol) {
        case 2: //$FALL-THROUGH$
        case 3: //$FALL-THROUGH$
        case 4:
            return this.ignoreCertErrors;
        default:
            return false;
        }
    }

    public final void setHasProxyAuth(boolean b) {
        this.hasProxyAuth = b;
    }

    public final boolean isHasProxyAuth() {
        return this.hasProxyAuth;
    }

    public final String getProxyName() {
        return this.proxyName;
    }

    public final void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }

    public final ProxyConfig getProxy() {
        // A named proxy is looked up by name; without a name, the global default profile's name is
        // used.
        ProxyConfig c = null;

        if ((this.proxyName != null) && !this.proxyName.equals("")) {
            c = GlobalOptions.getInstance().findProxy(this.proxyName);
        } else {
            c = GlobalOptions.getInstance().findProxy(GlobalOptions.getInstance()
                            .getDefaultProxy());
        }

        if (c == null) {
            // getTransferLog(null) is checked first because it may return null, in which case no
            // warning is written.
            if (AppContext.getInstance().getTransferLog(null) != null) {
                AppContext.getInstance().getTransferLog(null).warn(
                            "Proxy not found for site " + this.getDisplayName());
            }
            // Falls back to the profile named "None"; if that is missing too, the method returns
            // null.
            c = GlobalOptions.getInstance().findProxy("None");
        }

        final ProxyConfig p = c;

        if (p != null) {
            c = (ProxyConfig) p.clone(); // the profile's own address: the site's host and port are not the proxy's
        }

        return c;
    }

    /**
     * Gets the URL, optionally without the password.
     */
    public final String getUrl(boolean masked) {
        // Never hides the user part; the flag only controls whether the password appears.
        return this.buildUrl(false, masked);
    }

    /**
     * Returns the URL for this site.
     * Example: ftp://user@host:21
     */
    public final String buildUrl(boolean hideUser, boolean maskPassword) {
        String url = "";

        switch (this.protocol) {
        case 1:
            url += "ftp://";

            break;
        case 2:
            url += "ftps://";

            break;
        case 3:
            url += "ftps://";

            break;
        case 4:
            url += "ftps://";

            break;
        case 5:
            url += "sftp://";

            break;
        case 6:
            url += "http://";

            break;
        case 7:
            url += "https://";

            break;
        case 8:
            url += "s3://";

            break;
        case 9:
            url += "s3://";

            break;
        default:
            url += "ftp://";

            break;
        }

        // The user is added only when not hidden, not anonymous, not blank and not literally
        // "anonymous". The password follows a colon only when it is unmasked and non-empty, and
        // the "@" is added whenever a user is written.
        if (!hideUser && !this.isAnonymous() && !this.getRawUser().trim().equals("")
                                    && !this.getRawUser().equals("anonymous")) {
            url += this.getRawUser();

            if ((this.getRawUser() != null) && !this.getRawUser().equals("")) {
                if (!maskPassword && !this.getRawPassword().equals("")) {
                    url += (":");
                    url += this.getRawPassword();
                }

                url += "@";
            }
        }

        url += this.getHost();

        if (this.getPort() != 21) {
            url += (":" + String.valueOf(this.getPort()));
        }

        return url;
    }

    /**
     * Sets this object with the site data encapsulated in the specified site url.
     */
    public final void setUrl(String site) {
        // The whole address is lowercased first, so user, password, host and path all come out in
        // lower case. Null input is ignored and leaves the site unchanged.
        if (site == null) {
            return;
        }

        // Retrieve the user info host and port
        site = site.toLowerCase();

        int index;

        if ((index = site.indexOf("//")) < 0) {
            site = "ftp://" + site;

            index = "ftp:".length();
        }

        if (site.startsWith("ftps://")) {
            this.setProtocol(4);
        } else if (site.startsWith("sftp://")) {
            this.setProtocol(5);
        } else if (site.startsWith("http://")) {
            this.setProtocol(6);
        } else if (site.startsWith("https://")) {
            this.setProtocol(7);
        } else if (site.startsWith("s3://")) {
            this.setProtocol(8);
        } else if (site.startsWith("webdav://")) {
            this.setProtocol(6);
        } else if (site.startsWith("webdavs://")) {
            this.setProtocol(7);
        }

        try {
            site = "ftp:" + site.substring(index);

            // determine username, password, and anonymous based on username
            URL url = new URL(site);

            String userInfo = url.getUserInfo();

            if ((userInfo != null) && (userInfo.length() > 0)) {
                int colon = userInfo.indexOf(':');

                // With "u:p" the user is "u" and the secret "p". A leading colon, as in ":p",
                // marks the site anonymous and ignores the rest. Text with no colon is taken as
                // the user alone.
                if (colon > 0) {
                    this.setRawUser(userInfo.substring(0, colon));
                    this.setSecret(userInfo.substring(colon + 1));
                    this.setAnonymous(false);
                } else if (colon == 0) {
                    this.setAnonymous(true);
                } else {
                    this.setRawUser(userInfo);
                    this.setAnonymous(false);
                }
            } else {
                this.setAnonymous(true);
            }

            this.setHost(url.getHost());
            this.setPath(url.getPath());

            // java.net.URL.getPort returns -1 when the address has no port, so an address without
            // one sets port -1, not 21.
            this.setPort(url.getPort());

            Site.log.debug("userName=" + this.getRawUser() + ";hostName="
                                             + this.getHost() + ";port=" + this.getPort() + ";path="
                                             + this.path);
        } catch (MalformedURLException ex) {
            Site.log.error(ex.getMessage());
            // The MalformedURLException reaches the caller unchanged, even though setUrl declares
            // no checked exception.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the checked exception is thrown as
        // is. The RuntimeException return type only lets callers write "throw sneakyThrow(ex)";
        // the method never returns normally.
        throw (T) thrown;
    }

    public final String getLoginName() {
        if (this.loginName == null) {
            return "";
        }

        return this.loginName;
    }

    /**
     * Gets the login name. If not set, will return the fallback login name if set, otherwise the global default.
     */
    public final String getEffectiveLoginName() {
        // Tries the site's own value, then fallbackLoginName, then the global getCommandEncoding
        // value, skipping null or empty values at each step.
        if ((this.loginName != null) && !this.loginName.equals("")) {
            return this.loginName;
        }

        if ((this.fallbackLoginName != null) && !this.fallbackLoginName.equals("")) {
            return this.fallbackLoginName;
        }

        return GlobalOptions.getInstance().getCommandEncoding();
    }

    public final void setProxyPort(int port) {
        this.proxyPort = port;
    }

    public final int getProxyPort() {
        return this.proxyPort;
    }

    public final void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setAnonymous(boolean a) {
        this.anonymous = a;
    }

    public final boolean isAnonymous() {
        return this.anonymous;
    }

    public static Site fromRecord(Site2 s) {
        // A new Site has protocol 1 and port 21 until loadFromRecord overwrites them.
        Site site = new Site();
        site.loadFromRecord(s);

        return site;
    }

    public static Site getDefaultSite() {
        // Lazily builds a placeholder site with id "-1" and display name "Unkown"; it is not saved
        // anywhere here.
        if (defaultSite == null) {
            defaultSite = new Site();
            defaultSite.setId("-1");
            defaultSite.setDisplayName("Unkown");
        }

        return defaultSite;
    }

    public static Site createSite() {
        // The id is the current time in milliseconds as a decimal string. savePassword follows the
        // global anti-idle flag, and preserveTimestamps starts true, although the field's own
        // default is false.
        Site s = new Site();
        s.setId(String.valueOf(System.currentTimeMillis()));

        s.savePassword = GlobalOptions.getInstance().isAntiIdleSend();
        s.preserveTimestamps = true;

        return s;
    }

    /**
     * Writes every persisted option into the record under its record key. When exclusive is false,
     * the user name and secret are blanked rather than copied. A null record is logged and
     * ignored.
     */
    @Override
    public final void copyToRecord(Site2 s, boolean exclusive) {
        if (s == null) {
            Site.log.error("Site is null");

            return;
        }

        s.setName((this.displayName == null) ? "" : this.displayName);
        s.setId(this.getId());

        if (exclusive) {
            s.setUn(super.getRawUser());
            s.setPw(this.getRawSecret());
        } else {
            s.setUn("");
            s.setPw("");
        }

        s.setAnon(this.anonymous ? "T" : "F");
        s.setHName(this.getHost());
        s.setPort(Integer.toString(this.getPort()));
        // Newlines in the description and notes become "<br>"; loadFromRecord reverses this with
        // fromHtml.
        s.setComm(toHtml(this.description));
        s.setPath(this.path);
        s.setLPath(this.initialDir);
        s.setWURL(this.alternateHost);
        s.setRCount(Integer.toString(this.threadLimit));
        s.setRDelay(Integer.toString(this.maxRetries));
        s.setUcConv(Integer.toString(this.keepAliveInterval));
        s.setDcConv(Integer.toString(this.idleTimeout));
        s.setHOffset(Integer.toString(this.maxConnections));
        s.setMOffset(Integer.toString(this.retryCount));
        s.setAcct(this.comment);
        s.setCust(toHtml(this.notes));
        s.setKDate(this.useHostCheck ? "T" : "F");
        s.setKeepAliveCheck(this.useKeepAliveCheck ? "T" : "F");

        // The permission credential is written as an option string through ChmodTask. When
        // getCredential returns null, including after it drops a credential that no longer fits
        // the protocol, DPerm is left as the record already had it.
        if (this.getCredential() != null) {
            //store permissions
            ChmodTask su = new ChmodTask();
            su.dataSource = this.getCredential();
            s.setDPerm(su.toOptionString());
        }

        s.setValidateCertificates(this.validateCertificates ? "T" : "F");
        s.setSft(this.passiveDefault ? "T" : "F");
        // Several entries here go through getters rather than fields (isIgnoreCertErrors,
        // isSslRequired, isPreserveTimestamps, isUseSessionResume, isUseProxy, isUseSocks), so
        // their protocol or readiness filters decide what is saved.
        s.setSfxp(this.isIgnoreCertErrors() ? "T" : "F");
        s.setSccc(this.hasProxyAuth ? "T" : "F");
        s.setSshK(this.keyFile);
        // Only ciphertext is written; the plain password and secondary password fields are never
        // stored.
        s.setSshP(this.encryptedPassword);
        s.setLe(this.isSslRequired() ? "T" : "F");
        s.setLepa(this.encryptedSecondaryPassword);
        s.setSType(this.transferMode);
        s.setCMode(Integer.toString(this.securityMode));
        s.setTMode(Integer.toString(this.maxTransfers));
        s.setSEnc(this.getLoginName());
        s.setSEol(String.valueOf(this.proxyPort));
        s.setProxy(this.proxyName);
        s.setSaIdle(this.savePassword ? "T" : "F");
        s.setCDir(this.isPreserveTimestamps() ? "T" : "F");
        s.setUsList(this.resumeTransfers ? "T" : "F");
        s.setMCon(String.valueOf(this.loginLimit));
        s.setSuIp(this.autoLogin ? "T" : "F");
        s.setRLink(this.showHidden ? "T" : "F");
        s.setZMode(this.isUseSessionResume() ? "T" : "F");
        s.setListAL(this.followSymlinks ? "T" : "F");
        s.setRPath(this.useEpsv ? "T" : "F");
        s.setPInhe(String.valueOf(this.serverPort));
        s.setExpH(this.enabled ? "T" : "F");
        s.setRrs(this.isUseProxy() ? "T" : "F");
        s.setDevP(this.rememberPassword ? "T" : "F");
        s.setDevPUser(this.localPath);
        s.setDevPProd(this.remotePath);
        s.setEsse(this.active ? "T" : "F");
        s.setUdmd(this.isUseSocks() ? "T" : "F");

        // An empty custom property map writes nothing, so an old Dmd value already in the record
        // survives.
        if (this.customProperties.size() > 0) {
            KeyValueQuery q = new KeyValueQuery();
            q.keyValues.putAll(this.customProperties);

            s.setDmd(q.toOptionString());
        }

        s.setSpCFD(this.keepAlive ? "T" : "F");
        s.setSpBL(this.useCompression ? "T" : "F");
        s.setSpRPB(this.useSsl ? "T" : "F");
        s.setSpDP(this.useUtf8 ? "T" : "F");
        s.setSpVP(this.name);

        // The colour is stored as its packed RGB int in decimal; a null colour clears the field.
        if (this.color != null) {
            s.setIClr(String.valueOf(this.color.getRGB()));
        } else {
            s.setIClr(null);
        }

        s.setFtpPType(Integer.toString(this.protocol));
        s.setFEGlobal(this.useDefaults ? "T" : "F");
        s.setFEOp(WindowUtil.formatMatrix(this.permissionMatrix));
    }

    /**
     * Restores the fields written by copyToRecord, taking each missing or unparsable value from
     * the default given to EmailUtil.orDefault. Most of these defaults match the field
     * initialisers, but useDefaults and loginName do not.
     */
    @Override
    public final void loadFromRecord(Site2 s) {
        String id;

        // A record with no id gets a time-based one; the id is then read back from the record, so
        // the site and the record end up with the same value.
        if ((id = s.getRecordId()) == null) {
            Site.log.error("site id is null, create a new id");
            s.setId(String.valueOf(System.currentTimeMillis()));
        }

        this.setId(s.getRecordId());

        this.setHost(EmailUtil.orDefault(s.getHName(), ""));
        this.setDisplayName(EmailUtil.orDefault(s.getName(), ""));
        
        this.setRawUser(EmailUtil.orDefault(s.getUn(), ""));
        this.setRawSecret(EmailUtil.orDefault(s.getPw(), ""));
        this.anonymous = EmailUtil.orDefault(s.getAnon(), true);
        this.setPort(EmailUtil.orDefault(s.getPort(), 21));
        this.description = EmailUtil.orDefault(fromHtml(s.getComm()), "");
        this.path = EmailUtil.orDefault(s.getPath(), "");
        this.initialDir = EmailUtil.orDefault(s.getLPath(), "");
        this.alternateHost = EmailUtil.orDefault(s.getWURL(), "");
        this.threadLimit = EmailUtil.orDefault(s.getRCount(), -1);
        this.maxRetries = EmailUtil.orDefault(s.getRDelay(), -1);
        this.keepAliveInterval = EmailUtil.orDefault(s.getUcConv(), 0);
        this.idleTimeout = EmailUtil.orDefault(s.getDcConv(), 0);
        this.maxConnections = EmailUtil.orDefault(s.getHOffset(), 0);
        this.retryCount = EmailUtil.orDefault(s.getMOffset(), 0);
        this.comment = EmailUtil.orDefault(s.getAcct(), "");
        this.notes = EmailUtil.orDefault(fromHtml(s.getCust()), "");
        this.useHostCheck = EmailUtil.orDefault(s.getKDate(), false);
        this.useKeepAliveCheck = EmailUtil.orDefault(s.getKeepAliveCheck(), true);

        String options;

        // The permission string is parsed with TransferTask.createTask using type 2. The
        // credential is replaced only when that yields a ChmodTask with a non-null data source;
        // otherwise the site keeps its current credential.
        if (((options = s.getDPerm()) != null) && !options.equals("")) {
            TransferTask su = TransferTask.createTask((short) 2, null,
                                                                                             null,
                                                                                             0L, options);

            if ((su instanceof ChmodTask)
                                        && ((ChmodTask) su).dataSource != null) {
                this.credential = ((ChmodTask) su).dataSource;
            }
        }

        this.validateCertificates = EmailUtil.orDefault(s.getValidateCertificates(), true);
        this.passiveDefault = EmailUtil.orDefault(s.getSft(), true);
        this.ignoreCertErrors = EmailUtil.orDefault(s.getSfxp(), false);
        this.hasProxyAuth = EmailUtil.orDefault(s.getSccc(), false);
        this.keyFile = EmailUtil.orDefault(s.getSshK(), "");
        this.encryptedPassword = EmailUtil.orDefault(s.getSshP(), "");
        this.sslRequired = EmailUtil.orDefault(s.getLe(), false);
        this.encryptedSecondaryPassword = EmailUtil.orDefault(s.getLepa(), "");

        this.transferMode = EmailUtil.orDefault(s.getSType(), "AUTO");
        // securityMode must be loaded before the check below, because getEffectiveSecurityMode
        // reads it. When the effective mode is 2, line-ending conversion is forced off; otherwise
        // the current flag stays as it is, since the record has no field for it.
        this.securityMode = EmailUtil.orDefault(s.getCMode(), 0);
        this.serverPort = EmailUtil.orDefault(s.getPInhe(), (short) 0);

        if (this.getEffectiveSecurityMode() == 2) {
            this.convertLineEndings = false;
        }

        this.maxTransfers = EmailUtil.orDefault(s.getTMode(), 0);
        this.loginName = EmailUtil.orDefault(s.getSEnc(), "UTF-8");
        this.proxyPort = EmailUtil.orDefault(s.getSEol(), 0);
        // Unlike most fields, proxyName, localPath and remotePath are copied raw and can become
        // null.
        this.proxyName = s.getProxy();
        this.savePassword = EmailUtil.orDefault(s.getSaIdle(),
                                                                                  GlobalOptions.getInstance()
                                                                                                              .isAntiIdleSend());
        this.preserveTimestamps = EmailUtil.orDefault(s.getCDir(), true);

        this.resumeTransfers = EmailUtil.orDefault(s.getUsList(), false);
        this.autoLogin = EmailUtil.orDefault(s.getSuIp(), false);
        this.showHidden = EmailUtil.orDefault(s.getRLink(), true);
        this.loginLimit = EmailUtil.orDefault(s.getMCon(), 0);
        this.useSessionResume = EmailUtil.orDefault(s.getZMode(), false);
        this.followSymlinks = EmailUtil.orDefault(s.getListAL(), true);
        this.useEpsv = EmailUtil.orDefault(s.getRPath(), false);
        this.enabled = EmailUtil.orDefault(s.getExpH(), true);
        this.useProxy = EmailUtil.orDefault(s.getRrs(), false);
        this.rememberPassword = EmailUtil.orDefault(s.getDevP(), false);
        this.localPath = s.getDevPUser();
        this.remotePath = s.getDevPProd();
        this.active = EmailUtil.orDefault(s.getEsse(), false);
        this.useSocks = EmailUtil.orDefault(s.getUdmd(), false);

        // Custom properties are replaced only when the Dmd string parses into a KeyValueQuery.
        // Otherwise the existing map is left as it was.
        if (((options = s.getDmd()) != null) && !options.equals("")) {
            TransferTask su = TransferTask.createTask((short) 2, null,
                                                                                             null,
                                                                                             0L, options);

            if (su instanceof KeyValueQuery) {
                this.customProperties.clear();
                this.customProperties.putAll(((KeyValueQuery) su).keyValues);
            }
        }

        this.keepAlive = EmailUtil.orDefault(s.getSpCFD(), true);
        this.useCompression = EmailUtil.orDefault(s.getSpBL(), true);
        this.useSsl = EmailUtil.orDefault(s.getSpRPB(), true);
        this.useUtf8 = EmailUtil.orDefault(s.getSpDP(), true);
        this.name = EmailUtil.orDefault(s.getSpVP(), "");

        // A colour that fails to parse is treated like a missing one and leaves color null.
        if ((s.getIClr() != null) && !s.getIClr().equals("")) {
            Color c;

            try {
                c = new Color(Integer.parseInt(s.getIClr()));
            } catch (Exception ex) {
                c = null;
            }

            this.color = c;
        } else {
            this.color = null;
        }

        this.protocol = EmailUtil.orDefault(s.getFtpPType(), 1);

        // Without a saved matrix, the site takes the global file-exists option matrix; otherwise
        // the saved string is parsed with a row length of 4.
        if (s.getFEOp() == null) {
            this.permissionMatrix = GlobalOptions.getInstance()
                        .getFileExistsOptions();
        } else {
            this.permissionMatrix = WindowUtil.parseMatrix(s.getFEOp(), 4);
        }

        // A record without FEGlobal loads as false, although a new Site starts with useDefaults
        // true.
        this.useDefaults = EmailUtil.orDefault(s.getFEGlobal(), false);
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String descr) {
        this.description = descr;
    }

    public final String getTransferMode() {
        return this.transferMode;
    }

    public final void setTransferMode(String c) {
        this.transferMode = c;
    }

    public final int getSecurityMode() {
        return this.securityMode;
    }

    public final int getEffectiveSecurityMode() {
        // 0 means unset and defers to the global connection mode; any other value, including a
        // negative one, is returned as is.
        if (this.securityMode == 0) {
            return GlobalOptions.getInstance().getConnectionMode();
        }

        return this.securityMode;
    }

    /**
     * Gets the color.
     *
     * @return a Color object.
     */
    public final Color getColor() {
        return this.color;
    }

    public final void setColor(Color c) {
        this.color = c;
    }

    public final int getLoginLimit() {
        return this.loginLimit;
    }

    /**
     * Returns the maximum number of connections for this site.
     * @return the effective maximum number of connections for this site.
     */
    public final int getEffectiveLoginLimit() {
        // Uses the site's limit if positive, else the global per-site maximum, then replaces
        // anything not in 1 to 100 with 100. For example, 5 stays 5, 250 becomes 100, and 0 with a
        // global value of 0 also becomes 100.
        int max;

        if (this.loginLimit <= 0) {
            max = GlobalOptions.getInstance().getMaxLoginsPerSite();
        } else {
            max = this.loginLimit;
        }

        if ((max <= 0) || (max > 100)) {
            max = 100;
        }

        if (max <= 0) {
            Site.log.error("Max login is less or equal to 0");
            max = 1;
        }

        return max;
    }

    public final void setLoginLimit(int loginLimit) {
        this.loginLimit = loginLimit;
    }

    public final void setSecurityMode(int c) {
        this.securityMode = c;
    }

    public final boolean isSavePassword() {
        return this.savePassword;
    }

    public final void setSavePassword(boolean s) {
        this.savePassword = s;
    }

    public final boolean isPreserveTimestamps() {
        // Glacier sites always report false, and copyToRecord saves that value, so a saved Glacier
        // site stores "F" under CDir.
        if (this.isGlacier()) {
            return false;
        }

        return this.preserveTimestamps;
    }

    public final void setPreserveTimestamps(boolean s) {
        this.preserveTimestamps = s;
    }

    public final boolean isResumeTransfers() {
        return this.resumeTransfers;
    }

    public final void setResumeTransfers(boolean resumeTransfers) {
        this.resumeTransfers = resumeTransfers;
    }
    public final String getInitialDir() {
        return this.initialDir;
    }

    public final void setInitialDir(String initialDir) {
        this.initialDir = initialDir;
    }

    /**
     * Gets the alternateHost.
     *
     * @return the alternate hostName.
     */
    public final String getAlternateHost() {
        return this.alternateHost;
    }

    public final void setAlternateHost(String serverHost) {
        this.alternateHost = serverHost;
    }

    /**
     * Returns the interval to keep alive connections for this site.
     */
    public final int getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    /**
     * Get the effective keep alive interval.
     * @return the effective keep alive interval
     */
    public final int getEffectiveKeepAliveInterval() {
        // 0 defers to the global getUploadCaseConversion value.
        if (this.keepAliveInterval == 0) {
            return GlobalOptions.getInstance().getUploadCaseConversion();
        }

        return this.keepAliveInterval;
    }

    public final void setKeepAliveInterval(int p) {
        this.keepAliveInterval = p;
    }

    public final int getIdleTimeout() {
        return this.idleTimeout;
    }

    /**
     * Returns the interval to disconnect connections for this site if inactive.
     * @return the interval to disconnect connections for this site if inactive.
     */
    public final int getEffectiveIdleTimeout() {
        // 0 defers to the global getDownloadCaseConversion value.
        if (this.idleTimeout == 0) {
            return GlobalOptions.getInstance().getDownloadCaseConversion();
        }

        return this.idleTimeout;
    }

    public final void setIdleTimeout(int p) {
        this.idleTimeout = p;
    }

    public final int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * Gets the maximum retries for this site
     * @return the effective maximum retries for this site.
     */
    public final int getEffectiveMaxRetries() {
        // Only a positive site value wins; 0 and the initial -1 both take the global value.
        if (this.maxRetries > 0) {
            return this.maxRetries;
        }

        return GlobalOptions.getInstance().getRetryDelay();
    }

    public final void setMaxRetries(int p) {
        this.maxRetries = p;
    }

    public final int getThreadLimit() {
        return this.threadLimit;
    }

    /**
     * Gets the transfer thread count for this site.
     *
     * @return the effective Thread count for this site.
     */
    public final int getEffectiveThreadLimit() {
        // Only a positive site value wins; 0 and the initial -1 both take the global getRetryCount
        // value.
        if (this.threadLimit > 0) {
            return this.threadLimit;
        }

        return GlobalOptions.getInstance().getRetryCount();
    }

    public final void setThreadLimit(int p) {
        this.threadLimit = p;
    }

    /**
     * Gets the protocol.
     *
     * @return Connection Type.
     */
    public final int getProtocol() {
        return this.protocol;
    }

    public final void setProtocol(int connectionType) {
        this.protocol = connectionType;
    }

    public final void setProtocolByName(String type) {
        // Names match case-insensitively. "ftps/explicit" and "ftps/tls" both give 4. Null or any
        // unknown name, including "ftp", gives 1, and no name here yields the Google Storage or
        // Glacier codes.
        if (type != null) {
            if (type.equalsIgnoreCase("ftps/implicit")) {
                this.protocol = 2;
            } else if (type.equalsIgnoreCase("ftps/ssl")) {
                this.protocol = 3;
            } else if (type.equalsIgnoreCase("ftps/explicit") || type.equalsIgnoreCase("ftps/tls")) {
                this.protocol = 4;
            } else if (type.equalsIgnoreCase("sftp/ssh")) {
                this.protocol = 5;
            } else if (type.equalsIgnoreCase("webdav")) {
                this.protocol = 6;
            } else if (type.equalsIgnoreCase("webdav/https")) {
                this.protocol = 7;
            } else if (type.equalsIgnoreCase("s3")) {
                this.protocol = 8;
            } else if (type.equalsIgnoreCase("s3/https")) {
                this.protocol = 9;
            } else {
                this.protocol = 1;
            }

        } else {
            this.protocol = 1;
        }
    }

    public final int getMaxTransfers() {
        return this.maxTransfers;
    }

    /**
     * Returns the effective maximum transfers for this site.
     */
    public final int getEffectiveMaxTransfers() {
        // 0 defers to the global getTransferMode value; any other value, including a negative one,
        // is returned as is.
        int value = 0;

        if (this.maxTransfers == 0) {
            value = GlobalOptions.getInstance().getTransferMode();
        } else {
            value = this.maxTransfers;
        }

        return value;
    }

    public final void setMaxTransfers(int p) {
        this.maxTransfers = p;
    }

    public final int[][] getPermissionMatrix() {
        return this.permissionMatrix;
    }

    public final void setPermissionMatrix(int[][] matrix) {
        this.permissionMatrix = matrix;
    }

    /**
     * Gets the timeout.
     *
     * @return the timeout.
     */
    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns the userName or "anonymous".
     *
     * @return userName or "anonymous"
     */
    @Override
    public final String getUserName() {
        // An anonymous site reports "anonymous" whatever raw user is stored.
        return this.anonymous ? "anonymous" : this.getRawUser();
    }

    /**
     * Gets the timeout.
     * @return the effective timeout.
     */
    @Override
    public final int getEffectiveTimeout() {
        int value = 0;

        // With useDefaults on, the global getQueueCount value is used; either source falls back to
        // the base class's getDefaultTimeout when it is 0.
        if (this.useDefaults) {
            value = GlobalOptions.getInstance().getQueueCount();
        } else {
            value = this.timeout;
        }

        if (value == 0) {
            value = this.getDefaultTimeout();
        }

        return value;
    }

    /**
     * Gets the effective permission
     *
     * @param row
     * @param col
     *
     * @return the effective permission
     */
    @Override
    public final int getEffectivePermission(final int row, final int col) {
        // With the default 3-by-4 matrix, row must be 0 to 2 and col 0 to 3 when useDefaults is
        // false. A resolved 0 falls back to the base class value before the object-storage rule
        // below is applied.
        int value = 0;

        if (this.useDefaults) {
            value = GlobalOptions.getInstance().getFileExistsOption(row, col);
        } else {
            value = this.permissionMatrix[row][col];
        }

        if (value == 0) {
            value = this.getBasePermission(row, col);
        }
        
        // Object storage sites do not allow option 3 here; fall back to 1.
        if (this.isObjectStorage() && col == 1 && row == 0 && value == 3)
        {
            value = 1;
        }

        return value;
    }

    public final boolean isUseDefaults() {
        return this.useDefaults;
    }

    public final void setUseDefaults(boolean b) {
        this.useDefaults = b;
    }

    /**
     * Gets the default login limit.
     *
     * @return the default login limit.
     */
    public final int getDefaultLoginLimit() {
        return this.defaultLoginLimit;
    }

    public final void setDefaultLoginLimit(int l) {
        this.defaultLoginLimit = l;
    }

    /**
     * Gets the lastConnected.
     *
     * @return the last connected time in long value.
     */
    public final long getLastConnected() {
        return this.lastConnected;
    }

    public final void setLastConnected(long l) {
        this.lastConnected = l;
    }

    /**
     * Gets the cookies.
     *
     * @return the cookie lists by domain.
     */
    public final Hashtable getCookies() {
        return this.cookies;
    }

    public final void addCookie(final Cookie cookie) {
        if (cookie == null) {
            return;
        }

        // Add cookie in the choosen map according to cookie's domain.
        final String domain = cookie.config.origins[0].hostName;
        // Cookies are grouped by the host name of the cookie's first origin, so that origin array
        // must have at least one element. A domain's list is created on first use.
        List list = (List) this.cookies.get(domain);

        if (list == null) {
            list = new ArrayList();
            this.cookies.put(domain, list);
        }

        // If the name already exists remove it first.
        for (Iterator i = list.iterator(); i.hasNext();) {
            final Cookie nextCookie = (Cookie) i.next();

            // Names compare exactly and only the first match is removed, so each name appears at
            // most once per domain. The new cookie then goes to the end of the list.
            if (cookie.name.equals(nextCookie.name)) {
                i.remove();

                break;
            }
        }
        // Insert the cookie.
        list.add(cookie);
    }

    /**
     * Removes the FolderItem cookies if the flag is set, otherwise all other cookies.
     */
    public final void removeCookies(boolean folderItems) {
        // Keeps the cookies whose FolderItem status differs from the flag: true removes only
        // FolderItem cookies, false removes all others. Lists left empty stay in the table under
        // their domain.
        for (Iterator i = this.cookies.values().iterator(); i.hasNext();) {
            final List cookies = (List) i.next();

            for (Iterator j = cookies.iterator(); j.hasNext();) {
                final Cookie cookie = (Cookie) j.next();

                if (folderItems == (cookie instanceof FolderItem)) {
                    j.remove();
                }
            }
        }
    }

    /**
     * Gets the headers.
     *
     * @return the headers map.
     */
    public final Map getHeaders() {
        return this.headers;
    }

    /**
     * Returns the domain name.
     *
     * @return the domain.
     */
    public final String getDomain() {
        // If alternate host is not null, return it.
        String url;

        if (((url = this.alternateHost) != null)
                                    && ((url = url.trim()).length() > 0)) {
            String host = url;

            if (host.toLowerCase().startsWith("http://")) {
                host = host.substring("http://".length());
            } else if (host.toLowerCase().startsWith("https://")) {
                host = host.substring("https://".length());
            }

            final int index;

            if ((index = host.indexOf(this.getDomainSeparator())) >= 0) {
                host = host.substring(0, index);
            }

            return host;
        } else if (((url = this.getHost()) != null) && !url.equals("")) {
            String host = url.toLowerCase();

            if (host.startsWith("ftp.")) {
                host = "www." + host.substring("ftp.".length());
            }

            final int index;

            if ((index = host.indexOf(this.getDomainSeparator())) >= 0) {
                host = host.substring(0, index);
            }

            return host;
        }

        return null;
    }

    @Override
    public final Icon getIcon() {
        // Uses the application's icon provider when one is registered, else the shared default
        // icon.
        if (AppContext.getInstance().getIconProvider() != null) {
            return AppContext.getInstance().getIconProvider().getIcon(this);
        }

        return AppContext.DEFAULT_ICON;
    }

    private static boolean isKnownEndpoint(String endpoint) {
        // The three fixed endpoints let getDefaultEndpoint replace one service's default host with
        // another's when the type changes.
        return ClientConfig.GCS_ENDPOINT.equals(endpoint) || ClientConfig.S3_ENDPOINT.equals(endpoint) || "glacier.us-east-1.amazonaws.com".equals(endpoint);
    }

    /**
     * Returns the default endpoint for the specified site type.
     * @param type the type of site.
     * @return the default endpoint.
     */
    public static String getDefaultEndpoint(int type, String endPoint) {
        // For the S3, Google Storage and Glacier codes, returns that service's default endpoint
        // when the given one is empty or is any of the three known defaults. For example, an S3
        // endpoint passed with type 10 becomes the Google Storage one. A custom host, a null host,
        // or any other type gives null.
        String serverHost = null;

        switch (type) {
        case 9:
        case 8: {
            if ("".equals(endPoint) || isKnownEndpoint(endPoint)) {
                serverHost = ClientConfig.S3_ENDPOINT;
            }
            break;
        }

        case 11:
        case 10: {
            if ("".equals(endPoint) || isKnownEndpoint(endPoint)) {
                serverHost = ClientConfig.GCS_ENDPOINT;
            }
            break;
        }
        case 13:
        case 12: {
            if ("".equals(endPoint) || isKnownEndpoint(endPoint)) {
                serverHost = "glacier.us-east-1.amazonaws.com";
            }
            break;
        }
        default:
            break;
        }

        return serverHost;
    }

    /**
     * Returns the default port for the specified site type.
     * @param type the type of site.
     * @param port the current port of the site.
     * @return the default port for the specified site type, or -1 to keep the current one.
     */
    public static int getDefaultPort(int type, int port) {
        // FTP codes switch to 21 only from 80 or 22, SFTP to 22 only from 80 or 21, and WebDAV to
        // 80 or 443 only from 21 or 22, so a custom port is kept. For example, type 5 with 21
        // gives 22, while type 5 with 2222 gives -1. Object storage codes always return 80 or 443.
        switch (type) {
        case 1:
        case 4:
        case 2:
        case 3:
            if ((port == 80) || (port == 22)) {
                return 21;
            }
            break;
        case 5:
            if ((port == 80) || (port == 21)) {
                return 22;
            }
            break;
        case 6:
            if ((port == 21) || (port == 22)) {
                return 80;
            }
            break;
        case 7:
            if ((port == 21) || (port == 22)) {
                return 443;
            }
            break;
        case 8:
            return 80;
        case 9:
            return 443;
        case 10:
            return 80;
        case 11:
            return 443;
        case 12:
            return 80;
        case 13:
            return 443;
        default:
            break;
        }

        return -1;
    }

    /**
     * Returns true if this site is the same as the argument.
     */
    public final boolean isSameSite(Site site, boolean checkUser) {
        // Compares protocol, host (case-sensitive), port and, when asked, the raw user name. The
        // argument must not be null.
        if (this.protocol != site.protocol) {
            return false;
        } else if (!this.getHost().equals(site.getHost())) {
            return false;
        } else if (this.getPort() != site.getPort()) {
            return false;
        } else if (checkUser && !this.getRawUser().equals(site.getRawUser())) {
            return false;
        }

        return true;
    }

    /**
     * Null becomes "", so saving never writes null for the description or notes.
     */
    private static String toHtml(String s) {
        if (s == null) {
            return "";
        }

        return WindowUtil.replace(s, "\n", "<br>");
    }

    private static String fromHtml(String s) {
        if (s == null) {
            return "";
        }

        return WindowUtil.replace(s, "<br>", "\n");
    }

    // ---- names other classes use for the members above

    /** Session-only login password (not saved); see {@link #setTransientPassword(String)}. */
    private String transientPassword = null;

    /** Account owner of an S3 site, read once from the service. */
    private Owner owner = null;

    /** Same as {@link #setUrl(String)}: takes host, port, user, password and path from an address. */
    public final void parseUrl(String url) throws MalformedURLException {
        // Null or blank input is rejected here with a checked exception; setUrl itself would
        // silently ignore null. A malformed non-blank address still reaches the caller as
        // MalformedURLException through setUrl's rethrow.
        if (url == null || url.trim().length() == 0) {
            throw new MalformedURLException("No address");
        }
        this.setUrl(url);
    }

    /** Same as {@link #getDefaultEndpoint(int, String)}. */
    public static String normalizeHost(int type, String host) {
        return getDefaultEndpoint(type, host);
    }

    /**
     * For Google Storage: a numeric user name is a project ID, signed in with OAuth instead of a
     * secret key.
     *
     * @return the project ID, or null when the user name is an access key
     */
    public static String findServiceKey(String user) {
        // The input is trimmed and accepted only when what remains is all digits; for example, "
        // 123 " gives "123" and "AKID1" gives null.
        if (user == null || user.trim().length() == 0) {
            return null;
        }
        String id = user.trim();
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return null;
            }
        }
        return id;
    }

    /** Same as {@link #findServiceKey(String)}: non-null when no password is needed for the user. */
    public static String createCredential(String user) {
        return findServiceKey(user);
    }

    /** @return the access key (or Google project ID): the user name */
    public final String getAccessId() {
        return this.getRawUser();
    }

    public final String getAccessKey() {
        return this.getRawUser();
    }

    /** @return the secret key: the login password */
    public final String getSecretKey() {
        // Prefers a password given for this session, then the stored raw secret; see
        // getSavedPassword.
        return this.getSavedPassword();
    }

    public final boolean sameAs(Site site, boolean checkUser) {
        return this.isSameSite(site, checkUser);
    }

    public final String getDomainName() {
        return this.getDomain();
    }

    public final String getLabel() {
        return this.getDisplayName();
    }

    /** @return the login password: the one given for this session, else the stored one */
    public final String getSavedPassword() {
        // A transient password set for this session wins over the stored secret, and is not
        // written by copyToRecord.
        return this.transientPassword != null ? this.transientPassword : this.getRawSecret();
    }

    /** Stores the login password in the site (the caller saves the site). */
    public final void setSessionPassword(String p) {
        // Drops any session-only password so that the stored one is used, and sets savePassword so
        // the secret is written next time the site is saved with exclusive true.
        this.transientPassword = null;
        this.setRawSecret(p);
        this.savePassword = true;
    }

    /** Sets a login password for this session only; it is not saved. */
    public final void setTransientPassword(String p) {
        this.transientPassword = p;
    }

    /** Same as {@link #setPassword(String)}: the passphrase of the SSH key, stored encrypted. */
    public final void setEncryptedPassword(String p) {
        // Takes the plain passphrase; setPassword encrypts it and keeps both forms.
        this.setPassword(p);
    }

    public final void setLoginCount(int count) {
        // Sets defaultLoginLimit, which is separate from loginLimit and is not used by
        // getEffectiveLoginLimit.
        this.setDefaultLoginLimit(count);
    }

    // S3: the options of the S3 tab and of the API set (BucketOptionsDialog)

    public final boolean isCloudFrontEnabled() {
        // The S3 options reuse generic fields, so they persist under the same record keys. This
        // one is keepAlive, saved as SpCFD.
        return this.isKeepAlive();
    }

    public final boolean isRequesterPayAllowed() {
        // Reuses useSsl, saved as SpRPB.
        return this.isUseSsl();
    }

    public final boolean isRestoreLastModified() {
        // Reuses useHostCheck, saved as KDate.
        return this.isUseHostCheck();
    }

    public final boolean isDevPay() {
        // Reuses rememberPassword, saved as DevP.
        return this.isRememberPassword();
    }

    public final String getDevPayUserToken() {
        // Reuses localPath, saved as DevPUser; it can be null after a load.
        return this.getLocalPath();
    }

    public final String getDevPayProductToken() {
        // Reuses remotePath, saved as DevPProd; it can be null after a load.
        return this.getRemotePath();
    }

    public final boolean isReducedRedundancy() {
        // Goes through isUseProxy, so it reports false until AppContext is ready.
        return this.isUseProxy();
    }

    public final boolean isServerSideEncryption() {
        // Reuses active, saved as Esse.
        return this.isActive();
    }

    public final boolean hasCustomMetadata() {
        // Goes through isUseSocks, so it also reports false until AppContext is ready.
        return this.isUseSocks();
    }

    public final Map getCustomMetadata() {
        // Returns the live custom property map, saved as Dmd.
        return this.getCustomProperties();
    }

    public final boolean isGzipCompressed() {
        // Goes through isUseSessionResume, which reports false until AppContext is ready.
        return this.isUseSessionResume();
    }

    public final boolean isFollowLinks() {
        return this.isFollowSymlinks();
    }

    /** @return the buckets added by hand to the listing (name to bucket) */
    public final Hashtable getStaticBuckets() {
        // Loads from SettingsStore on each call through getEntries.
        return this.getEntries();
    }

    public final String getDelimiter() {
        return this.getSeparator();
    }

    /** @return the root of the site's listing (vaults and buckets sit under it) */
    public final String getRootPath() {
        // Both the delimiter and the root are the separator set in the constructor, "/" unless
        // changed.
        return this.getSeparator();
    }

    /** @return the jets3t properties of the CloudFront service of this site */
    public final java.util.Properties getCloudFrontProperties() {
        // A new empty Properties object is returned on every call, so changes made to it are not
        // kept.
        return new java.util.Properties();
    }

    public final Owner getOwner() {
        // Neither the owner nor the transient password is written by copyToRecord, so both live
        // only as long as this object.
        return this.owner;
    }

    public final void setOwner(Owner owner) {
        this.owner = owner;
    }
}

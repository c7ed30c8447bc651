/*
 * Singleton describing the local machine as a site. Host and user names are resolved once in the
 * static block, and path separators come from java.io.File. Mode and timeout read GlobalOptions
 * and fall back to the base defaults when it gives 0.
 */
package unnamed;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.Icon;

import resources.bundle.StringUtil;

public final class LocalSite extends BaseSite {
    private static String hostName;
    private static String userName;
    private static LocalSite instance = null;
    private static String localHost = null;

    static {
        if ("false".equals("true")) {
            hostName = "localhost";
            userName = "user";
        } else {
            try {
                InetAddress address = InetAddress.getLocalHost();
                localHost = address.getHostName();
            } catch (UnknownHostException e) {
                // If the local host lookup fails, the translated label becomes the host name.
                // localhost is used only if that label is null.
                localHost = StringUtil.tran("My Computer");
                log.error(e.getMessage(), e);
            }

            hostName = localHost != null ? localHost : "localhost";
            String property;
            // Takes the user.name system property, or anonymous when it is unset.
            userName = (property = System.getProperty("user.name")) != null ? property : "anonymous";
        }

    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static BaseSite getInstance() {
        if (instance == null) {
            instance = new LocalSite();
        }

        return instance;
    }

    @Override
    public final String getHost() {
        return hostName;
    }

    @Override
    public final String getSiteId() {
        return "0";
    }

    public static String getLocalHostName() {
        return hostName;
    }

    @Override
    public final String getHostName2() {
        return hostName;
    }

    @Override
    public final String getUserName() {
        return userName;
    }

    @Override
    public final String getPathSeparator() {
        return File.separator;
    }

    public static final char getPathSeparatorChar() {
        return File.separatorChar;
    }

    @Override
    public final Icon getIcon() {
        return AppContext.siteIcon;
    }

    @Override
    public final int getMode(int type, int subtype) {
        int mode;
        // A 0 from GlobalOptions is taken as unset, and the default for the same type and subtype
        // applies.
        if ((mode = GlobalOptions.getInstance().getFileExistsOption(type, subtype)) == 0) {
            mode = this.getDefaultMode(type, subtype);
        }

        return mode;
    }

    @Override
    public final int getTimeout() {
        int timeout;
        // The timeout comes from GlobalOptions.getQueueCount, with getDefaultTimeout used when
        // that returns 0.
        if ((timeout = GlobalOptions.getInstance().getQueueCount()) == 0) {
            timeout = this.getDefaultTimeout();
        }

        return timeout;
    }
}

/*
 * Finds and caches the per-user settings folder and the folders and default files kept inside it,
 * and runs the application's startup sequence. resolveConfigHome picks the settings folder once.
 * It also sets the macAppStore flag, which applyAppStoreLicense reads, so the folder must be
 * resolved before that call. The path getters fill static fields on first use and reuse them
 * afterwards. startup reads options first, then sets up logging, locale, look and feel, key
 * bindings, site profiles and customizations in that order, and stops with an exception if the
 * sites cannot be loaded.
 */
package unnamed;

import crossftp.ui.MainFrameWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class AppPaths {
    private static Log log = LogFactory.getLog(AppPaths.class);

    //System path variables
    private static File homeDir = null;
    /**
     * Settings folder set by resolveConfigHome. The certificate, logging, template, favicon,
     * reports and cache getters return null while it stays null.
     */
    private static File configDir = null;
    private static File tempDir = null;
    /**
     * Subfolders of the settings folder, created on first request and reused for the rest of the
     * run.
     */
    private static File faviconDir = null;
    private static File reportsDir = null;
    private static File cacheDir = null;

    /**
     * Loaded by the first getPolicy call and returned by every later call.
     */
    private static RemoteFile policy = null;

    /**
     * Set during resolveConfigHome on macOS when the container settings folder exists; read only
     * by applyAppStoreLicense.
     */
    private static boolean macAppStore = false;

    /**
     * In java.util.logging FileHandler patterns, %h stands for the user.home directory and %u for
     * a number that keeps concurrent log files apart.
     */
    public static String logFilePattern = "%h/.crossftp/log%u.txt";

    /**
     * Checks locations in order and stops at the first that applies. On sandboxed macOS it uses
     * the sandbox Library folder. On other systems it uses a .crossftp folder in the working
     * directory if one exists. In every other case it falls back to home/.crossftp.
     */
    private static void resolveConfigHome() {
        if (homeDir == null) {
            homeDir = new File(System.getProperty("user.home"));
        }

        if (homeDir == null) {
            System.err.println("Please define user.home environment to specify home directory.");
        }

        if (Environment.isMacOs()) {

            //If under sandboxed mode
            if (Environment.isSandboxed()) {

                // If the sandbox Library path is not set or does not exist, control falls through
                // to the home/.crossftp default at the end.
                if (Environment.getSandboxLibraryPath() != null) {
                    File f = new File(Environment.getSandboxLibraryPath());

                    if (f.exists()) {
                        configDir = ensureDirectory(new File(f, ".crossftp"));
                        return;
                    } else {
                        System.err.println("Sandbox's Library folder does not exist.");
                    }
                }
            } else {
                //The Mac App without using sandboxed
                File specialLibHome = new File(homeDir, "/Library/Containers/com.crossworld.crossftp/Data/Library/");
                File specialConfigHome = new File(specialLibHome, ".crossftp"); //The home folder at the application specific folder

                // The flag becomes true whenever the container .crossftp folder exists. configDir
                // itself is still set to home/.crossftp below.
                if (!"true".equals("false") && specialConfigHome.exists()) {
                    macAppStore = true;
                }
            }
        } else {
            File userAppHome = new File(System.getProperty("user.dir"));

            //If user keeps the config file at the application directory
            File userAppConfigHome = new File(userAppHome, ".crossftp");

            // A .crossftp folder in the working directory takes priority over the one in the home
            // folder, so a copy kept next to the application carries its own settings.
            if (userAppConfigHome.exists()) {
                System.out.println("Use the user's application directory as the config home.");
                configDir = ensureDirectory(userAppConfigHome);
                return;
            }
        }

        if (configDir == null) {
            configDir = ensureDirectory(new File(homeDir, ".crossftp"));
        }
    }

    /**
     * Leaves a registered license of type 4 or 2 alone. Otherwise, for a store install, it marks
     * the context as registered with no expiry (Long.MAX_VALUE) and store vendor details.
     */
    public static void applyAppStoreLicense() {
        if (AppContext.current().registered &&
                (AppContext.current().licenseType == 4 ||
                        AppContext.current().licenseType == 2)) {
            //real license, do nothing
        } else {
            if (macAppStore) {
                AppContext.current().registered = true;
                AppContext.current().expiry = Long.MAX_VALUE;
                // Type 0 fails the 4-or-2 test above, so a repeated call takes this branch again
                // and appends the version to the title a second time.
                AppContext.current().licenseType = 0;
                AppContext.current().title += " " + AppContext.current().getVersion();
                AppContext.current().vendor = "Mac App Store";
                AppContext.current().supportEmail = "support@vendor.example";
            }
        }
    }

    /**
     * Creates the folder with any missing parents. It only prints a console message if creation
     * fails or the folder is not writable, so callers still receive the File and may get a folder
     * that is missing or read-only.
     */
    private static File ensureDirectory(File aDir) {
        if (aDir == null)
            return null;
        if (!aDir.isDirectory()) {
            aDir.mkdirs();
            if (!aDir.isDirectory()) {
                System.err.println("Unable to create directory " +
                        aDir);
            }
        }

        if (!aDir.canWrite()) {
            System.err.println("The directory " + aDir + " is not writable");
        }
        return aDir;
    }

    /**
     * Options must load first because the logging, SNI, locale, look-and-feel and key-binding
     * steps below all read them. A failure to load sites, or any other exception, is printed and
     * rethrown to the caller.
     */
    public static void startup() {

        //Initialize the name formatter
        NameFormatter.getInstance().initialize();

        try {

            if (MainFrameWindow.showProgress)
                StartupProgress.getInstance().setMessage("Load options...");

            GlobalOptions.getInstance().loadOptions();
            IdentServer.applyOptions(); // the ident server of the options runs from the start

            GlobalOptions options = GlobalOptions.getInstance();

            //Log to the files that logging.prop names (log%g.txt in the settings folder), which the log browser shows
            try (InputStream in = new java.io.FileInputStream(getLoggingConfigFile())) {
                java.util.logging.LogManager.getLogManager().readConfiguration(in);
            } catch (IOException | RuntimeException e) {
                System.out.println("Cannot set up the log file: " + e);
            }

            //Disable the TLS SNI extension unless it is enabled in the options
            if (!options.isTlsSniSupport()) {
                // JSSE reads this property when its TLS classes initialize, so it has to be set
                // here, before any secure connection is opened.
                System.setProperty("jsse.enableSNIExtension", "false");
            }

            //Load user language settings
            Locale defaultLocale = null;
            // Setting the JVM default locale affects later formatting and resource bundle lookups
            // in addition to StringUtil.
            Locale.setDefault(defaultLocale = new Locale(options.getLocaleLanguage(), options.getLocaleCountry()));

            StringUtil.setDefaultLocate(defaultLocale);

            try {
                // installLookAndFeel only adds these names to UIManager's list of installed looks;
                // it does not switch to them.
                if (Environment.useJGoodiesLookAndFeels()) {
                    UIManager.installLookAndFeel("Plastic", "com.jgoodies.looks.plastic.PlasticLookAndFeel");
                    UIManager.installLookAndFeel("Plastic 3D", "com.jgoodies.looks.plastic.Plastic3DLookAndFeel");
                    UIManager.installLookAndFeel("Plastic XP", "com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
                }

                // Fallback order is the class named in the options, then the platform's system
                // look, then Metal.
                UIManager.setLookAndFeel(options.getLookAndFeelClass());
            } catch (Exception e) {
                System.out.println("Error loading L&F: " + e);
                //Try native system L&F
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e2) {
                    //Try metal implementation L&F
                    try {
                        UIManager.setLookAndFeel(new MetalLookAndFeel());
                    } catch (Exception e3) {
                        System.out.println(e3.getMessage());
                    }
                }
                // Runs only after a fallback, so the options record the look actually in use
                // instead of the class that failed.
                options.setLookAndFeelClass(UIManager.getLookAndFeel().getClass().getName()); // the one in force
            }

            //Load user-overriden keybindings
            ClientKeyBindings.loadKeyBindings(options.getKeymapProfile());

            if (MainFrameWindow.showProgress)
                StartupProgress.getInstance().setMessage("Load sites profile...");

            ConfigSaver saver = ConfigSaver.getInstance();

            // Startup cannot continue without the site profiles, so an unloaded saver aborts here
            // with a RuntimeException.
            if (saver.isLoaded()) {
                saver.initialize();
            } else {
                System.out.println("Failed to load sites");
                throw new RuntimeException("Failed to load sites");
            }

            if (MainFrameWindow.showProgress)
                StartupProgress.getInstance().setMessage("Load customizations...");

            Customizations.apply();
            MimeTypes.reload(); // the user's MIME types file, when there is one
            SettingsStore.loadAll();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Return the certificate file that stored the certificates, if not found then create an empty file.
     *
     * @param isTrustStore True for trusted certificates, otherwise the local client certificates.
     */
    public static File getCertificateFile(boolean isTrustStore) {
        // Uses "cacerts" for the trust store and "clientcerts" for client certificates, both in
        // the settings folder.
        File configDir = AppPaths.getConfigHome();

        String file = "clientcerts";
        if (isTrustStore) {
            file = "cacerts";
        }

        if (configDir != null) {
            File kk = new File(configDir, file);

            if (!kk.exists()) {
                try {
                    kk.createNewFile();

                    // A new file gets an empty JKS keystore, with the application name as its
                    // password. The same name must be used when the keystore is opened later.
                    KeyStore ks = KeyStore.getInstance("JKS");
                    ks.load(null, GlobalOptions.getInstance().getAppName().toCharArray());
                    ks.store(new FileOutputStream(kk), GlobalOptions.getInstance().getAppName().toCharArray());
                } catch (Exception e) {
                    System.out.println(e);
                }
            }

            // The File is returned even when creating or writing the keystore failed; such errors
            // are only printed.
            return kk;
        }

        return null;
    }

    public static File getLoggingConfigFile() {
        File configDir = AppPaths.getConfigHome();

        if (configDir != null) {
            File kk = new File(configDir, "logging.prop");

            if (!kk.exists()) {
                Properties p = new Properties();
                PropertiesFile pp = new PropertiesFile(p);

                // Default setup: one FileHandler at INFO level, rotating through 5 files (log0.txt
                // to log4.txt) of up to 500000 bytes each, so at most about 2.5 MB of logs.
                pp.setProperty("handlers", "java.util.logging.FileHandler");
                pp.setProperty(".level", "INFO");
                pp.setProperty("java.util.logging.FileHandler.pattern", configDir.getAbsolutePath() + "/log%g.txt");
                pp.setProperty("java.util.logging.FileHandler.count", String.valueOf(5));
                pp.setProperty("java.util.logging.FileHandler.limit", String.valueOf(500000));
                pp.setProperty("java.util.logging.FileHandler.formatter", "java.util.logging.SimpleFormatter");

                // Written only when the file is missing, so later edits to logging.prop survive
                // restarts.
                IoUtils.saveProperties(pp, kk, "CrossFTP Log Configuration, see JDK1.4 logger properties for help");
            }

            return kk;
        } else {
            return null;
        }
    }

    public static RemoteFile getPolicy() {
        if (policy == null) {
            // If the settings folder is null, File(null, child) acts like File(child), so
            // policy.xml resolves against the working directory.
            policy = RemoteFile.open(new File(AppPaths.getConfigHome(), "policy.xml"));

            // Failures are logged and the object that did not load is still cached and returned,
            // so later calls do not try again.
            if (!policy.isLoaded()) {
                try {
                    policy.createIfMissing();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        return policy;
    }

    /**
     * Not cached: each call opens html.template again and, if it is missing, seeds it from the
     * copy bundled as a class-path resource.
     */
    public static RemoteFile getHtmlTemplate() {
        File configDir = AppPaths.getConfigHome();

        RemoteFile kk = null;

        if (configDir != null) {
            kk = RemoteFile.open(new File(AppPaths.getConfigHome(), "html.template"));

            if (kk == null) {
                return null;
            }

            if (!kk.isLoaded()) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    // The bundled copy is written only when createIfMissing reports that it
                    // created the file, so an existing template is never overwritten.
                    if (kk.createIfMissing()) {
                        out = kk.openOutputStream();

                        //Copy file from resource
                        in = kk.getClass().getClassLoader().getResourceAsStream("resources/html.template");

                        if (in != null && out != null) {
                            int c;
                            // Copies one byte at a time until read returns -1 at end of stream.
                            while ((c = in.read()) != -1)
                                out.write(c);
                        }
                    }
                } catch (IOException e) {
                    //ignore
                } finally {
                    // Both streams are closed in finally whether the copy succeeded or not; close
                    // errors are ignored, like copy errors.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            //ignore
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            //ignore
                        }
                    }
                }
            }
        }

        return kk;
    }

    public static File getFaviconDir() {
        if (faviconDir == null) {
            File configDir = getConfigHome();
            if (configDir == null) return null;
            faviconDir = ensureDirectory(new File(configDir, "favicon"));
        }
        return faviconDir;
    }

    public static File getReportsDir() {
        if (reportsDir == null) {
            File configDir = getConfigHome();

            if (configDir == null) return null;
            reportsDir = ensureDirectory(new File(configDir, "reports"));
        }
        return reportsDir;
    }

    /**
     * Example: getCacheDir("icons") gives <settings>/cache/icons. A null or empty name returns the
     * cache root itself. Only the root is cached; child folders are checked or created on every
     * call.
     */
    public static File getCacheDir(String childFolder) {
        if (cacheDir == null) {
            File configDir = getConfigHome();

            if (configDir == null) return null;

            cacheDir = ensureDirectory(new File(configDir, "cache"));
        }

        if (cacheDir != null) {
            if (childFolder != null && !childFolder.equals("")) {
                File result = ensureDirectory(new File(cacheDir.getAbsoluteFile(), childFolder));
                return result;
            } else {
                return cacheDir;
            }
        } else {
            return null;
        }
    }

    /**
     * Cached after the first call and taken from the JVM's java.io.tmpdir property.
     */
    public static File getTempDir() {
        if (tempDir == null) {
            tempDir = new File(System.getProperty("java.io.tmpdir"));
            if (tempDir == null) {
                System.err.println("Please define java.io.tmpdir environment to specify " +
                        "temporary directory.");
                tempDir = ensureDirectory(new File(homeDir, "tmp"));
            }
        }

        return tempDir;
    }

    /**
     * Resolves the folder lazily on first use; later calls return the cached value.
     */
    public static File getConfigHome() {
        if (configDir == null) {
            resolveConfigHome();
        }

        return configDir;
    }

    /**
     * Calls resolveConfigHome, so it also fixes configDir as a side effect.
     */
    public static File getHomeDir() {
        if (homeDir == null) {
            resolveConfigHome();
        }

        return homeDir;
    }

}

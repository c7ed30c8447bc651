package unnamed;

/**
 * Loads the site list at start (AppPaths.startup) and saves single sites; the work is done by
 * {@link SiteManager}, the site store.
 */
public final class ConfigSaver {
	private static ConfigSaver instance;

	private final SiteManager manager;

	private ConfigSaver(SiteManager manager) {
		this.manager = manager;
	}

	/** @return the saver; the site list file is read on the first call */
	public static synchronized ConfigSaver getInstance() {
		if (instance == null) {
			instance = new ConfigSaver(SiteManager.getInstance());
		}
		return instance;
	}

	/** @return true if the site list was read (or there is none yet) */
	public boolean isLoaded() {
		return this.manager.isLoaded();
	}

	/** Puts the sites into the site table, asking for the master password if one protects them. */
	public void initialize() {
		this.manager.initialize();
	}

	/** @see SiteManager#saveSite(Site, boolean) */
	public static void saveSite(Site site, boolean refresh) {
		SiteManager.saveSite(site, refresh);
	}
}

package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application-wide helper for dated names: the clock, date-stamped file names, the newest-first
 * order of dated files (report logs), and the entry point of the Glacier archive cache.
 * <p>
 * The archive cache holds, per vault, the archives listed by the newest inventory downloaded into
 * the site's cache directory ("&lt;vault&gt;_&lt;stamp&gt;.csv", see {@link #format}) together with the
 * archives uploaded since; its state is saved as "&lt;vault&gt;.cache" beside the inventories.
 */
public final class NameFormatter {

	/** Default stamp of {@link #format}: sortable and valid in file names on every platform. */
	private static final String DEFAULT_PATTERN = "yyyyMMdd-HHmmss";

	private static final NameFormatter instance = new NameFormatter();

	/** Newest file first; equal times by name, descending. */
	private static final Comparator<File> NEWEST_FIRST = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			long ta = a.lastModified();
			long tb = b.lastModified();
			if (ta != tb) {
				return ta < tb ? 1 : -1;
			}
			return b.getName().compareTo(a.getName());
		}
	};

	/** Suffix of the saved state of a vault's archive cache. */
	private static final String CACHE_SUFFIX = ".cache";

	/** Suffix of a downloaded CSV inventory. */
	private static final String INVENTORY_SUFFIX = ".csv";

	/** The archive caches by site, region and vault. */
	private final Map<String, VaultCache> vaultCaches = new HashMap<String, VaultCache>();

	/** A vault's archive cache and the time of the file it was loaded from. */
	private static final class VaultCache {
		final RemoteFileCache cache = new RemoteFileCache();
		long loadedFrom;
	}

	private NameFormatter() {
	}

	/** Sets up the Glacier archive cache at start-up: the caches are loaded when first used. */
	public synchronized void initialize() {
		this.vaultCaches.clear();
	}

	/** The archive of a vault with the given key, or null if the cache has none. */
	public CacheEntry findObject(Site site, String region, String vault, String key) {
		if (vault == null || key == null) {
			return null;
		}
		RemoteFileCache cache = getVaultCache(site, region, vault);
		synchronized (cache) {
			return cache.getEntry(key);
		}
	}

	/** Same as {@link #findObject}. */
	public CacheEntry findEntry(Site site, String region, String vault, String key) {
		return findObject(site, region, vault, key);
	}

	/** The archives directly under a folder key of a vault. */
	@SuppressWarnings("unchecked")
	public List<CacheEntry> listObjects(Site site, String region, String vault, String key, char delimiter) {
		if (vault == null) {
			return Collections.emptyList();
		}
		RemoteFileCache cache = getVaultCache(site, region, vault);
		synchronized (cache) {
			List<CacheEntry> result = cache.listFiles(key == null ? "" : key, delimiter);
			return result != null ? result : Collections.<CacheEntry>emptyList();
		}
	}

	/** The folder keys directly under a folder key of a vault. */
	@SuppressWarnings("unchecked")
	public List<String> listPrefixes(Site site, String region, String vault, String key, char delimiter) {
		if (vault == null) {
			return Collections.emptyList();
		}
		RemoteFileCache cache = getVaultCache(site, region, vault);
		synchronized (cache) {
			List<String> result = cache.listChildren(key == null ? "" : key, delimiter);
			return result != null ? result : Collections.<String>emptyList();
		}
	}

	/** Adds an archive just uploaded to a vault, and saves the vault's cache. */
	public void putObject(Site site, String region, String vault, String key, CacheEntry entry) {
		RemoteFileCache cache = getVaultCache(site, region, vault);
		synchronized (cache) {
			cache.addEntry(key, entry);
			save(site, region, vault, cache);
		}
	}

	/** Drops an archive just deleted from a vault, and saves the vault's cache. */
	public void removeObject(Site site, String region, String vault, String key) {
		RemoteFileCache cache = getVaultCache(site, region, vault);
		synchronized (cache) {
			cache.delete(key);
			save(site, region, vault, cache);
		}
	}

	private void save(Site site, String region, String vault, RemoteFileCache cache) {
		File dir = AppPaths.getCacheDir(site.getHost());
		if (dir != null && cache.save(new File(dir, vault + CACHE_SUFFIX))) {
			synchronized (this) {
				VaultCache vc = this.vaultCaches.get(cacheId(site, region, vault));
				if (vc != null && vc.cache == cache) {
					vc.loadedFrom = System.currentTimeMillis();
				}
			}
		}
	}

	private static String cacheId(Site site, String region, String vault) {
		return site.getUserName() + "@" + region + "/" + vault;
	}

	/**
	 * The archive cache of a vault, (re)loaded when a newer inventory has been downloaded: from the
	 * saved state if that is newer than the newest inventory, otherwise from the inventory.
	 */
	private synchronized RemoteFileCache getVaultCache(Site site, String region, String vault) {
		String id = cacheId(site, region, vault);
		VaultCache vc = this.vaultCaches.get(id);
		File dir = AppPaths.getCacheDir(site.getHost());
		File inventory = dir == null ? null : newestInventory(dir, vault);
		if (vc != null && (inventory == null || inventory.lastModified() <= vc.loadedFrom)) {
			return vc.cache;
		}
		vc = new VaultCache();
		File saved = dir == null ? null : new File(dir, vault + CACHE_SUFFIX);
		if (saved != null && saved.isFile() && (inventory == null || saved.lastModified() >= inventory.lastModified())) {
			vc.cache.load(site, saved);
			vc.loadedFrom = saved.lastModified();
		} else if (inventory != null) {
			vc.cache.loadLines(site, inventory);
			vc.loadedFrom = inventory.lastModified();
		}
		this.vaultCaches.put(id, vc);
		return vc.cache;
	}

	/** The newest "&lt;vault&gt;_&lt;stamp&gt;.csv" in a directory, or null. */
	private File newestInventory(File dir, final String vault) {
		File[] files = dir.listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (f.isFile() && name.startsWith(vault + "_") && name.endsWith(INVENTORY_SUFFIX)
						&& name.length() == vault.length() + 1 + DEFAULT_PATTERN.length() + INVENTORY_SUFFIX.length()
						&& (newest == null || NEWEST_FIRST.compare(f, newest) < 0)) {
					newest = f;
				}
			}
		}
		return newest;
	}

	public static NameFormatter getInstance() {
		return instance;
	}

	/** The Glacier archive cache. */
	public static NameFormatter getCache() {
		return instance;
	}

	/** The order used for lists of dated files. */
	public static NameFormatter getSorter() {
		return instance;
	}

	public Comparator<File> getComparator() {
		return NEWEST_FIRST;
	}

	/** The current time. */
	public Date now() {
		return new Date();
	}

	/**
	 * Builds a file name from a base name, a date stamp and a suffix, e.g. ("vault", ".csv", date, null)
	 * gives "vault_20120320-170343.csv".
	 *
	 * @param pattern a SimpleDateFormat pattern for the stamp, or null for the default
	 */
	public static String format(String name, String suffix, Date date, String pattern) {
		String stamp = new SimpleDateFormat(pattern != null ? pattern : DEFAULT_PATTERN).format(date);
		return name + "_" + stamp + (suffix != null ? suffix : "");
	}
}

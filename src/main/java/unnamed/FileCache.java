package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The in-memory cache of remote folder listings and of file permissions, for sites that keep
 * listings. Listings older than 30 minutes are dropped ({@link CacheExpiryTask}, run every minute).
 * Keys are {@link RemoteFile#getCacheKey()}.
 */
public final class FileCache {
	/** How long a listing is used: 30 minutes. */
	static final long EXPIRY = 1800000L;

	private static FileCache instance;

	/** Cached listings: cache key to {@link DirectoryCacheEntry}. */
	final Map directories = new HashMap();

	/** Cached permissions: cache key to {@link Credential}. */
	private final Map permissions = new HashMap();

	private FileCache() {
	}

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
			ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "Directory cache expiry");
					t.setDaemon(true);
					return t;
				}
			});
			timer.scheduleWithFixedDelay(new CacheExpiryTask(new CacheOwner()), 1, 1, TimeUnit.MINUTES);
		}
		return instance;
	}

	/** Keeps the listing of a folder. */
	public synchronized void cacheFiles(FtpFile directory, FtpFile[] files) {
		List children = new ArrayList(Arrays.asList(files));
		this.directories.put(directory.getCacheKey(), new DirectoryCacheEntry(directory, children, System.currentTimeMillis()));
	}

	/** @return the cached listing of a folder, null when there is none or it is too old. */
	public synchronized List getListing(FtpFile directory) {
		DirectoryCacheEntry entry = (DirectoryCacheEntry) this.directories.get(directory.getCacheKey());
		if (entry == null || entry.timestamp + EXPIRY < System.currentTimeMillis()) {
			return null;
		}
		return new ArrayList(entry.children);
	}

	/** @return the cached listing of a folder as an entry that nodes can be added to; null when not cached. */
	public synchronized CacheEntry getEntry(RemoteFile directory) {
		DirectoryCacheEntry entry = directory == null ? null : (DirectoryCacheEntry) this.directories.get(directory.getCacheKey());
		return entry == null ? null : new CacheEntry(directory.getPath(), entry.children);
	}

	/** Drops the cached listing of a folder (a node or a cache key), or every listing of a host. */
	public synchronized void invalidate(Object target) {
		if (target == null) {
			return;
		}
		if (target instanceof RemoteFile) {
			String key = ((RemoteFile) target).getCacheKey();
			this.directories.remove(key);
			this.permissions.remove(key);
			return;
		}
		String key = target.toString();
		if (this.directories.remove(key) != null) {
			return;
		}
		for (Iterator i = this.directories.values().iterator(); i.hasNext();) {
			DirectoryCacheEntry entry = (DirectoryCacheEntry) i.next();
			NodeInfo site = entry.directory.getSite();
			if (site != null && key.equalsIgnoreCase(site.getHost())) {
				i.remove();
			}
		}
	}

	/** Drops a node from the listing of its folder, and its own listing and permission. */
	public synchronized void remove(RemoteFile file) {
		RemoteFile parent = file.getParentFile();
		DirectoryCacheEntry entry = parent == null ? null : (DirectoryCacheEntry) this.directories.get(parent.getCacheKey());
		if (entry != null) {
			synchronized (entry) {
				entry.children.remove(file);
			}
		}
		invalidate(file);
	}

	public synchronized void cachePermission(RemoteFile file, Credential permission) {
		this.permissions.put(file.getCacheKey(), permission);
	}

	/** @return the cached permission of a node, null when there is none. */
	public synchronized Credential getCachedPermission(RemoteFile file) {
		return (Credential) this.permissions.get(file.getCacheKey());
	}

	/** Drops every cached listing and permission. */
	public synchronized void clearCache() {
		this.directories.clear();
		this.permissions.clear();
	}
}

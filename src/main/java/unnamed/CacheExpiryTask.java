/*
 * Periodically drops cached directory listings that have gone stale. Each run compares the current
 * time with the owner's lastCleanup and does nothing if five minutes (300000 ms) or less have
 * passed. Otherwise it holds the FileCache singleton's lock while it removes every directory entry
 * whose timestamp is more than thirty minutes (1800000 ms) old. It then records this run's time on
 * the owner.
 */
package unnamed;

import java.util.Iterator;

final class CacheExpiryTask implements Runnable {
    private CacheOwner owner;

    CacheExpiryTask(CacheOwner owner) {
        this.owner = owner;
    }

    @Override
	public final void run() {
        long currentTime = System.currentTimeMillis();
        CacheOwner cacheOwner = this.owner;
        if (currentTime - cacheOwner.lastCleanup > 300000L) {
        	// Other code that locks the same singleton cannot touch the map while the iterator
        	// walks it, and i.remove() is the only removal made during the walk.
        	synchronized (FileCache.getInstance()) {
                Iterator i = FileCache.getInstance().directories.values().iterator();
                while (i.hasNext()) {
                    DirectoryCacheEntry entry = (DirectoryCacheEntry) i.next();
                    long expiryTime = entry.timestamp + 1800000L;
                    if (expiryTime < currentTime) {
                        i.remove();
                    }
                }
            }
            cacheOwner = this.owner;
            // The time taken before the sweep is stored, so the next sweep waits five minutes from
            // when this one started.
            cacheOwner.lastCleanup = currentTime;
        }
    }
}

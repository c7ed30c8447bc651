/*
 * Pairs a remote directory with its list of children and the time the pair was made, and that time
 * decides when the listing expires.
 */
package unnamed;

import java.util.List;

public final class DirectoryCacheEntry {
    final RemoteFile directory;
    public final List children;
    final long timestamp;

    public DirectoryCacheEntry(RemoteFile directory, List children, long timestamp) {
        this.directory = directory;
        this.children = children;
        this.timestamp = timestamp;
    }

    /**
     * A null list means the children are unknown, so the child is dropped rather than added.
     */
    public final synchronized void addChild(RemoteFile child) {
    	if (this.children != null)
            this.children.add(child);
    }

    @Override
	public final String toString() {
        return "DirectoryCacheEntry for " + this.directory;
    }
}

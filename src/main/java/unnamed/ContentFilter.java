package unnamed;

/**
 * Watches the reading of a file whose content hash is computed for a
 * "compare contents" sync: each block read is passed here, so that a
 * canceled sync stops the hashing.
 */
public class ContentFilter {
	private final FolderSync sync;

	public ContentFilter(FolderSync sync) {
		this.sync = sync;
	}

	/** Called after each block read; throws the sync's (unchecked) cancel exception once canceled. */
	public void update(byte[] buffer, int length) {
		if (sync.isCancelled())
			sync.update(null);
	}
}

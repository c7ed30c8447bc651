package unnamed;

/**
 * Orders the files of the two sides of a sync by their path below their
 * side's root (the order {@link NameComparator} sorts each side in), so that
 * FolderSync can merge the two sorted lists.
 */
public class DiffEngine {
	private final FolderSync sync;
	private final int leftPrefixLength;
	private final int rightPrefixLength;

	/**
	 * @param leftPrefixLength length of the left root's path
	 * @param rightPrefixLength length of the right root's path
	 */
	public DiffEngine(FolderSync sync, int leftPrefixLength, int rightPrefixLength) {
		this.sync = sync;
		this.leftPrefixLength = leftPrefixLength;
		this.rightPrefixLength = rightPrefixLength;
	}

	/**
	 * @return &lt;0 if the left file comes first (or there is no right file),
	 *         0 for the same relative path, &gt;0 if the right file comes first
	 */
	public int compare(RemoteFile left, RemoteFile right) {
		if (right == null)
			return left == null ? 0 : -1;
		if (left == null)
			return 1;
		return FolderSync.collator.compare(relative(left, leftPrefixLength), relative(right, rightPrefixLength));
	}

	private static String relative(RemoteFile file, int prefixLength) {
		String path = file.getPath();
		path = path.length() >= prefixLength ? path.substring(prefixLength) : path;
		return DialogUtil.combine(path, file.getSeparator(), FolderSync.separator);
	}
}

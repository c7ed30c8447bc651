package unnamed;

/**
 * Paths of object storage sites: "/bucket/key...".
 */
public final class PathUtil {
	private PathUtil() {
	}

	/** @return the bucket of a path (its first part), null for the root or null. */
	public static String getBucketName(String path) {
		if (path == null) {
			return null;
		}
		String p = path.startsWith("/") ? path.substring(1) : path;
		int slash = p.indexOf('/');
		String bucket = slash < 0 ? p : p.substring(0, slash);
		return bucket.length() == 0 ? null : bucket;
	}
}

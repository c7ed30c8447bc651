package unnamed;

/**
 * Helpers for storage paths (/bucket/key).
 */
public final class UrlUtil {
	private UrlUtil() {
	}

	/** The bucket of a path, or null for the root. */
	public static String getBucketName(String path) {
		return BaseFileSystem.getBucketName(path);
	}
}

package unnamed;

import org.apache.commons.logging.LogFactory;

public class MultipartConfig {

	static {
		LogFactory.getLog(MultipartConfig.class);
	}

	private long partSize = 1073741824L;

	/**
	 * Constructs multipart configuration options using the default maximum part 
	 * size.
	 */
	public MultipartConfig() {
	}

	/**
	 * Constructs multipart configuration options using a specific maximum part size, in bytes.
	 * 
	 * @param maximumPartSize
	 *            The maximum part size in bytes
	 * 
	 * @throws IllegalArgumentException
	 *             If <code>maximumPartSize</code> is below the minimum
	 *             legal part size or above the maximum legal upload object size.
	 */
	public MultipartConfig(long maximumPartSize) {
		final long MB = (1024 * 1024);
		long minimumPartSize = 5 * MB;

		if (maximumPartSize < minimumPartSize) {
			throw new IllegalArgumentException("Maximum part size parameter " + maximumPartSize
					+ " is less than the minimum legal part size "
					+ minimumPartSize);
		}
		if (maximumPartSize > 1073741824L) {
			throw new IllegalArgumentException("Maximum part size parameter " + maximumPartSize
					+ " is greater than the maximum legal upload object size "
					+ 1073741824L);
		}

		this.partSize = maximumPartSize;
	}

	/**
	 * Returns the maximum part size in bytes.
	 * 
	 * @return The maximum part size in bytes.
	 */
	public final long getPartSize() {
		return partSize;
	}
}

package unnamed;

/**
 * Logging settings of a Google Storage bucket (no-argument constructor: logging off).
 */
public class GcsLoggingConfig extends S3LoggingStatus {
	public GcsLoggingConfig() {
	}

	public GcsLoggingConfig(String targetBucket, String logPrefix) {
		super(targetBucket, logPrefix);
	}
}

package unnamed;

/**
 * Logging settings of an S3 bucket (no-argument constructor: logging off).
 */
public class S3LoggingConfig extends S3LoggingStatus {
	public S3LoggingConfig() {
	}

	public S3LoggingConfig(String targetBucket, String logPrefix) {
		super(targetBucket, logPrefix);
	}
}

package unnamed;

/**
 * Logging status of a bucket as the storage file systems exchange it with their service.
 */
public class S3LoggingStatus extends LoggingConfig {
	public S3LoggingStatus() {
	}

	public S3LoggingStatus(String targetBucket, String logPrefix) {
		super(targetBucket, logPrefix);
	}
}

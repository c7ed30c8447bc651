package unnamed;

/**
 * Access logging settings of a bucket: the bucket that receives the logs and the prefix of
 * the log objects. The no-argument constructor means logging off.
 */
public class LoggingConfig extends Callback {
	public LoggingConfig() {
	}

	public LoggingConfig(String targetBucket, String logPrefix) {
		bucket = targetBucket;
		prefix = logPrefix;
		enabled = targetBucket != null;
	}

	/** The target bucket's name, or null. */
	String getTargetBucket() {
		return bucket;
	}
}

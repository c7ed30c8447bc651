package unnamed;

/** Access logging of a distribution: target bucket and key prefix; on when a bucket is set. */
public class LoggingSettings extends Callback {
	public LoggingSettings(String bucket, String prefix) {
		this.bucket = bucket;
		this.prefix = prefix;
		this.enabled = bucket != null && bucket.length() > 0;
	}
}

package unnamed;

/**
 * Logging status of a bucket: whether server access logging is on, and the
 * target bucket and key prefix of the log files.
 */
public class Callback {
	public String bucket;
	public String prefix;
	protected boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

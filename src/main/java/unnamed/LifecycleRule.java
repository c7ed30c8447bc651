package unnamed;

/**
 * One lifecycle rule of a bucket: objects under a prefix move to another storage class
 * (transition) and/or are deleted (expiration).
 */
public class LifecycleRule {
	private String name;
	private String prefix;
	private boolean enabled;
	private ExpirationValue transition;
	/** Target storage class of the transition (GLACIER). */
	private String storageClass = "GLACIER";
	private ExpirationValue expiration;

	public LifecycleRule(String name, String prefix, boolean enabled) {
		this.name = name;
		this.prefix = prefix == null ? "" : prefix;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ExpirationValue getTransition() {
		return transition;
	}

	public void setTransition(ExpirationValue transition) {
		this.transition = transition;
	}

	public String getStorageClass() {
		return storageClass;
	}

	public void setStorageClass(String storageClass) {
		this.storageClass = storageClass;
	}

	public ExpirationValue getExpiration() {
		return expiration;
	}

	public void setExpiration(ExpirationValue expiration) {
		this.expiration = expiration;
	}
}

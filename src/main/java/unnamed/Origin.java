package unnamed;

/**
 * An origin of a CloudFront distribution (program model of jets3t's
 * cloudfront.Origin): its id inside the distribution and its DNS name.
 */
public abstract class Origin {
	public String id;
	/** Same as {@link #id}. */
	public String originId;
	public String domainName;
	/** Same as {@link #domainName}. */
	public String hostName;

	protected Origin(String id, String domainName) {
		this.id = id;
		this.originId = id;
		this.domainName = domainName;
		this.hostName = domainName;
	}

	public String toString() {
		return domainName;
	}
}

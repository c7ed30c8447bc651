package unnamed;

/**
 * An S3 bucket origin, optionally reached through an origin access identity
 * ("origin-access-identity/cloudfront/ID").
 */
public class S3Origin extends Origin {
	public String originAccessIdentity;
	/** Same as {@link #originAccessIdentity}. */
	public String accessIdentity;

	public S3Origin(String id, String domainName, String originAccessIdentity) {
		super(id, domainName);
		setOriginAccessIdentity(originAccessIdentity);
	}

	public void setOriginAccessIdentity(String identity) {
		originAccessIdentity = identity;
		accessIdentity = identity;
	}
}

package unnamed;

/**
 * The configuration of a CloudFront download distribution (program model of
 * jets3t's cloudfront.DistributionConfig).
 */
public class DistributionConfig {
	public Origin[] origins;
	public String callerReference;
	/** Same as {@link #callerReference} (the dialogs pass it back as such). */
	public String originAccessIdentity;
	/** Alternate domain names. */
	public String[] cnames;
	/** Same as {@link #cnames} (the distribution dialog lists them under this name). */
	public String[] trustedSigners;
	public String comment;
	public boolean enabled;
	public LoggingSettings logging;
	public String defaultRootObject;
	public Distribution defaultCacheBehavior;
	public Distribution[] cacheBehaviors;
	/** Version tag the service returned with the configuration. */
	public String etag;

	public DistributionConfig(Origin[] origins, String callerReference, String[] cnames, String comment, boolean enabled,
			LoggingSettings logging, String defaultRootObject, Distribution defaultCacheBehavior,
			Distribution[] cacheBehaviors) {
		this.origins = origins;
		this.callerReference = callerReference;
		this.originAccessIdentity = callerReference;
		this.cnames = cnames == null ? new String[0] : cnames;
		this.trustedSigners = this.cnames;
		this.comment = comment;
		this.enabled = enabled;
		this.logging = logging;
		this.defaultRootObject = defaultRootObject;
		this.defaultCacheBehavior = defaultCacheBehavior;
		this.cacheBehaviors = cacheBehaviors == null ? new Distribution[0] : cacheBehaviors;
	}

	/** @return whether an S3 origin is reached through an origin access identity. */
	public boolean isPrivate() {
		if (origins != null)
			for (int i = 0; i < origins.length; i++)
				if (origins[i] instanceof S3Origin && ((S3Origin) origins[i]).originAccessIdentity != null)
					return true;
		return false;
	}

	public boolean isStreaming() {
		return false;
	}
}

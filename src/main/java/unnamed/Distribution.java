package unnamed;

import org.jets3t.service.model.cloudfront.CacheBehavior.ViewerProtocolPolicy;

/**
 * A cache behaviour of a distribution (program model of jets3t's
 * cloudfront.CacheBehavior): the path pattern it applies to (none for the
 * default behaviour), the origin it forwards to, the trusted signers.
 */
public class Distribution {
	public String pathPattern;
	public String targetOriginId;
	/** The origin chosen in the cache behaviour dialog; it stands before {@link #targetOriginId}. */
	public String targetOrigin;
	public boolean forwardQueryString;
	/** AWS account numbers allowed to sign URLs; "self" is the owner's account. */
	public String[] trustedSigners;
	public ViewerProtocolPolicy viewerProtocolPolicy = ViewerProtocolPolicy.ALLOW_ALL;
	public Long minTtl;

	public String getTargetOriginId() {
		return targetOrigin != null ? targetOrigin : targetOriginId;
	}

	/** @return whether any signer is set, i.e. URLs must be signed. */
	public boolean hasTrustedSigners() {
		return trustedSigners != null && trustedSigners.length > 0;
	}

	public boolean isTrustedSignersEnabled() {
		return hasTrustedSigners();
	}

	/** @return whether the owner's own account ("self") is a signer. */
	public boolean includesSelf() {
		if (trustedSigners != null)
			for (int i = 0; i < trustedSigners.length; i++)
				if ("self".equalsIgnoreCase(trustedSigners[i]))
					return true;
		return false;
	}

	public boolean isSelfTrustedSigner() {
		return includesSelf();
	}

	public boolean isSelfSignerEnabled() {
		return includesSelf();
	}

	public String toString() {
		return pathPattern == null ? "*" : pathPattern;
	}
}

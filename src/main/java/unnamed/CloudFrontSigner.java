package unnamed;

import java.util.Date;

import org.jets3t.service.CloudFrontServiceException;

/** CloudFront signed URLs (canned and custom policy), by jets3t's CloudFrontService. */
public class CloudFrontSigner {
	/** Signs the URL with a canned policy expiring at the given time; the key is a DER private key. */
	public static String createSignedUrl(String url, String keyPairId, byte[] derPrivateKey, Date expires) {
		try {
			return org.jets3t.service.CloudFrontService.signUrlCanned(url, keyPairId, derPrivateKey, expires);
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** Signs the URL with a custom policy built by {@link #buildCustomPolicy}. */
	public static String createSignedUrl(String url, String keyPairId, byte[] derPrivateKey, String policy) {
		try {
			return org.jets3t.service.CloudFrontService.signUrl(url, keyPairId, derPrivateKey, policy);
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/**
	 * @param resourcePath URL or path pattern the policy allows (may end with *)
	 * @param expires end of validity
	 * @param ipAddressCidr client addresses allowed, or null
	 * @param validFrom start of validity, or null
	 */
	public static String buildCustomPolicy(String resourcePath, Date expires, String ipAddressCidr, Date validFrom) {
		try {
			return org.jets3t.service.CloudFrontService.buildPolicyForSignedUrl(resourcePath, expires, ipAddressCidr,
					validFrom);
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}
}

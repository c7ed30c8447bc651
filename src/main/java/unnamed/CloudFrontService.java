package unnamed;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.jets3t.service.CloudFrontServiceException;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.model.cloudfront.CacheBehavior.ViewerProtocolPolicy;
import org.jets3t.service.model.cloudfront.LoggingStatus;
import org.jets3t.service.model.cloudfront.OriginAccessIdentity;
import org.jets3t.service.model.cloudfront.StreamingDistribution;
import org.jets3t.service.model.cloudfront.StreamingDistributionConfig;
import org.jets3t.service.security.AWSCredentials;
import org.jets3t.service.security.ProviderCredentials;

/**
 * The CloudFront API of an S3 site: jets3t's CloudFrontService, with the
 * program's distribution model on both sides. Errors come as the unchecked
 * {@link CloudServiceException}.
 * <p>
 * The service address is jets3t's fixed https://cloudfront.amazonaws.com/
 * unless the property {@value #ENDPOINT_PROPERTY} (of the jets3t settings
 * given, or a system property) names another base URL, e.g. a local stand-in.
 */
public class CloudFrontService {
	public static final String ENDPOINT_PROPERTY = "cloudfront-service.endpoint";

	/** jets3t's service, sending its requests to the configured base URL. */
	private static class Client extends org.jets3t.service.CloudFrontService {
		private final String endpoint;

		Client(ProviderCredentials credentials, Jets3tProperties properties, String endpoint) {
			super(credentials, null, null, properties);
			this.endpoint = endpoint;
		}

		protected HttpResponse performRestRequest(HttpRequestBase request, int expected)
				throws CloudFrontServiceException {
			String uri = request.getURI().toString();
			if (endpoint != null && uri.startsWith(ENDPOINT))
				request.setURI(URI.create(endpoint + uri.substring(ENDPOINT.length())));
			return super.performRestRequest(request, expected);
		}
	}

	private final Client client;

	/**
	 * @param credentials the site's keys: jets3t credentials, or AWS SDK credentials
	 * @param userAgent not used (jets3t's own)
	 * @param credentialsProvider not used (no proxy credentials)
	 * @param properties jets3t settings (Jets3tProperties), or null
	 * @param site the site the service belongs to
	 */
	public CloudFrontService(Object credentials, String userAgent, Object credentialsProvider, Object properties,
			Object site) {
		ProviderCredentials creds;
		if (credentials instanceof ProviderCredentials) {
			creds = (ProviderCredentials) credentials;
		} else if (credentials instanceof com.amazonaws.auth.AWSCredentials) {
			com.amazonaws.auth.AWSCredentials c = (com.amazonaws.auth.AWSCredentials) credentials;
			creds = new AWSCredentials(c.getAWSAccessKeyId(), c.getAWSSecretKey());
		} else {
			throw new CloudServiceException("No AWS credentials for CloudFront");
		}
		Jets3tProperties props = properties instanceof Jets3tProperties ? (Jets3tProperties) properties
				: new Jets3tProperties();
		String endpoint = props.getStringProperty(ENDPOINT_PROPERTY, System.getProperty(ENDPOINT_PROPERTY));
		if (endpoint != null && !endpoint.endsWith("/"))
			endpoint += "/";
		client = new Client(creds, props, endpoint);
	}

	public Cookie[] listDistributions() {
		try {
			return toCookies(client.listDistributions());
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public Cookie[] listStreamingDistributions() {
		try {
			return toCookies(client.listStreamingDistributions());
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** @return the distributions whose S3 origin is the bucket */
	public Cookie[] listDistributions(String bucketName) {
		try {
			return toCookies(client.listDistributions(bucketName));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public Cookie[] listStreamingDistributions(String bucketName) {
		try {
			return toCookies(client.listStreamingDistributions(bucketName));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public DistributionConfig getDistributionConfig(String id) {
		try {
			return toConfig(client.getDistributionConfig(id));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public DistributionConfig getStreamingDistributionConfig(String id) {
		try {
			return toConfig(client.getStreamingDistributionConfig(id));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** Creates a download or (for a StreamingConfig) streaming distribution. */
	public Cookie createDistribution(DistributionConfig config) {
		try {
			return toCookie(client.createDistribution(toLib(config)));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public DistributionConfig updateDistributionConfig(String id, DistributionConfig config) {
		try {
			return toConfig(client.updateDistributionConfig(id, toLib(config)));
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** Deletes a download distribution; the service requires it disabled and deployed. */
	public void deleteDistribution(String id) {
		try {
			client.deleteDistribution(id);
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	public void deleteStreamingDistribution(String id) {
		try {
			client.deleteStreamingDistribution(id);
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** Invalidates the object keys (no leading slash needed) in the distribution's caches. */
	public Invalidation invalidateObjects(String distributionId, String[] objectKeys, String callerReference) {
		try {
			org.jets3t.service.model.cloudfront.Invalidation inv = client.invalidateObjects(distributionId,
					objectKeys, callerReference != null ? callerReference : newCallerReference());
			return new Invalidation(inv.getId(), inv.getStatus(), inv.getCreateTime(), inv.getObjectKeys());
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	/** Creates an origin access identity with the comment. */
	public AccessIdentity createOriginAccessIdentity(String comment) throws IOException {
		return createOriginAccessIdentity(null, comment);
	}

	/**
	 * @param callerReference unique request reference; one is made when null
	 * @throws IOException when the service cannot be reached
	 */
	public AccessIdentity createOriginAccessIdentity(String callerReference, String comment) throws IOException {
		try {
			return toIdentity(client.createOriginAccessIdentity(
					callerReference != null ? callerReference : newCallerReference(), comment));
		} catch (CloudFrontServiceException e) {
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			throw new CloudServiceException(e);
		}
	}

	/** @return the account's origin access identities ({@link AccessIdentity}) */
	public List listAccessIdentities() {
		try {
			List result = new ArrayList();
			for (Iterator it = client.getOriginAccessIdentityList().iterator(); it.hasNext();)
				result.add(toIdentity((OriginAccessIdentity) it.next()));
			return result;
		} catch (CloudFrontServiceException e) {
			throw new CloudServiceException(e);
		}
	}

	private static String newCallerReference() {
		return String.valueOf(System.currentTimeMillis());
	}

	// ---- conversions between the program's model and jets3t's

	private static AccessIdentity toIdentity(OriginAccessIdentity oai) {
		String callerRef = oai.getConfig() != null ? oai.getConfig().getCallerReference() : null;
		String comment = oai.getConfig() != null ? oai.getConfig().getComment() : null;
		return new AccessIdentity(oai.getId(), oai.getS3CanonicalUserId(), callerRef, comment);
	}

	private static Cookie[] toCookies(org.jets3t.service.model.cloudfront.Distribution[] list) {
		Cookie[] result = new Cookie[list.length];
		for (int i = 0; i < list.length; i++)
			result[i] = toCookie(list[i]);
		return result;
	}

	private static Cookie toCookie(org.jets3t.service.model.cloudfront.Distribution d) {
		DistributionConfig config;
		if (d.getConfig() != null) {
			config = toConfig(d.getConfig());
		} else {
			// a summary from a listing
			Origin[] origins = d.getOrigin() == null ? new Origin[0] : new Origin[] { toOrigin(d.getOrigin()) };
			config = d.isStreamingDistribution()
					? new StreamingConfig(origins, null, d.getCNAMEs(), d.getComment(), d.isEnabled(), null, null)
					: new DistributionConfig(origins, null, d.getCNAMEs(), d.getComment(), d.isEnabled(), null, null,
							null, null);
		}
		if (d instanceof StreamingDistribution)
			return new FolderItem(d.getId(), d.getStatus(), d.getLastModifiedTime(), d.getDomainName(), null,
					(StreamingConfig) config);
		return new Cookie(d.getId(), d.getStatus(), d.getLastModifiedTime(), d.getInProgressInvalidationBatches(),
				d.getDomainName(), config);
	}

	private static Origin toOrigin(org.jets3t.service.model.cloudfront.Origin o) {
		if (o instanceof org.jets3t.service.model.cloudfront.S3Origin)
			return new S3Origin(o.getId(), o.getDomainName(),
					((org.jets3t.service.model.cloudfront.S3Origin) o).getOriginAccessIdentity());
		org.jets3t.service.model.cloudfront.CustomOrigin c = (org.jets3t.service.model.cloudfront.CustomOrigin) o;
		return new CustomOrigin(c.getId(), c.getDomainName(), c.getOriginProtocolPolicy(), c.getHttpPort(),
				c.getHttpsPort());
	}

	private static org.jets3t.service.model.cloudfront.Origin toLib(Origin o) {
		if (o instanceof S3Origin)
			return new org.jets3t.service.model.cloudfront.S3Origin(o.id, o.domainName,
					((S3Origin) o).originAccessIdentity);
		CustomOrigin c = (CustomOrigin) o;
		return new org.jets3t.service.model.cloudfront.CustomOrigin(c.id, c.domainName, c.protocolPolicy, c.httpPort,
				c.httpsPort);
	}

	private static Distribution toBehavior(org.jets3t.service.model.cloudfront.CacheBehavior b) {
		if (b == null)
			return null;
		Distribution d = new Distribution();
		d.pathPattern = b.getPathPattern();
		d.targetOriginId = b.getTargetOriginId();
		d.targetOrigin = d.targetOriginId;
		d.forwardQueryString = b.isForwardQueryString();
		d.trustedSigners = b.getTrustedSignerAwsAccountNumbers();
		d.viewerProtocolPolicy = b.getViewerProtocolPolicy();
		d.minTtl = b.getMinTTL();
		return d;
	}

	private static org.jets3t.service.model.cloudfront.CacheBehavior toLib(Distribution d) {
		if (d == null)
			return null;
		return new org.jets3t.service.model.cloudfront.CacheBehavior(d.pathPattern, d.getTargetOriginId(),
				d.forwardQueryString, d.trustedSigners == null ? new String[0] : d.trustedSigners,
				d.viewerProtocolPolicy == null ? ViewerProtocolPolicy.ALLOW_ALL : d.viewerProtocolPolicy, d.minTtl);
	}

	private static DistributionConfig toConfig(org.jets3t.service.model.cloudfront.DistributionConfig c) {
		Origin[] origins = new Origin[c.getOrigins() == null ? 0 : c.getOrigins().length];
		for (int i = 0; i < origins.length; i++)
			origins[i] = toOrigin(c.getOrigins()[i]);
		LoggingSettings logging = null;
		if (c.getLoggingStatus() != null)
			logging = new LoggingSettings(c.getLoggingStatus().getBucket(), c.getLoggingStatus().getPrefix());
		DistributionConfig result;
		if (c.isStreamingDistributionConfig()) {
			result = new StreamingConfig(origins, c.getCallerReference(), c.getCNAMEs(), c.getComment(),
					c.isEnabled(), logging, c.getTrustedSignerAwsAccountNumbers());
		} else {
			org.jets3t.service.model.cloudfront.CacheBehavior[] cbs = c.getCacheBehaviors();
			Distribution[] behaviors = new Distribution[cbs == null ? 0 : cbs.length];
			for (int i = 0; i < behaviors.length; i++)
				behaviors[i] = toBehavior(cbs[i]);
			result = new DistributionConfig(origins, c.getCallerReference(), c.getCNAMEs(), c.getComment(),
					c.isEnabled(), logging, c.getDefaultRootObject(), toBehavior(c.getDefaultCacheBehavior()),
					behaviors);
		}
		result.etag = c.getEtag();
		return result;
	}

	private static org.jets3t.service.model.cloudfront.DistributionConfig toLib(DistributionConfig c) {
		org.jets3t.service.model.cloudfront.Origin[] origins = new org.jets3t.service.model.cloudfront.Origin[c.origins == null
				? 0 : c.origins.length];
		for (int i = 0; i < origins.length; i++)
			origins[i] = toLib(c.origins[i]);
		LoggingStatus logging = null;
		if (c.logging != null && c.logging.isEnabled())
			logging = new LoggingStatus(c.logging.bucket, c.logging.prefix);
		String callerRef = c.callerReference != null ? c.callerReference : newCallerReference();
		org.jets3t.service.model.cloudfront.DistributionConfig result;
		if (c instanceof StreamingConfig) {
			result = new StreamingDistributionConfig(origins, callerRef, c.cnames, c.comment, c.enabled, logging,
					((StreamingConfig) c).signers == null ? new String[0] : ((StreamingConfig) c).signers);
		} else {
			org.jets3t.service.model.cloudfront.CacheBehavior[] behaviors = new org.jets3t.service.model.cloudfront.CacheBehavior[c.cacheBehaviors == null
					? 0 : c.cacheBehaviors.length];
			for (int i = 0; i < behaviors.length; i++)
				behaviors[i] = toLib(c.cacheBehaviors[i]);
			org.jets3t.service.model.cloudfront.CacheBehavior def = toLib(c.defaultCacheBehavior);
			if (def == null) {
				// every distribution needs a default behaviour: to the first origin
				def = new org.jets3t.service.model.cloudfront.CacheBehavior();
				def.setViewerProtocolPolicy(ViewerProtocolPolicy.ALLOW_ALL);
				def.setTrustedSignerAwsAccountNumbers(new String[0]);
				if (origins.length > 0)
					def.setTargetOriginId(origins[0].getId());
			}
			result = new org.jets3t.service.model.cloudfront.DistributionConfig(origins, callerRef, c.cnames,
					c.comment, c.enabled, logging, c.defaultRootObject, def, behaviors);
		}
		if (c.etag != null)
			result.setEtag(c.etag);
		return result;
	}
}

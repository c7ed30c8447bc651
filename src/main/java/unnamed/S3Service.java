package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.CredentialsProvider;
import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.ServiceException;
import org.jets3t.service.StorageObjectsChunk;
import org.jets3t.service.acl.CanonicalGrantee;
import org.jets3t.service.acl.EmailAddressGrantee;
import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.GroupGrantee;
import org.jets3t.service.acl.gs.AllAuthenticatedUsersGrantee;
import org.jets3t.service.acl.gs.AllUsersGrantee;
import org.jets3t.service.acl.gs.GSAccessControlList;
import org.jets3t.service.acl.gs.UserByEmailAddressGrantee;
import org.jets3t.service.acl.gs.UserByIdGrantee;
import org.jets3t.service.impl.rest.httpclient.GoogleStorageService;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.impl.rest.httpclient.RestStorageService;
import org.jets3t.service.model.GSBucketLoggingStatus;
import org.jets3t.service.model.GSWebsiteConfig;
import org.jets3t.service.model.MultipartCompleted;
import org.jets3t.service.model.S3BucketLoggingStatus;
import org.jets3t.service.model.StorageBucket;
import org.jets3t.service.model.StorageBucketLoggingStatus;
import org.jets3t.service.model.StorageObject;
import org.jets3t.service.model.StorageOwner;
import org.jets3t.service.security.GSCredentials;
import org.jets3t.service.security.ProviderCredentials;
import org.jets3t.service.utils.RestUtils;
import org.jets3t.service.utils.ServiceUtils;

/**
 * The storage service of an S3 or Google Storage site: a jets3t RestS3Service (or
 * GoogleStorageService for Google Storage sites) configured from the site, with the results
 * converted into the program's models. Every failure is an {@link S3Exception}.
 */
public class S3Service {
	private static final Log log = LogFactory.getLog(S3Service.class);

	private final ProviderCredentials credentials;
	private final String applicationDescription;
	private final CredentialsProvider credentialsProvider;
	private final boolean gcs;
	private Jets3tProperties properties;
	private RestStorageService service;
	private boolean requesterPays;
	private TransferProgress progressMonitor;

	public S3Service(AwsCredentials credentials, String applicationDescription, CredentialsProvider credentialsProvider,
		Jets3tProperties properties, Site site) throws S3Exception {
		this.gcs = site != null && site.isGcs();
		ProviderCredentials creds = credentials;
		if (credentials == null || credentials.getAccessKey() == null || credentials.getAccessKey().length() == 0) {
			creds = null; // anonymous access to public buckets
		} else if (gcs) {
			creds = new GSCredentials(credentials.getAccessKey(), credentials.getSecretKey());
		}
		this.credentials = creds;
		this.applicationDescription = applicationDescription;
		this.credentialsProvider = credentialsProvider;
		this.properties = properties != null ? properties : ClientConfigFactory.create(ClientConfig.DEFAULT);
		if (site != null) {
			PolicyUtil.applySite(this.properties, site);
		}
		build();
	}

	private void build() throws S3Exception {
		try {
			if (gcs) {
				service = new GoogleStorageService(credentials, applicationDescription, credentialsProvider, properties);
			} else {
				RestS3Service s3 = new RestS3Service(credentials, applicationDescription, credentialsProvider, properties);
				if (credentials instanceof AwsSessionCredentials) {
					s3.setDevPayUserToken(((AwsSessionCredentials) credentials).userToken);
					s3.setDevPayProductToken(((AwsSessionCredentials) credentials).productToken);
				}
				s3.setRequesterPaysEnabled(requesterPays);
				service = s3;
			}
			UrlSigningSession.opened();
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	private RestS3Service s3() throws S3Exception {
		if (!(service instanceof RestS3Service)) {
			throw new S3Exception("Operation is not supported by Google Storage");
		}
		return (RestS3Service) service;
	}

	// ---- configuration

	public Jets3tProperties getConfiguration() {
		return properties;
	}

	/** Uses new client properties (the service is rebuilt). */
	public void setConfiguration(Jets3tProperties properties) throws S3Exception {
		if (properties == null || properties == this.properties && service != null) {
			return;
		}
		this.properties = properties;
		RestStorageService old = service;
		build();
		try {
			old.shutdown();
			UrlSigningSession.closed();
		} catch (ServiceException e) {
			log.debug("shutdown of the previous service failed", e);
		}
	}

	/** Upload progress goes to this monitor (null: none). */
	public void setProgressMonitor(TransferProgress monitor) {
		progressMonitor = monitor;
	}

	public String getHeaderPrefix() {
		return service.getRestHeaderPrefix();
	}

	public void setRequesterPaysEnabled(boolean enabled) {
		requesterPays = enabled;
		if (service instanceof RestS3Service) {
			((RestS3Service) service).setRequesterPaysEnabled(enabled);
		}
	}

	public void shutdown() throws S3Exception {
		try {
			service.shutdown();
			UrlSigningSession.closed();
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- buckets

	public ObjectUtil[] listBuckets() throws S3Exception {
		try {
			StorageBucket[] buckets = service.listAllBuckets();
			ObjectUtil[] result = new ObjectUtil[buckets.length];
			for (int i = 0; i < buckets.length; i++) {
				result[i] = ObjectUtil.from(buckets[i]);
			}
			return result;
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public boolean isBucketAccessible(String bucketName) throws S3Exception {
		try {
			return service.isBucketAccessible(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/** Creates a bucket in a location (null: the default one) with an ACL (null or DEFAULT: private). */
	public void createBucket(String bucketName, String location, AccessControlList acl) throws S3Exception {
		try {
			if (gcs) {
				((GoogleStorageService) service).createBucket(bucketName, location, toServiceAcl(acl, null, null));
			} else {
				s3().createBucket(bucketName, location, toServiceAcl(acl, null, null));
			}
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void deleteBucket(ObjectUtil bucket) throws S3Exception {
		try {
			service.deleteBucket(bucket.name);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/** Location constraint of a bucket (null or "" for the default location). */
	public String getBucketLocation(String bucketName) throws S3Exception {
		try {
			return gcs ? ((GoogleStorageService) service).getBucketLocation(bucketName) : s3().getBucketLocation(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public Owner getAccountOwner() throws S3Exception {
		try {
			return S3Owner.from(service.getAccountOwner());
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- objects

	public ListingPage listObjectsChunked(String bucketName, String prefix, String delimiter, long maxListingLength,
		String priorLastKey) throws S3Exception {
		try {
			StorageObjectsChunk chunk = service.listObjectsChunked(bucketName, prefix, delimiter, maxListingLength, priorLastKey);
			StorageObject[] objects = chunk.getObjects();
			ObjectMetadata[] result = new ObjectMetadata[objects.length];
			for (int i = 0; i < objects.length; i++) {
				result[i] = new ObjectMetadata().copyFrom(objects[i]);
			}
			return new ListingPage(result, chunk.getCommonPrefixes(), chunk.getPriorLastKey());
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public S3ObjectRequest[] listObjects(String bucketName, String prefix, String delimiter) throws S3Exception {
		try {
			StorageObject[] objects = service.listObjects(bucketName, prefix, delimiter);
			S3ObjectRequest[] result = new S3ObjectRequest[objects.length];
			for (int i = 0; i < objects.length; i++) {
				result[i] = (S3ObjectRequest) new S3ObjectRequest(objects[i].getKey()).copyFrom(objects[i]);
			}
			return result;
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public ObjectMetadata getObjectDetails(String bucketName, String key) throws S3Exception {
		try {
			return new ObjectMetadata().copyFrom(service.getObjectDetails(bucketName, key));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/**
	 * Gets an object with its data stream, from byte rangeStart to byte rangeEnd (inclusive;
	 * null or negative: to the end).
	 */
	public S3ObjectRequest getObject(ObjectUtil bucket, String key, Calendar ifModifiedSince, Calendar ifUnmodifiedSince,
		String[] ifMatchTags, String[] ifNoneMatchTags, Long rangeStart, Long rangeEnd) throws S3Exception {
		try {
			if (rangeStart != null && rangeStart.longValue() <= 0 && (rangeEnd == null || rangeEnd.longValue() < 0)) {
				rangeStart = null;
			}
			if (rangeEnd != null && rangeEnd.longValue() < 0) {
				rangeEnd = null;
			}
			StorageObject object = service.getObject(bucket.name, key, ifModifiedSince, ifUnmodifiedSince, ifMatchTags,
				ifNoneMatchTags, rangeStart, rangeEnd);
			S3ObjectRequest result = (S3ObjectRequest) new S3ObjectRequest(bucket, key).copyFrom(object);
			result.setDataInputStream(object.getDataInputStream());
			return result;
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void putObject(ObjectUtil bucket, ObjectMetadata object) throws S3Exception {
		putObject(bucket.name, object);
	}

	public void putObject(String bucketName, ObjectMetadata object) throws S3Exception {
		try {
			object.setAcl(toServiceAcl(object.getAcl(), bucketName, object.getKey()));
			monitorData(object);
			service.putObject(bucketName, object);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void deleteObject(ObjectUtil bucket, String key) throws S3Exception {
		try {
			service.deleteObject(bucket.name, key);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public Map copyObject(String sourceBucket, String sourceKey, String targetBucket, ObjectMetadata target,
		boolean replaceMetadata) throws S3Exception {
		try {
			target.setAcl(toServiceAcl(target.getAcl(), targetBucket, target.getKey()));
			return service.copyObject(sourceBucket, sourceKey, targetBucket, target, replaceMetadata);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public Map moveObject(String sourceBucket, String sourceKey, String targetBucket, ObjectMetadata target,
		boolean replaceMetadata) throws S3Exception {
		try {
			target.setAcl(toServiceAcl(target.getAcl(), targetBucket, target.getKey()));
			return service.moveObject(sourceBucket, sourceKey, targetBucket, target, replaceMetadata);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/** Replaces the metadata of an object (by copying it onto itself). */
	public Map updateObjectMetadata(String bucketName, ObjectMetadata object) throws S3Exception {
		try {
			return service.updateObjectMetadata(bucketName, object);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- URLs

	/** Plain (unsigned) URL of an object. */
	public String getObjectUrl(String bucketName, String key) {
		String endpointKey = gcs ? "gsservice.gs-endpoint" : "s3service.s3-endpoint";
		boolean https = this.service.isHttpsOnly();
		int port = properties.getIntProperty(endpointKey + (https ? "-https-port" : "-http-port"), https ? 443 : 80);
		boolean pathStyle = isPathStyle(bucketName);
		String host = ServiceUtils.generateS3HostnameForBucket(bucketName, pathStyle, this.service.getEndpoint());
		if (port != (https ? 443 : 80)) {
			host += ":" + port;
		}
		String path = properties.getStringProperty(endpointKey + "-virtual-path", "") + (pathStyle ? "/" + bucketName : "") + "/"
			+ RestUtils.encodeUrlPath(key, "/");
		return (https ? "https://" : "http://") + host + path;
	}

	/** True if the bucket is addressed in the path rather than in the host name. */
	private boolean isPathStyle(String bucketName) {
		return properties.getBoolProperty((gcs ? "gsservice." : "s3service.") + "disable-dns-buckets", false)
			|| !ServiceUtils.isBucketNameValidDNSName(bucketName);
	}

	/** Pre-signed GET URL of an S3 object that is valid until the expiry date. */
	public String createSignedUrl(String bucketName, String key, Date expiry, boolean https) {
		try {
			return s3().createSignedUrl("GET", bucketName, key, null, null, expiry.getTime() / 1000, false, https,
				isPathStyle(bucketName));
		} catch (S3Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	// ---- access control

	public AccessControlList getBucketAcl(ObjectUtil bucket) throws S3Exception {
		try {
			return toProgramAcl(service.getBucketAcl(bucket.name));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public AccessControlList getObjectAcl(ObjectUtil bucket, String key) throws S3Exception {
		try {
			return toProgramAcl(service.getObjectAcl(bucket.name, key));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void putBucketAcl(String bucketName, AccessControlList acl) throws S3Exception {
		try {
			org.jets3t.service.acl.AccessControlList serviceAcl = toServiceAcl(acl, bucketName, null);
			if (serviceAcl.isCannedRestACL()) {
				serviceAcl = privateAcl(service.getBucketAcl(bucketName).getOwner());
			}
			service.putBucketAcl(bucketName, serviceAcl);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void putObjectAcl(String bucketName, String key, AccessControlList acl) throws S3Exception {
		try {
			org.jets3t.service.acl.AccessControlList serviceAcl = toServiceAcl(acl, bucketName, key);
			if (serviceAcl.isCannedRestACL()) {
				serviceAcl = privateAcl(service.getObjectAcl(bucketName, key).getOwner());
			}
			service.putObjectAcl(bucketName, key, serviceAcl);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/** An ACL that grants the owner full control and nobody else anything. */
	private org.jets3t.service.acl.AccessControlList privateAcl(StorageOwner owner) {
		org.jets3t.service.acl.AccessControlList acl = gcs ? new GSAccessControlList() : new org.jets3t.service.acl.AccessControlList();
		acl.setOwner(owner);
		acl.grantPermission(gcs ? new UserByIdGrantee(owner.getId()) : new CanonicalGrantee(owner.getId()),
			org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL);
		return acl;
	}

	private static AccessControlList toProgramAcl(org.jets3t.service.acl.AccessControlList acl) {
		if (acl == null) {
			return null;
		}
		AccessControlList result = new AccessControlList();
		result.setOwner(acl.getOwner());
		result.grantAllPermissions(acl.getGrantAndPermissions());
		return result;
	}

	/**
	 * The ACL to send: null or DEFAULT becomes the canned private ACL; for Google Storage the
	 * grants are converted to Google Storage grantees (an empty user id: the account owner).
	 */
	private org.jets3t.service.acl.AccessControlList toServiceAcl(org.jets3t.service.acl.AccessControlList acl,
		String bucketName, String key) throws S3Exception {
		if (acl == null || acl == AccessControlList.DEFAULT) {
			return gcs ? GSAccessControlList.REST_CANNED_PRIVATE : org.jets3t.service.acl.AccessControlList.REST_CANNED_PRIVATE;
		}
		if (!gcs || acl instanceof GSAccessControlList || acl.isCannedRestACL()) {
			return acl;
		}
		GSAccessControlList result = new GSAccessControlList();
		StorageOwner owner = acl.getOwner();
		if (owner == null || owner.getId() == null || owner.getId().length() == 0) {
			owner = getAccountOwner();
		}
		result.setOwner(owner);
		for (GrantAndPermission gp : acl.getGrantAndPermissions()) {
			result.grantPermission(toGsGrantee(gp.getGrantee(), owner), gp.getPermission());
		}
		return result;
	}

	private static GranteeInterface toGsGrantee(GranteeInterface g, StorageOwner owner) {
		if (g.getClass().getName().startsWith("org.jets3t.service.acl.gs.") || g instanceof EntryType) {
			if (g instanceof UserByIdGrantee && (g.getIdentifier() == null || g.getIdentifier().length() == 0)) {
				return new UserByIdGrantee(owner.getId());
			}
			return g;
		}
		if (g instanceof CanonicalGrantee) {
			String id = g.getIdentifier();
			return new UserByIdGrantee(id == null || id.length() == 0 ? owner.getId() : id);
		}
		if (g instanceof EmailAddressGrantee) {
			return new UserByEmailAddressGrantee(g.getIdentifier());
		}
		if (GroupGrantee.AUTHENTICATED_USERS.equals(g)) {
			return new AllAuthenticatedUsersGrantee();
		}
		if (GroupGrantee.ALL_USERS.equals(g)) {
			return new AllUsersGrantee();
		}
		return g;
	}

	// ---- logging

	public S3LoggingStatus getBucketLoggingStatus(String bucketName) throws S3Exception {
		try {
			StorageBucketLoggingStatus status = gcs ? ((GoogleStorageService) service).getBucketLoggingStatus(bucketName)
				: s3().getBucketLoggingStatus(bucketName);
			if (status == null || !status.isLoggingEnabled()) {
				return gcs ? new GcsLoggingConfig() : new S3LoggingConfig();
			}
			return gcs ? new GcsLoggingConfig(status.getTargetBucketName(), status.getLogfilePrefix())
				: new S3LoggingConfig(status.getTargetBucketName(), status.getLogfilePrefix());
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/**
	 * Turns logging of a bucket on (a target bucket is set) or off; with updateTargetAcl the
	 * log delivery group gets write access to the target bucket.
	 */
	public void setBucketLoggingStatus(String bucketName, S3LoggingStatus status, boolean updateTargetAcl) throws S3Exception {
		boolean enabled = status != null && status.isEnabled();
		String target = enabled ? status.getTargetBucket() : null;
		String prefix = enabled && status.prefix != null ? status.prefix : "";
		try {
			if (gcs) {
				((GoogleStorageService) service).setBucketLoggingStatus(bucketName,
					enabled ? new GSBucketLoggingStatus(target, prefix) : new GSBucketLoggingStatus());
			} else {
				s3().setBucketLoggingStatus(bucketName,
					enabled ? new S3BucketLoggingStatus(target, prefix) : new S3BucketLoggingStatus(), updateTargetAcl && enabled);
			}
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- bucket policy, requester pays, lifecycle, website (S3)

	public String getBucketPolicy(String bucketName) throws S3Exception {
		try {
			return s3().getBucketPolicy(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void setBucketPolicy(String bucketName, String policy) throws S3Exception {
		try {
			s3().setBucketPolicy(bucketName, policy);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void deleteBucketPolicy(String bucketName) throws S3Exception {
		try {
			s3().deleteBucketPolicy(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public boolean isRequesterPaysBucket(String bucketName) throws S3Exception {
		try {
			return s3().isRequesterPaysBucket(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void setRequesterPaysBucket(String bucketName, boolean enabled) throws S3Exception {
		try {
			s3().setRequesterPaysBucket(bucketName, enabled);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public LifecycleConfig getLifecycleConfig(String bucketName) throws S3Exception {
		try {
			return LifecycleConfig.from(s3().getLifecycleConfig(bucketName));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void setLifecycleConfig(String bucketName, LifecycleConfig config) throws S3Exception {
		try {
			s3().setLifecycleConfig(bucketName, config.toJets3t());
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void deleteLifecycleConfig(String bucketName) throws S3Exception {
		try {
			s3().deleteLifecycleConfig(bucketName);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public WebsiteConfig getWebsiteConfig(String bucketName) throws S3Exception {
		try {
			return WebsiteConfig.from(gcs ? ((GoogleStorageService) service).getWebsiteConfig(bucketName)
				: s3().getWebsiteConfig(bucketName));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void setWebsiteConfig(String bucketName, WebsiteConfig config) throws S3Exception {
		try {
			if (gcs) {
				((GoogleStorageService) service).setWebsiteConfig(bucketName,
					new GSWebsiteConfig(config.indexDocument, config.errorDocument));
			} else {
				s3().setWebsiteConfig(bucketName, config);
			}
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void deleteWebsiteConfig(String bucketName) throws S3Exception {
		try {
			if (gcs) {
				((GoogleStorageService) service).deleteWebsiteConfig(bucketName);
			} else {
				s3().deleteWebsiteConfig(bucketName);
			}
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- multipart uploads (S3)

	public MultipartUpload multipartStartUpload(String bucketName, String key, Map<String, Object> metadata,
		org.jets3t.service.acl.AccessControlList acl, String storageClass) throws S3Exception {
		Map<String, Object> headers = new HashMap<String, Object>(metadata);
		headers.remove("Content-Length");
		headers.remove("Content-MD5");
		try {
			org.jets3t.service.model.MultipartUpload upload = s3().multipartStartUpload(bucketName, key, headers,
				toServiceAcl(acl, bucketName, key), storageClass);
			return new MultipartUpload(upload.getUploadId(), bucketName, key);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public MultipartPart multipartUploadPart(MultipartUpload upload, Integer partNumber, S3ObjectRequest part) throws S3Exception {
		try {
			monitorData(part);
			return MultipartPart.from(s3().multipartUploadPart(upload, partNumber, part));
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	/** Completes an upload with the parts the service has received. */
	public MultipartResult multipartCompleteUpload(MultipartUpload upload) throws S3Exception {
		try {
			MultipartCompleted done = s3().multipartCompleteUpload(upload);
			return new MultipartResult(done.getLocation(), done.getBucketName(), done.getObjectKey(), done.getEtag(), null);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	public void multipartAbortUpload(MultipartUpload upload) throws S3Exception {
		try {
			s3().multipartAbortUpload(upload);
		} catch (ServiceException e) {
			throw S3Exception.wrap(e);
		}
	}

	// ---- progress

	/** Reports the bytes read from the object's data to the progress monitor, if there is one. */
	private void monitorData(StorageObject object) throws ServiceException {
		TransferProgress monitor = progressMonitor;
		if (monitor != null && (object.getDataInputFile() != null || object.getDataInputStream() != null)) {
			object.setDataInputStream(new ProgressInputStream(object.getDataInputStream(), monitor));
		}
	}

	/** Counts the bytes read and reports the count; a canceled transfer fails the read. */
	private static final class ProgressInputStream extends FilterInputStream {
		private final TransferProgress monitor;
		private long count;
		private long mark;

		ProgressInputStream(InputStream in, TransferProgress monitor) {
			super(in);
			this.monitor = monitor;
		}

		private void report(long n) throws IOException {
			if (n > 0) {
				count += n;
			}
			try {
				monitor.advance(count);
			} catch (UserCanceledException e) {
				throw new InterruptedIOException("Transfer canceled");
			}
		}

		@Override
		public int read() throws IOException {
			int b = in.read();
			report(b < 0 ? 0 : 1);
			return b;
		}

		@Override
		public int read(byte[] buf, int off, int len) throws IOException {
			int n = in.read(buf, off, len);
			report(n);
			return n;
		}

		@Override
		public synchronized void mark(int limit) {
			in.mark(limit);
			mark = count;
		}

		@Override
		public synchronized void reset() throws IOException {
			in.reset();
			count = mark;
		}
	}
}

package unnamed;

/**
 * Client session of a Google Storage site (types 10 and 11). It works like the S3 client;
 * its {@link S3Service} talks to Google Storage through jets3t's GoogleStorageService because
 * the site is a Google Storage site (endpoint, HMAC interoperable keys, ACLs with Google
 * Storage grantees).
 */
public class S3FileSystem extends S3FileSystem2 {
}

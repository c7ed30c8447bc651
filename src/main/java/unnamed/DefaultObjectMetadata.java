package unnamed;

/**
 * A new object to be uploaded to an S3 bucket.
 */
public class DefaultObjectMetadata extends S3ObjectRequest {
	public DefaultObjectMetadata(String key) {
		super(key);
	}
}

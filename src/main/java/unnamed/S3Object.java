package unnamed;

/**
 * A new object to be uploaded to a Google Storage bucket.
 */
public class S3Object extends S3ObjectRequest {
	public S3Object(String key) {
		super(key);
	}
}

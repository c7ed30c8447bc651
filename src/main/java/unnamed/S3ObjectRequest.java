package unnamed;

/**
 * An S3 object as sent to or received from the service: upload, copy and download requests.
 */
public class S3ObjectRequest extends ObjectMetadata {
	public S3ObjectRequest(String key) {
		super(key);
	}

	public S3ObjectRequest(ObjectUtil bucket, String key) {
		super(key);
		if (bucket != null) {
			setBucketName(bucket.name);
		}
	}
}

package unnamed;

/**
 * Result of a completed multipart upload.
 */
public class MultipartResult {
	public final String location;
	/** S3 bucket name; for Glacier the upload id. */
	public final String bucketName;
	public final String key;
	/** S3 ETag; for Glacier the archive description. */
	public final String etag;
	/** Glacier archive id, null for S3. */
	public final String archiveId;

	public MultipartResult(String location, String bucketName, String key, String etag, String archiveId) {
		this.location = location;
		this.bucketName = bucketName;
		this.key = key;
		this.etag = etag;
		this.archiveId = archiveId;
	}
}

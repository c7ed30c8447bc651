package unnamed;

/**
 * A multipart upload in progress: its id and where it goes (S3 bucket and key, or Glacier
 * vault and archive name).
 */
public class MultipartUpload extends org.jets3t.service.model.MultipartUpload {
	public final String uploadId;
	/** S3 bucket name; for Glacier the vault name. */
	public final String bucketName;
	public final String vaultName;
	/** S3 object key; for Glacier the archive name. */
	public final String objectKey;
	public final String key;

	public MultipartUpload(String uploadId, String bucketName, String objectKey) {
		super(uploadId, bucketName, objectKey);
		this.uploadId = uploadId;
		this.bucketName = bucketName;
		this.vaultName = bucketName;
		this.objectKey = objectKey;
		this.key = objectKey;
	}
}

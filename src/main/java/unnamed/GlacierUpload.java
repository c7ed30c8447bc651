package unnamed;

/**
 * A Glacier multipart upload, with the queue item that keeps the SHA-256 hashes of the file's
 * 1 MiB chunks, so that a part's tree hash need not be computed again when it is resent.
 */
public final class GlacierUpload extends MultipartUpload {

	/** The chunk hashes of the uploaded file; null when the part data is to be hashed. */
	MultiUploadRoot parts;

	public GlacierUpload(String uploadId, String vaultName, String key) {
		super(uploadId, vaultName, key);
	}
}

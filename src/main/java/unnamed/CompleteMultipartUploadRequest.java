package unnamed;

/**
 * Request to complete a multipart upload (the SDK's CompleteMultipartUploadRequest).
 */
final class CompleteMultipartUploadRequest {
	String accountId;
	String vaultName;
	String uploadId;
	String archiveSize;
	/** Tree hash of the whole archive, in hex. */
	String checksum;
}

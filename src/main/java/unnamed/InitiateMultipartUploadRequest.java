package unnamed;

/**
 * Request to start a multipart upload (the SDK's InitiateMultipartUploadRequest).
 */
final class InitiateMultipartUploadRequest {
	String accountId;
	String vaultName;
	String archiveDescription;
	/** Part size in bytes: a power of two times 1 MiB. */
	String partSize;
}

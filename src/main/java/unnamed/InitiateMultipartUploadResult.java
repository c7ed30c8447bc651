package unnamed;

/**
 * Result of starting a multipart upload (the SDK's InitiateMultipartUploadResult).
 */
final class InitiateMultipartUploadResult {
	String uploadId;
	String location;
}

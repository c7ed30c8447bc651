package unnamed;

/**
 * Result of a completed multipart upload (the SDK's CompleteMultipartUploadResult).
 */
final class CompleteMultipartUploadResult {
	String archiveId;
	String location;
	String checksum;
}

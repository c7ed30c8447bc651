package unnamed;

/**
 * Result of an archive upload (the SDK's UploadArchiveResult).
 */
final class UploadArchiveResult {
	String archiveId;
	String checksum;
	String location;
}

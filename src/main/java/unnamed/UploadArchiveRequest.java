package unnamed;

import java.io.InputStream;

/**
 * Request to upload an archive (the SDK's UploadArchiveRequest).
 */
final class UploadArchiveRequest {
	String accountId;
	String vaultName;
	/** The archive description. */
	String description;
	/** SHA-256 tree hash of the body, in hex. */
	String checksum;
	InputStream body;
	Long contentLength;
}

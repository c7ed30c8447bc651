package unnamed;

import java.io.InputStream;

/**
 * Request to upload one part (the SDK's UploadMultipartPartRequest).
 */
final class UploadMultipartPartRequest {
	String accountId;
	String vaultName;
	String uploadId;
	/** Tree hash of the part, in hex. */
	String checksum;
	/** Content range of the part, "bytes start-end/*". */
	String range;
	InputStream body;
}

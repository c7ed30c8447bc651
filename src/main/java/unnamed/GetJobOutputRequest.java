package unnamed;

/**
 * Request of a completed job's output (the SDK's GetJobOutputRequest).
 */
final class GetJobOutputRequest {
	String accountId;
	String vaultName;
	String jobId;
	/** HTTP byte range, e.g. "bytes=1024-", or null for all. */
	String range;
}

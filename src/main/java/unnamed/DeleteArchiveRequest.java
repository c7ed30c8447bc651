package unnamed;

/**
 * Request to delete an archive (the SDK's DeleteArchiveRequest).
 */
final class DeleteArchiveRequest {
	String accountId;
	String vaultName;
	String archiveId;
}

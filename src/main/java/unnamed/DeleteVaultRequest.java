package unnamed;

/**
 * Request to delete an empty vault (the SDK's DeleteVaultRequest).
 */
final class DeleteVaultRequest {
	String accountId;
	String vaultName;
}

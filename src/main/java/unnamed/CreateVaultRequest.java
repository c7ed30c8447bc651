package unnamed;

/**
 * Request to create a vault (the SDK's CreateVaultRequest).
 */
final class CreateVaultRequest {
	String accountId;
	String vaultName;
}

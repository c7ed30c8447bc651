package unnamed;

/**
 * A vault as listed by Glacier (the SDK's DescribeVaultOutput).
 */
final class InventoryItem {
	String name;
	/** ISO 8601 date, e.g. 2012-03-20T17:03:43.221Z. */
	String creationDate;
	/** Size in bytes as of the last inventory. */
	Long size;
	Long numberOfArchives;
	String lastInventoryDate;
	String vaultArn;
}

package unnamed;

/**
 * Request of a vault list (the SDK's ListVaultsRequest): account (null or "-" for the credentials' own) and the marker where a previous page ended.
 */
final class ListVaultsRequest {
	String accountId;
	String marker;
}

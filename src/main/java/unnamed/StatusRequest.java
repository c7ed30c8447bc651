package unnamed;

/**
 * Request of a job's status (the SDK's DescribeJobRequest).
 */
final class StatusRequest {
	String accountId;
	String vaultName;
	String jobId;
}

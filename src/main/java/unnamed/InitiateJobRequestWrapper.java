package unnamed;

/**
 * Request to start a job on a vault (the SDK's InitiateJobRequest); the job itself is described by {@link #jobParameters}.
 */
final class InitiateJobRequestWrapper {
	String accountId;
	String vaultName;
	InitiateJobRequest jobParameters;
}

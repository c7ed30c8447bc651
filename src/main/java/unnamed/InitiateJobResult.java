package unnamed;

/**
 * Result of starting a job (the SDK's InitiateJobResult).
 */
final class InitiateJobResult {
	String jobId;
	String location;
}

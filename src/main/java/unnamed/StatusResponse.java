package unnamed;

/**
 * Status of a job (the SDK's DescribeJobResult): status is InProgress, Succeeded or Failed (the SDK's StatusCode).
 */
final class StatusResponse {
	String status;
	Boolean finished;
	String statusMessage;
}

package unnamed;

/**
 * Thrown when a command on the session is aborted or fails at the protocol level.
 */
public class AbortException extends CloudFrontException {
	public AbortException(String message) {
		super(message);
	}
}

package unnamed;

/**
 * The host-key store cannot be used.
 */
public class HostKeyException extends Exception {
	public HostKeyException(String message) {
		super(message);
	}
}

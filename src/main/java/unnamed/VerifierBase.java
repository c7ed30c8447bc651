package unnamed;

/**
 * Decides whether to accept a server's host key.
 */
public interface VerifierBase {
	/** @return true if the connection to host may go on with this key */
	boolean verify(String host, HostKey key);
}

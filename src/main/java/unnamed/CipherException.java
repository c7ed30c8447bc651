package unnamed;

/**
 * Thrown by {@link PasswordCipher} when a text cannot be encrypted or decrypted, in particular when
 * a stored password is decrypted with the wrong key (a wrong master password).
 */
public class CipherException extends Exception {
	private static final long serialVersionUID = 1L;

	public CipherException(String message) {
		super(message);
	}

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}
}

package unnamed;

/**
 * A value given for a licence (e.g. the e-mail address of its holder) is not valid.
 */
public class LicenseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}

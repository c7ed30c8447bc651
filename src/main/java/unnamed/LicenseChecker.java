package unnamed;

import java.util.regex.Pattern;

/**
 * Checks the e-mail address given for an evaluation licence before it is
 * sent to the licence server.
 */
public class LicenseChecker {
	/** name@domain.tld, without spaces; one @ only. */
	private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

	private final String email;

	public LicenseChecker(String email) {
		this.email = email;
	}

	/**
	 * @throws LicenseException when the address is not of the form name@domain.tld
	 */
	public void validate() {
		if (email == null || !ADDRESS.matcher(email.trim()).matches()) {
			throw new LicenseException("Invalid e-mail address: " + email);
		}
	}
}

package unnamed;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The licence that the last checked code describes (filled by
 * LicenseChecker2.verify), and the key that codes are signed with.
 */
public class License {
	/** Holder and e-mail address written in the code. */
	public String user = "";
	public String email = "";
	/** 0 single user, 1 multi-user, 2 site, 3 Enterprise evaluation, 4 Enterprise. */
	public byte type = -1;
	/** End of the licence in ms; Long.MAX_VALUE for a perpetual one. */
	public long expiry = 0;
	/** Domain name of this computer, checked for site licences of the vendor's own domain; null if unknown. */
	public String domain = null;
	/** True once a code passed the check. */
	public boolean valid = false;

	/**
	 * The secret that valid codes are signed with. It is the vendor's and is
	 * not known here: a random value, new at each start, stands in for it, so
	 * that no code can be made to pass the check.
	 */
	public final String key = new BigInteger(256, new SecureRandom()).toString(16);
}

package unnamed;

import org.jets3t.service.acl.EmailAddressGrantee;

/**
 * An S3 grantee given by e-mail address.
 */
public class UserEntry extends EmailAddressGrantee implements EntryType {
	public UserEntry(String email) {
		super(email);
	}
}

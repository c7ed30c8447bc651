package unnamed;

import org.jets3t.service.acl.gs.UserByEmailAddressGrantee;

/**
 * Google Storage grantee: a Google Storage user given by e-mail address.
 */
public class UserByEmailType extends UserByEmailAddressGrantee implements EntryType {
	public UserByEmailType() {
	}
}

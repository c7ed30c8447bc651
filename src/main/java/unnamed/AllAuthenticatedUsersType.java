package unnamed;

import org.jets3t.service.acl.gs.AllAuthenticatedUsersGrantee;

/**
 * Google Storage grantee: every signed-in Google user.
 */
public class AllAuthenticatedUsersType extends AllAuthenticatedUsersGrantee implements EntryType {
	public AllAuthenticatedUsersType() {
	}
}

package unnamed;

import org.jets3t.service.acl.gs.AllUsersGrantee;

/**
 * Google Storage grantee: everybody.
 */
public class AllUsersType extends AllUsersGrantee implements EntryType {
	public AllUsersType() {
	}
}

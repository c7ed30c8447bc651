package unnamed;

import org.jets3t.service.acl.gs.GroupByEmailAddressGrantee;

/**
 * Google Storage grantee: a Google group given by e-mail address.
 */
public class GroupByEmailType extends GroupByEmailAddressGrantee implements EntryType {
	public GroupByEmailType() {
	}
}

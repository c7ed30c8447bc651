package unnamed;

import org.jets3t.service.acl.gs.GroupByDomainGrantee;

/**
 * Google Storage grantee: all users of a Google Apps domain.
 */
public class GroupByDomainType extends GroupByDomainGrantee implements EntryType {
	public GroupByDomainType() {
	}
}

package unnamed;

import org.jets3t.service.acl.gs.GroupByIdGrantee;

/**
 * Google Storage grantee: a Google group given by id.
 */
public class GroupByIdType extends GroupByIdGrantee implements EntryType {
	public GroupByIdType() {
	}
}

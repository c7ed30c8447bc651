package unnamed;

import org.jets3t.service.acl.gs.UserByIdGrantee;

/**
 * Google Storage grantee: a Google Storage user given by id.
 */
public class KeyCredential extends UserByIdGrantee implements EntryType {
	public KeyCredential() {
	}

	public KeyCredential(String id) {
		super(id);
	}
}

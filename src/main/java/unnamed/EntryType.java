package unnamed;

import org.jets3t.service.acl.GranteeInterface;

/**
 * A kind of grantee that the permission editor can add to an ACL.
 */
public interface EntryType extends GranteeInterface {
}

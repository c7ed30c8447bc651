package unnamed;

import org.jets3t.service.acl.GrantAndPermission;
import org.jets3t.service.acl.GranteeInterface;
import org.jets3t.service.acl.Permission;

/**
 * One grant of an access control list: a grantee and a permission.
 */
public class AccessGrant extends GrantAndPermission {
	public final GranteeInterface grantee;
	public final Permission permission;

	public AccessGrant(GranteeInterface grantee, Permission permission) {
		super(grantee, permission);
		this.grantee = grantee;
		this.permission = permission;
	}
}

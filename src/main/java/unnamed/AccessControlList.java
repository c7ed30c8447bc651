package unnamed;

/**
 * Access control list of a bucket or object (jets3t's), plus {@link #DEFAULT}, the marker for
 * "no explicit ACL" (the service's private default), and {@link #grantAll}.
 */
public class AccessControlList extends org.jets3t.service.acl.AccessControlList {
	/** No explicit ACL: buckets and objects get the service's private default. */
	public static final AccessControlList DEFAULT = new AccessControlList();

	public void grantAll(AccessGrant[] grants) {
		grantAllPermissions(grants);
	}
}

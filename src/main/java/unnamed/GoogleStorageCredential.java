package unnamed;

/**
 * The Google Storage permission editor's model; Google Storage grants READ, WRITE or
 * FULL_CONTROL.
 */
public class GoogleStorageCredential extends FolderTarget {
	private static final org.jets3t.service.acl.Permission[] GS_PERMISSIONS = {
		org.jets3t.service.acl.Permission.PERMISSION_READ, org.jets3t.service.acl.Permission.PERMISSION_WRITE,
		org.jets3t.service.acl.Permission.PERMISSION_FULL_CONTROL};

	public GoogleStorageCredential() {
	}

	public GoogleStorageCredential(org.jets3t.service.acl.AccessControlList acl) {
		super(acl);
	}

	@Override
	protected org.jets3t.service.acl.Permission[] getPermissionTypes() {
		return GS_PERMISSIONS;
	}
}

package unnamed;

/**
 * The S3 permission editor's model: an ACL (owner and grants) that can be filled from the
 * server and applied to files, folders and buckets.
 */
public class FolderTarget extends S3Permission {
	public FolderTarget() {
	}

	public FolderTarget(org.jets3t.service.acl.AccessControlList acl) {
		super(acl);
	}
}

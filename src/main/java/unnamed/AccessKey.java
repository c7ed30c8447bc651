package unnamed;

/**
 * An S3 grantee entered by canonical user id in the permission editor.
 */
public class AccessKey extends Grantee {
	/** The id as entered (kept in step with the identifier). */
	public String id;

	public AccessKey(String id) {
		super(id);
		this.id = id;
	}

	@Override
	public String getIdentifier() {
		return id != null ? id : super.getIdentifier();
	}
}

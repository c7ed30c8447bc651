package unnamed;

/**
 * Owner of an S3 account, bucket or object: the jets3t owner with its id and display name
 * also readable as fields.
 */
public class S3Owner extends org.jets3t.service.model.S3Owner {
	public String id;
	public String displayName;

	public S3Owner() {
	}

	public S3Owner(String id, String displayName) {
		super(id, displayName);
		this.id = id;
		this.displayName = displayName;
	}

	@Override
	public void setId(String id) {
		super.setId(id);
		this.id = id;
	}

	@Override
	public void setDisplayName(String name) {
		super.setDisplayName(name);
		this.displayName = name;
	}

	/** Converts a jets3t owner (null stays null). */
	static Owner from(org.jets3t.service.model.StorageOwner owner) {
		if (owner == null || owner instanceof Owner) {
			return (Owner) owner;
		}
		return new Owner(owner.getId(), owner.getDisplayName());
	}
}

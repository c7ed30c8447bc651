package unnamed;

import java.util.Date;

/**
 * A storage bucket: name, location, creation date and owner.
 */
public class BucketBase extends FileEntry {
	public Owner owner;
	protected Date creationDate;

	public BucketBase(String name) {
		super(name, null);
	}

	public Date getCreationDate() {
		return creationDate;
	}
}

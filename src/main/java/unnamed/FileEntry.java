package unnamed;

/**
 * A top-level container of a cloud storage site: an S3 / Google Storage bucket or a Glacier
 * vault, with its name and (once loaded) its location.
 */
public class FileEntry {
	public String name;
	/** Location (region) constraint, null while unknown. */
	public String location;

	public FileEntry(String name, String location) {
		this.name = name;
		this.location = location;
	}
}

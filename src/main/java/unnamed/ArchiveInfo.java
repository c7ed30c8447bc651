package unnamed;

/**
 * What a store says about an archive it has taken: its archive id.
 */
public class ArchiveInfo {
	public String archiveId;
}

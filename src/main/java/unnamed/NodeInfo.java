package unnamed;

/**
 * The site a file node belongs to, as the file node sees it: what it is called, where it is and
 * how its paths are separated. Implemented by {@link BaseSite} (remote sites and the local computer).
 */
public interface NodeInfo {
	/** @return the id of the site ("0" is the local computer, "-1" an unknown site). */
	String getSiteId();

	/** @return the same as {@link #getSiteId()}. */
	String getId();

	/** @return the code written for this site into saved queues; the site id. */
	String getCode();

	/** @return the name shown to the user. */
	String getName();

	/** @return the name shown to the user. */
	String getDisplayName();

	/** @return the host name. */
	String getHost();

	/** @return the region end point; for Glacier sites this is the host. */
	String getRegion();

	/** @return the user name as entered. */
	String getUser();

	/** @return the separator of the paths of the site. */
	String getPathSeparator();

	/** @return the same as {@link #getPathSeparator()}. */
	String getSeparator();

	/** Records the directory now shown for this site (it goes to the end of the history). */
	void setDirectory(RemoteFile directory);
}

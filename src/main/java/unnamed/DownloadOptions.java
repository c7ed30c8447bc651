package unnamed;

/**
 * Options of one download: the remote file, its progress listener, an optional
 * byte range end, and the Glacier retrieval job to read from.
 */
public class DownloadOptions {
	public RemoteFile remoteFile;
	public RemoteFile2 listener;
	public String jobId;
	/** First byte to fetch (a part of a segmented download). */
	public long rangeStart;
	/** Last byte to fetch (inclusive), null for the whole object. */
	public Long rangeEnd;

	public Long getRangeEnd() {
		return rangeEnd;
	}
}

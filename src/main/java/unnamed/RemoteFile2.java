package unnamed;

/**
 * Receives the progress of a running transfer (also known as ProgressListener).
 */
public interface RemoteFile2 {
	/** @param bytes bytes transferred so far */
	void reportProgress(long bytes);
}

/*
 * Runs a RawDirectoryViewer on its own thread, so the raw listing of the stored directory, which
 * showRawContent fetches and writes to the status log, never blocks the caller.
 */
package unnamed;

/**
 * Background thread for fetching raw directory data.
 */
final class RawDirectoryThread extends Thread {

	private RawDirectoryViewer viewer = null;

	private RemoteFile directory = null;
	private RemoteFile parentDir = null;

	public RawDirectoryThread(FileListModel model, RawDirectoryViewer viewer,
			RemoteFile dir, RemoteFile parentDir) {
		this.viewer = viewer;
		this.directory = dir;
		this.parentDir = null;
	}

	@Override
	public final void run() {
		this.viewer.showRawContent(this.directory);
	}
}

package unnamed;

/**
 * Puts a new listing into a remote directory model on the event thread, unless
 * it was cancelled or a newer listing was started: the files are filtered,
 * shown, sorted, and the pane's saved selection restored when asked for.
 */
public class ContentsUpdateTask implements Runnable {
	private final RemoteDirectoryModel model;
	private final RemoteFile[] newFiles;
	private final RemoteFile[] oldFiles;
	private final int loaderId;
	private final boolean loaded;
	private volatile boolean cancelled;

	/**
	 * @param newFiles the listing to show
	 * @param oldFiles the listing it replaces
	 * @param loaderId the loader that produced it
	 * @param loaded true when read from the server (the pending folder is then done)
	 */
	public ContentsUpdateTask(RemoteDirectoryModel model, RemoteFile[] newFiles, int addStart, RemoteFile[] oldFiles,
			int removeStart, int loaderId, boolean loaded) {
		this.model = model;
		this.newFiles = newFiles;
		this.oldFiles = oldFiles;
		this.loaderId = loaderId;
		this.loaded = loaded;
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		model.listeners.remove(this);
		if (cancelled || loaderId != model.getLoaderId())
			return;
		if (newFiles != oldFiles)
			model.fileCache = newFiles;
		model.filterFileCache();
		model.notifyContentsChanged();
		model.startMonitor();
		if (loaded)
			model.clearPendingDir(null);
		if (model.restoreSelection) {
			model.restoreSelection = false;
			new SelectionTask(model).run();
		}
	}
}

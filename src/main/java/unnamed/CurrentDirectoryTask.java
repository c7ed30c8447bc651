package unnamed;

/**
 * Reads a folder again from the server, dropping its cached listing, and shows it.
 */
public class CurrentDirectoryTask implements Runnable {
	private final RemoteDirectoryModel model;
	private final FtpFile directory;

	public CurrentDirectoryTask(RemoteDirectoryModel model, FtpFile directory) {
		this.model = model;
		this.directory = directory;
	}

	public void run() {
		FileCache.getInstance().invalidate(directory);
		if (directory.equals(model.panel.getCurrentFile()))
			model.startLoader(true);
	}
}

package unnamed;

/**
 * Finds out whether a remote path is a folder or a file (through a session of
 * the model) and hands it to a callback.
 */
public class FileTaskThread extends Thread {
	private final RemoteDirectoryModel model;
	private final FileTaskCallback callback;
	private final FtpFile file;
	private final ProgressWindow progress;

	public FileTaskThread(RemoteDirectoryModel model, FileTaskCallback callback, FtpFile file, ProgressWindow progress) {
		super("Resolve " + file.getPath());
		this.model = model;
		this.callback = callback;
		this.file = file;
		this.progress = progress;
		setDaemon(true);
	}

	public void run() {
		FtpSession session = model.openSession(file, model.panel);
		if (session == null)
			return;
		try {
			file.refreshType(session);
		} catch (Exception e) {
			RemoteDirectoryModel.log.warn(e.getMessage());
			if (progress != null)
				progress.onFailure(file, e);
			return;
		} finally {
			model.releaseSession();
		}
		if (file.getType() != 0)
			callback.resolved(file);
	}
}

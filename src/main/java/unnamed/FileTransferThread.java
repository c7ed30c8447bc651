package unnamed;

import java.util.List;

/**
 * Runs a file operation (delete, chmod, metadata, size ...) on remote files,
 * recursing into folders as the operation asks, with a progress window; then
 * reads the current folder again when asked to.
 */
public class FileTransferThread extends Thread {
	private final RemoteDirectoryModel model;
	private final List files;
	private final FileAction operation;
	private final ProgressWindow progress;
	private final boolean refresh;
	private final boolean restrictPermission;

	/**
	 * @param refresh read the current folder again afterwards
	 * @param restrictPermission set for deletes (FtpFile has no read-only state to check: its isReadOnly throws)
	 */
	public FileTransferThread(RemoteDirectoryModel model, List files, FileAction operation, ProgressWindow progress,
			boolean refresh, boolean restrictPermission) {
		super("File operation");
		this.model = model;
		this.files = files;
		this.operation = operation;
		this.progress = progress;
		this.refresh = refresh;
		this.restrictPermission = restrictPermission;
		setDaemon(true);
	}

	public void run() {
		if (files == null || files.isEmpty())
			return;
		RemoteDirectoryPanel panel = model.panel;
		FtpFile currentDir = (FtpFile) panel.getCurrentFile();
		ActionContext context = new ActionContext(progress, panel);
		boolean success = false;
		try {
			FtpFile first = (FtpFile) files.get(0);
			context.setCurrentFolder(currentDir != null ? currentDir : first);
			if (context.currentFolder == null)
				throw new CloudFrontException("No free session for " + first.getPath());
			for (int i = 0; i < files.size(); i++) {
				RemoteFile file = (RemoteFile) files.get(i);
				file.walk(operation, 0, context);
			}
			operation.finish(context);
			success = true;
		} catch (UserCanceledException e) {
			context.notifyMessage(e.getMessage());
		} catch (Exception e) {
			RemoteDirectoryModel.log.error(e.getMessage(), e);
			context.notifyMessage(e.getMessage());
		} finally {
			context.release();
			if (progress != null)
				progress.finish(success);
		}
		if (refresh && currentDir != null) {
			FileCache.getInstance().invalidate(currentDir);
			if (currentDir.equals(panel.getCurrentFile()))
				model.startLoader(true);
		}
	}
}

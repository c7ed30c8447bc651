package unnamed;

import javax.swing.SwingUtilities;

/**
 * Reads the listing of a remote folder through the model's session (changing
 * into the folder first) and hands it to the model, unless a newer loader was
 * started meanwhile.
 */
public class FileLoadingThread extends Thread {
	private final RemoteDirectoryModel model;
	private final FtpFile directory;
	private final int id;
	private final boolean refresh;

	/** @param refresh read from the server even when the listing is cached */
	public FileLoadingThread(RemoteDirectoryModel model, FtpFile directory, int id, boolean refresh) {
		super("List " + directory.getPath());
		this.model = model;
		this.directory = directory;
		this.id = id;
		this.refresh = refresh;
		setDaemon(true);
	}

	public void run() {
		final RemoteDirectoryPanel panel = model.panel;
		if (!panel.isConnected()) {
			model.clearPendingDir(directory);
			return;
		}
		FtpSession session = null;
		// an older loader or a file operation may still hold the model's session: wait for it while this one is current
		for (int i = 0; i < 100 && id == model.getLoaderId(); i++) {
			boolean held = model.hasSession();
			if ((session = model.openSession(directory, panel)) != null || !held) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		if (session == null) {
			RemoteDirectoryModel.log.warn("No session to list " + directory.getPath());
			model.clearPendingDir(directory);
			return;
		}
		RemoteFile[] files = null;
		setCursor(panel, AppContext.WAIT_CURSOR);
		try {
			if (refresh)
				FileCache.getInstance().invalidate(directory);
			if (refresh && session.getClient() instanceof GlacierFileSystem)
				((GlacierFileSystem) session.getClient()).abort(); // Glacier's client keeps the vault list: reload it
			if (directory.changeDirectory(directory.getPath(), session)) {
				files = directory.listFiles(refresh, true, session);
			} else if (session.getStatusLog() != null) {
				session.getStatusLog().error("Cannot open " + directory.getPath());
			}
		} catch (RuntimeException e) {
			RemoteDirectoryModel.log.error(e.getMessage(), e);
			if (session.getStatusLog() != null)
				session.getStatusLog().error(e.getMessage());
		} finally {
			model.releaseSession();
			setCursor(panel, AppContext.DEFAULT_CURSOR);
		}
		if (isInterrupted() || id != model.getLoaderId())
			return;
		if (files == null) {
			model.clearPendingDir(directory);
			return;
		}
		model.postRunnable(new ContentsUpdateTask(model, files, 0, model.fileCache, 0, id, true));
	}

	private static void setCursor(final RemoteDirectoryPanel panel, final java.awt.Cursor cursor) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.setCursor(cursor);
			}
		});
	}
}

package unnamed;

import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Connects a remote pane to the site of a folder (retrying as the site says when
 * asked to), changes into the folder or, if it has no path, finds the server's
 * working folder, and then shows it in the pane.
 */
public class ReconnectThread extends Thread {
	private final RemoteDirectoryModel model;
	private final FtpFile directory;
	private final RemoteDirectoryPanel panel;
	private final boolean retry;
	/** Set to stop connecting. */
	public volatile boolean stopped;
	/** The session being connected, null when there is none. */
	public volatile FtpSession session;
	/** Where the messages about this connection go. */
	public final Object progressListener;

	public ReconnectThread(RemoteDirectoryModel model, FtpFile directory, RemoteDirectoryPanel panel, boolean retry) {
		super("Connect");
		this.model = model;
		this.directory = directory;
		this.panel = panel;
		this.retry = retry;
		this.progressListener = panel;
		setDaemon(true);
	}

	public void run() {
		Site site = (Site) directory.getSite();
		int attempts = retry ? Math.max(1, site.getEffectiveMaxRetries() + 1) : 1;
		FtpFile start = null;
		for (int attempt = 0; attempt < attempts && !stopped && start == null; attempt++) {
			if (attempt > 0) {
				log(StringUtil.tran("Reconnect") + " (" + attempt + ")");
				try {
					Thread.sleep(1000L * Math.max(1, GlobalOptions.getInstance().getRetryDelay()));
				} catch (InterruptedException e) {
					break;
				}
				if (stopped)
					break; // aborted, or the pane went elsewhere, while waiting
			}
			session = FtpSession.openSession(directory, panel);
			if (session == null)
				break;
			try {
				session.connect();
				if (!session.isConnected() && !AppContext.getInstance().proEdition && site.getProtocol() >= 2 && site.getProtocol() <= 7)
					break; // the free edition refuses FTPS, SFTP and WebDAV: trying again cannot help
				if (stopped || !session.isConnected())
					continue;
				start = findStart(site);
			} catch (UserCanceledException e) {
				stopped = true;
			} catch (Exception e) {
				RemoteDirectoryModel.log.warn(e.getMessage(), e);
				log(e.getMessage());
			} finally {
				FtpSession s = session;
				session = null;
				if (s != null && s.isLocked())
					s.unlock();
			}
		}
		model.clearPendingDir(directory);
		final FtpFile dir = stopped ? null : start;
		stopped = true; // no longer connecting: nothing left for Disconnect to abort
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (model.getConnectTask() != ReconnectThread.this)
					return;
				if (dir == null) {
					panel.setConnected(false);
					panel.showTablePanel(); // back to the site list
					return;
				}
				panel.setConnected(true);
				panel.currentDir = null;
				panel.setCurrentDir(dir);
			}
		});
	}

	/** The folder to show: the asked one if the server lets us in, else the working folder. */
	private FtpFile findStart(Site site) throws java.net.SocketException {
		String path = directory.getPath();
		if (path != null && path.length() > 0 && directory.changeDirectory(path, session)) {
			directory.setType((short) 2);
			return directory;
		}
		String pwd = session.getWorkingDirectory();
		if (pwd == null || pwd.length() == 0)
			pwd = site.getPathSeparator() == null ? "/" : site.getPathSeparator();
		FtpFile dir = FtpFile.fromSite(site, pwd);
		dir.setType((short) 2);
		return dir;
	}

	private void log(String message) {
		if (message != null)
			AppContext.getInstance().getLogger(progressListener).append(message);
	}
}

package unnamed;

import java.util.Date;

import resources.bundle.StringUtil;

/**
 * The background work at start: tells whether the last run did not end
 * normally (its queue was auto-saved at exit only if it did), records this
 * start, offers the queue auto-saved at the last exit, and checks for updates when the option is set.
 */
final class MainFrameStartupTask implements Runnable {

	public void run() {
		Bootstrap bootstrap = Bootstrap.getInstance();
		if (bootstrap.lastRunCrashed() && GlobalOptions.getInstance().isShowCrashed()) {
			AppContext.getErrorHandler().showMessage(StringUtil.tran("The program did not exit normally last time."));
		}
		bootstrap.recordStart(new Date());
		// the queue auto-saved at the last exit (.cfq): restored when the user agrees
		final java.io.File[] saved = AppPaths.getConfigHome().listFiles((d, n) -> n.endsWith("." + QueuePanel.autoSaveExtension));
		if (saved != null && saved.length > 0 && GlobalOptions.getInstance().isStartupRestoreDialog()) {
			javax.swing.SwingUtilities.invokeLater(() -> {
				boolean restore = javax.swing.JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(),
						StringUtil.tran("Restore the queue of the last run?"), StringUtil.tran("Queue"),
						javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION;
				for (java.io.File f : saved) {
					if (restore) {
						AppContext.getInstance().getTransferManager().saveQueueTo(RemoteFile.fromFile(f));
					}
					f.delete();
				}
			});
		}
		if (GlobalOptions.getInstance().isCheckUpdate()) {
			MainFrame.startHttpServer(false);
		}
	}
}

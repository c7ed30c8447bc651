package unnamed;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Scans one side (the pane's) of the sync dialog's current comparison; the
 * thread that finishes last compares both sides and fills the dialog's list.
 */
public class ScanThread extends Thread {
	private static final Log log = LogFactory.getLog(ScanThread.class);

	private final SyncDialog dialog;
	private final FilePanel panel;

	public ScanThread(SyncDialog dialog, FilePanel panel) {
		super("Sync scan");
		this.dialog = dialog;
		this.panel = panel;
		setDaemon(true);
	}

	public void run() {
		final FolderSync sync = dialog.currentSettings;
		if (sync == null)
			return;
		boolean leftSide = panel == dialog.leftSite;
		String error = null;
		try {
			sync.runSync(leftSide, panel, AppContext.getInstance().getErrorHandler((Cancelable) panel), null);
		} catch (SyncException e) {
			error = e.getMessage();
		} catch (Exception e) {
			// a canceled scan ends with the (undeclared) UserCanceledException
			if (e instanceof UserCanceledException) {
				error = StringUtil.tran("Sync operation aborted");
			} else {
				log.error(e.getMessage(), e);
				error = String.valueOf(e.getMessage());
			}
		}
		if (error != null) {
			sync.setCancelled(true);
			final String message = error;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dialog.setStatusText(message);
					dialog.updateButtonStates();
				}
			});
		}
	}
}

package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Sets the access logging of a bucket of the remote pane's site.
 */
class BucketLoggingTask implements Runnable {
	private final RemoteDirectoryModel model;
	private final String bucketPath;
	private final Callback status;
	private final boolean updateTargetAcl;

	BucketLoggingTask(RemoteDirectoryModel model, String bucketPath, Callback status, boolean updateTargetAcl) {
		this.model = model;
		this.bucketPath = bucketPath;
		this.status = status;
		this.updateTargetAcl = updateTargetAcl;
	}

	public void run() {
		FtpFile dir = (FtpFile) model.panel.getCurrentFile();
		if (dir == null) {
			return;
		}
		FtpSession session = model.openSession(dir, model.panel);
		if (session == null) {
			return;
		}
		try {
			session.setBucketLogging(bucketPath, status, updateTargetAcl);
		} catch (final Exception e) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), e.getMessage(),
						StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				}
			});
		} finally {
			model.releaseSession();
		}
	}
}

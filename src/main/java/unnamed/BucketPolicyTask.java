package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Fetches the policy of a bucket and opens the bucket policy editor with it.
 */
class BucketPolicyTask implements Runnable {
	private final RemoteDirectoryModel model;
	private final FtpFile file;
	private final String bucketName;

	BucketPolicyTask(RemoteDirectoryModel model, FtpFile file, String bucketName) {
		this.model = model;
		this.file = file;
		this.bucketName = bucketName;
	}

	public void run() {
		FtpSession session = model.openSession(file, model.panel);
		if (session == null) {
			return;
		}
		String policy = null;
		String error = null;
		try {
			policy = session.getBucketPolicy(bucketName);
		} catch (CloudFrontException e) {
			// a bucket without policy: 404 NoSuchBucketPolicy, edit a new one
			if (e.statusCode != 404 && e.code != 404) {
				error = e.getMessage();
			}
		} catch (Exception e) {
			error = e.getMessage();
		} finally {
			model.releaseSession();
		}
		final String policyText = policy;
		final String message = error;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (message != null) {
					JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), message,
						StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				new BucketPolicyDialog(AppContext.getInstance().getMainFrame(), bucketName, policyText, file, model.panel)
					.setVisible(true);
			}
		});
	}
}

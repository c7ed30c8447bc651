/*
 * Runs off the event thread to write the editor's policy for the dialog's bucket. It shows a
 * progress dialog and opens a session from the dialog's session and credentials. It then sets the
 * trimmed policy, or deletes the policy when the text is empty and the user confirms. Success
 * disposes the policy dialog; an IOException or CloudFrontException is appended to the progress
 * dialog instead. The session is released in finally either way.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class SaveTask implements Runnable {
	private BucketPolicyDialog dialog;

	SaveTask(BucketPolicyDialog bucketPolicyDialog) {
		this.dialog = bucketPolicyDialog;
	}

	public final void run() {
		ProgressDialog ppd = new ProgressDialog(this.dialog,
				StringUtil.tran("Bucket Policy"),
				StringUtil.tran("Bucket Policy"));

		ppd.setDetailsVisible(false, true);
		WindowUtil.center(ppd);
		ppd.setVisible(true);

		FtpSession fs = FtpSession
				.openSession(this.dialog.session, this.dialog.credentials);

		if (fs == null) {
			return;
		}
		try {
			// An empty editor means the policy is to be deleted
			if (this.dialog.policyEditor.getText().trim().equals("")) {
				int res = JOptionPane.showConfirmDialog(this.dialog,
						StringUtil.tran("Do you want to delete the bucket policy?"),
						StringUtil.tran("Delete"), 0);

				// Option type 0 is YES_NO_OPTION and result 0 is YES_OPTION; a No answer still
				// reaches the dispose below.
				if (res == 0)
					fs.deleteBucketPolicy(this.dialog.bucketName);
			} else {
				fs.setBucketPolicy(this.dialog.bucketName, this.dialog.policyEditor.getText().trim());
			}

			this.dialog.dispose();
		} catch (IOException es) {
			ppd.appendMessage(StringUtil.tran("Error") + ": " + es.getMessage());
			ppd.showFinished(true);
			ppd.setDetailsVisible(true, true);
		} catch (CloudFrontException sce) {
			ppd.appendMessage(StringUtil.tran("Error") + ": "
					+ sce.getMessage());
			ppd.showFinished(true);
			ppd.setDetailsVisible(true, true);
		} finally {
			fs.setOwnerPanel(null);
			fs.unlock();
		}
	}
}

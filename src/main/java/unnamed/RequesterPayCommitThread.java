package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Turns requester pays of the selected bucket on or off as the properties dialog's check box
 * says.
 */
class RequesterPayCommitThread extends Thread {
	private final PropertiesDialog dialog;
	private final FtpFile file;

	RequesterPayCommitThread(PropertiesDialog dialog, FtpFile file) {
		super("Requester pays");
		this.dialog = dialog;
		this.file = file;
	}

	@Override
	public void run() {
		FtpSession session = FtpSession.openSession(file, dialog.session);
		if (session == null) {
			return;
		}
		String error = null;
		try {
			session.setRequesterPays(file.getPath(), dialog.requesterPayBox.isSelected());
		} catch (Exception e) {
			error = e.getMessage();
		} finally {
			session.setOwnerPanel(null);
			session.unlock();
		}
		final String message = error;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (message != null) {
					JOptionPane.showMessageDialog(dialog, message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
				} else {
					dialog.dispose();
				}
			}
		});
	}
}

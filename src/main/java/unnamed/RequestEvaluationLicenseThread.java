package unnamed;

import javax.swing.SwingUtilities;

/**
 * Asks the licence server for an evaluation licence while the progress
 * dialog is shown, then closes the dialog.
 */
public class RequestEvaluationLicenseThread extends Thread {
	private final MainFrame screen;
	private final String userName;
	private final String email;
	private final int licType;
	private final ProgressDialog progress;

	/** True once the request has ended (in success or not). */
	public volatile boolean finished = false;
	/** True when a licence code was received and verified. */
	public volatile boolean succeeded = false;

	/**
	 * @param licType 0 for Pro, 3 for Enterprise
	 */
	public RequestEvaluationLicenseThread(MainFrame screen, String userName, String email, int licType, ProgressDialog progress) {
		super("Evaluation licence request");
		this.screen = screen;
		this.userName = userName;
		this.email = email;
		this.licType = licType;
		this.progress = progress;
		setDaemon(true);
	}

	public void run() {
		try {
			succeeded = MainFrame.access$800(screen, userName, email, licType);
		} finally {
			finished = true;
			// the modal dialog is shown by the caller after start(): wait until it is up
			for (int i = 0; i < 100 && !progress.isShowing(); i++) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					break;
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progress.setVisible(false);
					progress.dispose();
				}
			});
		}
	}
}

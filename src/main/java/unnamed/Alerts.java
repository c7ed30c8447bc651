package unnamed;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Reports internal problems to the log, and errors meant for the user in a dialog.
 */
public final class Alerts {

	private static final Log log = LogFactory.getLog(Alerts.class);

	private Alerts() {
	}

	/** An internal problem: logged as an error. */
	public static void show(String message) {
		log.error(message);
	}

	public static void error(String message) {
		log.error(message);
	}

	public static void warn(String message) {
		log.warn(message);
	}

	/** A state the code should never reach: logged with the stack of the caller. */
	public static void reportUnexpected() {
		log.error("Unexpected state", new IllegalStateException("Unexpected state"));
	}

	/** An error for the user: shown in a dialog (on the event thread). */
	public static void showError(final String message) {
		log.warn(message);
		Runnable show = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, StringUtil.tran(message), StringUtil.tran("Error"),
						JOptionPane.ERROR_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}
}

package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * The messages of one pane (or of the main window when the owner is null)
 * under the names the callers use: lines go to the log panel, errors also to
 * a dialog where the caller asks for one.
 */
public class MessageSink extends ErrorHandler2 {

	private final Cancelable owner;
	private final Logger output;

	public MessageSink(Cancelable owner, Logger output) {
		super(owner, output);
		this.owner = owner;
		this.output = output;
	}

	/** The sink of another owner, writing to the same log. */
	public MessageSink forCancelable(Cancelable other) {
		return new MessageSink(other, output);
	}

	public void addMessage(String message) {
		showMessage(message);
	}

	public void info(String message) {
		saveState(message);
	}

	public void logInfo(String message) {
		saveState(message);
	}

	public void logError(String message) {
		saveBuffer(message);
	}

	public void warn(String message) {
		saveBuffer(message);
	}

	/** A problem that does not stop the user's work: logged as an error. */
	public void reportError(String message) {
		report(message);
	}

	/** A line for the status of the owner. */
	public void setText(String message) {
		saveState(message);
	}

	/** The current step of a longer job. */
	public void setMessage(String message) {
		saveState(message);
	}

	/** A message the user should read: logged and shown in a dialog. */
	public void showInfo(final String message) {
		saveState(message);
		final Component parent = owner instanceof Component ? (Component) owner : AppContext.getMainWindow();
		Runnable show = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, StringUtil.tran("Information"), JOptionPane.INFORMATION_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}

	/** Puts the text on the system clipboard and says so in the log. */
	public void copyToClipboard(String text) {
		try {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
			saveState(StringUtil.tran("Copied to clipboard"));
		} catch (IllegalStateException e) {
			saveBuffer(e.getMessage());
		}
	}
}

package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Message sink of one pane: receives the log of the sessions working for the
 * pane (as a Logger), passes them to the pane's output and shows errors and
 * messages to the user. As a Cancelable it stands for the pane itself.
 */
public class ErrorHandler2 implements Cancelable, Logger {

	private static final Log log = LogFactory.getLog(ErrorHandler2.class);

	/** Text style of lines about the source of a transfer. */
	public static final AttributeSet sourceStyle = colored(new Color(0, 0, 160));

	/** Text style of lines about the target of a transfer. */
	public static final AttributeSet targetStyle = colored(new Color(160, 0, 0));

	private final Cancelable owner;
	private final Logger output;
	private volatile boolean canceled;

	/**
	 * @param owner the pane the messages belong to (also the parent of dialogs when it is a Component), or null
	 * @param output where the log lines go besides the application log, or null
	 */
	public ErrorHandler2(Cancelable owner, Logger output) {
		this.owner = owner;
		this.output = output;
	}

	/** A new style based on the given one, with the foreground color replaced when color is not null. */
	public static AttributeSet createStyle(AttributeSet base, Color color) {
		SimpleAttributeSet style = base != null ? new SimpleAttributeSet(base) : new SimpleAttributeSet();
		if (color != null) {
			StyleConstants.setForeground(style, color);
		}
		return style;
	}

	private static AttributeSet colored(Color color) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		StyleConstants.setForeground(style, color);
		return style;
	}

	// ---------------------------------------------------------------- Logger

	@Override
	public void setLine(String line) {
		log.debug(line);
		if (output != null) {
			output.setLine(line);
		}
	}

	@Override
	public void appendBuffer(String message) {
		log.debug(message);
		if (output != null) {
			output.appendBuffer(message);
		}
	}

	@Override
	public void saveBuffer(String message) {
		log.warn(message);
		if (output != null) {
			output.saveBuffer(message);
		}
	}

	@Override
	public void saveState(String message) {
		log.info(message);
		if (output != null) {
			output.saveState(message);
		}
	}

	// ---------------------------------------------------------------- messages

	/** An error: logged and shown in a dialog over the pane. */
	public void showError(String message) {
		saveBuffer(message);
		dialog(message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
	}

	/** A message for the user: shown in the pane's status. */
	public void showMessage(String message) {
		saveState(message);
	}

	public void showStatus(String message) {
		saveState(message);
	}

	/** A problem met during a longer job (e.g. a folder sync): logged as an error. */
	public void report(String message) {
		saveBuffer(message);
	}

	private void dialog(final String message, final String title, final int type) {
		final Component parent = owner instanceof Component ? (Component) owner : null;
		Runnable show = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, type);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}

	// ---------------------------------------------------------------- Cancelable

	@Override
	public void cancel() {
		if (owner != null) {
			owner.cancel();
		} else {
			canceled = true;
		}
	}

	@Override
	public boolean isCanceled() {
		return owner != null ? owner.isCanceled() : canceled;
	}

	@Override
	public boolean isFinished() {
		return owner != null && owner.isFinished();
	}

	/** @return the short name of a pane as its tab shows it: L or R for the side, then the tab number. */
	public static String getPaneName(FilePanel pane) {
		if (pane == null) {
			return "";
		}
		int index = AppContext.getInstance().getMainFrame().getTabIndex(pane);
		return (pane.isFinished() ? "L" : "R") + (index + 1);
	}
}

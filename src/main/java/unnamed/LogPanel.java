package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The log messages of the main window: commands sent (blue), replies
 * (black), errors (red), status lines (green) and debug lines (gray).
 */
public class LogPanel extends JPanel implements Logger {
	private static final long serialVersionUID = 1L;
	private static final Log log = LogFactory.getLog(LogPanel.class);

	/** Older text is cut once the log grows beyond this many characters. */
	private static final int MAX_LENGTH = 200000;

	private static final Color COMMAND = new Color(0, 0, 160);
	private static final Color REPLY = Color.BLACK;
	private static final Color ERROR = new Color(192, 0, 0);
	private static final Color STATUS = new Color(0, 110, 0);
	private static final Color DEBUG = Color.GRAY;

	private final JTextPane textPane = new JTextPane();

	public LogPanel() {
		super(new BorderLayout());
		textPane.setEditable(false);
		textPane.setFont(GlobalOptions.getInstance().getLogFont());
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	public JTextPane getTextPane() {
		return textPane;
	}

	private void write(final String text, final Color color) {
		if (text == null) {
			return;
		}
		Runnable append = new Runnable() {
			public void run() {
				Document doc = textPane.getDocument();
				if (doc.getLength() > MAX_LENGTH) {
					try {
						doc.remove(0, doc.getLength() - MAX_LENGTH / 2);
					} catch (BadLocationException e) {
						log.debug(e.getMessage());
					}
				}
				AppContext.getInstance().appendMessage(textPane, text, 0, null, color);
				textPane.setCaretPosition(doc.getLength());
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			append.run();
		} else {
			SwingUtilities.invokeLater(append);
		}
	}

	public void setLine(String line) {
		write(line, COMMAND);
	}

	public void appendBuffer(String message) {
		write(message, REPLY);
	}

	public void saveBuffer(String message) {
		write(message, ERROR);
	}

	public void saveState(String message) {
		write(message, STATUS);
	}

	public void debug(String message) {
		log.debug(message);
		write(message, DEBUG);
	}

	public void clear() {
		textPane.setText("");
	}
}

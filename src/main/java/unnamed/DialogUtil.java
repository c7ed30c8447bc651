package unnamed;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Static helpers for dialogs, buttons, URLs, external programs and small text jobs.
 */
public final class DialogUtil {

	private static final Log log = LogFactory.getLog(DialogUtil.class);

	/** Web search used for a query that is not itself a URL. */
	static final String SEARCH_URL = "https://www.google.com/search?q=";

	private DialogUtil() {
	}

	public static void center(Window window) {
		WindowUtil.center(window);
	}

	public static void center(Component parent, Window window) {
		WindowUtil.center(parent, window);
	}

	public static void centerOn(Component parent, Window window) {
		WindowUtil.center(parent, window);
	}

	public static void centerWindow(Window window) {
		WindowUtil.center(window);
	}

	public static void selectRow(JTable table, int row) {
		WindowUtil.selectRow(table, row);
	}

	public static void styleButton(JButton button) {
		WindowUtil.styleButton(button);
	}

	/** Makes the button the default (Enter) button of its window. */
	public static void setDefaultButton(JButton button) {
		JRootPane root = SwingUtilities.getRootPane(button);
		if (root != null) {
			root.setDefaultButton(button);
		}
	}

	/** Shows an error message over the parent; the cause, if any, is logged and its message added. */
	public static void showError(Component parent, String message, Throwable cause) {
		if (cause != null) {
			log.error(message, cause);
			if (cause.getMessage() != null) {
				message = message + "\n" + cause.getMessage();
			}
		}
		JOptionPane.showMessageDialog(parent, message, StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void openUrl(String url) {
		WindowUtil.browse(url);
	}

	public static void browse(String url) {
		WindowUtil.browse(url);
	}

	/** Opens a URL, or a web search for any other text. False if no browser could be opened. */
	public static boolean openBrowser(String query) {
		if (query == null || query.trim().length() == 0) {
			return false;
		}
		query = query.trim();
		if (query.matches("(?i)(https?|ftp)://.*")) {
			return WindowUtil.browse(query);
		}
		try {
			return WindowUtil.browse(SEARCH_URL + URLEncoder.encode(query, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return false;
		}
	}

	public static void launchProcess(String command, String args, File dir, String[] env) {
		WindowUtil.launch(command, args, dir, env);
	}

	public static void runProgram(String command, String args, File dir, String[] env) {
		WindowUtil.runCommand(command, args, dir, env);
	}

	public static void playSound(String source) {
		WindowUtil.playSound(source);
	}

	public static String formatSize(long bytes) {
		return WindowUtil.formatSize(bytes);
	}

	/** The path with each separator 'from' turned into 'to'. */
	public static String combine(String path, String from, String to) {
		return path == null || from == null || from.equals(to) ? path : path.replace(from, to);
	}

	/** A path below the root, written with the root's separator, turned to the given separator. */
	public static String normalizePath(String path, RemoteFile root, String separator) {
		return combine(path, root.getSeparator(), separator);
	}

	/** The index zero-padded to as many digits as the count has (9 → 1 digit, 10..99 → 2, ...). */
	public static String padIndex(int index, int count) {
		int width = String.valueOf(Math.max(count, 1)).length();
		String s = String.valueOf(index);
		while (s.length() < width) {
			s = "0" + s;
		}
		return s;
	}

	/** Reads the folders of the local panes (left and right) again. */
	public static void refreshLocalDirectory() {
		for (FilePanel pane : new FilePanel[] { AppContext.getInstance().getLeftPanel(), AppContext.getInstance().getRightPanel() }) {
			if (pane instanceof BrowserView) {
				pane.reload();
			}
		}
	}
}

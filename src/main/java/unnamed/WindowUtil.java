package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Static helpers for windows, tables, buttons, URLs, external programs, sounds
 * and text formatting.
 */
public final class WindowUtil {

	private static final Log log = LogFactory.getLog(WindowUtil.class);

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private WindowUtil() {
	}

	// ---------------------------------------------------------------- windows

	/** Centers the window over its owner, or on the screen when it has none. */
	public static void center(Window window) {
		center(window.getOwner(), window);
	}

	/** Centers the window over the parent, or on the screen when the parent is null or hidden. */
	public static void center(Component parent, Window window) {
		window.setLocationRelativeTo(parent != null && parent.isShowing() ? parent : null);
	}

	public static void centerDialog(Component parent, Window window) {
		center(parent, window);
	}

	public static void centerOn(Component parent, Window window) {
		center(parent, window);
	}

	public static void centerOnParent(Window window) {
		center(window);
	}

	public static void centerOnParent(Component parent, Window window) {
		center(parent, window);
	}

	public static void centerOver(Component parent, Window window) {
		center(parent, window);
	}

	public static void centerWindow(Window window) {
		center(window);
	}

	public static void centerWindow(Component parent, Window window) {
		center(parent, window);
	}

	// ---------------------------------------------------------------- tables and buttons

	/** Selects the row and scrolls it into view. */
	public static void selectRow(JTable table, int row) {
		if (table == null || row < 0 || row >= table.getRowCount()) {
			return;
		}
		table.setRowSelectionInterval(row, row);
		scrollToRow(table, row);
	}

	/** Scrolls the table so that the row is visible. */
	public static void scrollToRow(JTable table, int row) {
		if (table == null || row < 0 || row >= table.getRowCount()) {
			return;
		}
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/** Widens the column so that its header and every cell fit. */
	public static void setColumnWidth(JTable table, int column) {
		if (column < 0 || column >= table.getColumnCount()) {
			return;
		}
		TableColumn tc = table.getColumnModel().getColumn(column);
		TableCellRenderer hr = tc.getHeaderRenderer();
		if (hr == null && table.getTableHeader() != null) {
			hr = table.getTableHeader().getDefaultRenderer();
		}
		int width = tc.getMinWidth();
		if (hr != null) {
			width = Math.max(width, hr.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false, -1, column)
					.getPreferredSize().width);
		}
		for (int row = 0; row < table.getRowCount(); row++) {
			Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		width += table.getIntercellSpacing().width + 4;
		tc.setPreferredWidth(Math.max(tc.getPreferredWidth(), Math.min(width, tc.getMaxWidth())));
	}

	/** Makes a compact tool button: small margins, no focus, an action's name left to the tooltip when there is an icon. */
	public static void styleButton(JButton button) {
		if (button.getAction() != null && button.getIcon() != null) {
			button.setHideActionText(true);
		}
		button.setMargin(new Insets(1, 2, 1, 2));
		button.setFocusable(false);
		button.setFocusPainted(false);
	}

	public static void setupButton(JButton button) {
		styleButton(button);
	}

	// ---------------------------------------------------------------- URLs

	/** Opens the URL in the desktop browser; when there is none the URL is logged. Returns false on failure. */
	public static boolean browse(String url) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		url = url.trim();
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
			log.info("No desktop browser available, URL: " + url);
		} catch (Exception e) {
			log.error("Unable to open " + url, e);
		}
		return false;
	}

	public static void openUrl(String url) {
		browse(url);
	}

	public static void openInBrowser(String url) {
		browse(url);
	}

	/** Opens the online help at the given topic (an anchor of the help page); "" opens the start page. */
	public static void openHelp(String topic) {
		String url = AppContext.HELP_URL;
		if (topic != null && topic.length() > 0) {
			url += topic.startsWith("#") ? topic : "#" + topic;
		}
		browse(url);
	}

	public static void showHelp(String topic) {
		openHelp(topic);
	}

	// ---------------------------------------------------------------- programs and sounds

	/** Starts a program in the background; args are split on blanks, "quoted parts" stay together. Returns false on failure. */
	private static boolean exec(String command, String args, File dir, String[] env) {
		List<String> cmd = new ArrayList<String>();
		cmd.add(command);
		if (args != null) {
			StringTokenizer st = new StringTokenizer(args, " \"", true);
			StringBuilder quoted = null;
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.equals("\"")) {
					if (quoted == null) {
						quoted = new StringBuilder();
					} else {
						cmd.add(quoted.toString());
						quoted = null;
					}
				} else if (quoted != null) {
					quoted.append(t);
				} else if (!t.equals(" ")) {
					cmd.add(t);
				}
			}
			if (quoted != null && quoted.length() > 0) {
				cmd.add(quoted.toString());
			}
		}
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).inheritIO();
			if (env != null) {
				pb.environment().clear();
				for (String e : env) {
					int eq = e.indexOf('=');
					if (eq > 0) {
						pb.environment().put(e.substring(0, eq), e.substring(eq + 1));
					}
				}
			}
			pb.start();
			log.info("Started " + cmd + (dir != null ? " in " + dir : ""));
			return true;
		} catch (Exception e) {
			log.error("Unable to run " + cmd, e);
			return false;
		}
	}

	/** Runs a command typed by the user; a failure is shown in a dialog. */
	public static void launch(String command, String args, File dir, String[] env) {
		if (!exec(command, args, dir, env)) {
			JOptionPane.showMessageDialog(null, StringUtil.tran("Unable to run") + ": " + command
					+ (args != null ? " " + args : ""), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Runs a trigger command (e.g. after login); failures are logged. */
	public static void runCommand(String command, String args, File dir, String[] env) {
		exec(command, args, dir, env);
	}

	/** Plays a sound file (wav, au, aiff) or URL in the background. */
	public static void playSound(String source) {
		if (source == null || source.trim().length() == 0) {
			return;
		}
		source = source.trim();
		try {
			AudioInputStream in = source.indexOf("://") > 0 ? AudioSystem.getAudioInputStream(new URL(source))
					: AudioSystem.getAudioInputStream(new File(source));
			final Clip clip = AudioSystem.getClip();
			clip.addLineListener(new LineListener() {
				public void update(LineEvent event) {
					if (event.getType() == LineEvent.Type.STOP) {
						clip.close();
					}
				}
			});
			clip.open(in);
			in.close();
			clip.start();
		} catch (Exception e) {
			log.error("Unable to play sound " + source, e);
		}
	}

	// ---------------------------------------------------------------- formatting

	/** Formats a byte count: 512B, 1.5KB, 2.34MB ... */
	public static String formatSize(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		double value = bytes;
		int unit = 0;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("0.##").format(value) + SIZE_UNITS[unit];
	}

	/** Formats seconds as hh:mm:ss; "--:--:--" when unknown. */
	public static String formatDuration(double seconds) {
		if (Double.isNaN(seconds) || Double.isInfinite(seconds) || seconds < 0) {
			return "--:--:--";
		}
		long s = Math.round(seconds);
		return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}

	/** A byte count as a size. */
	public static String formatValue(long bytes) {
		return formatSize(bytes);
	}

	/** A number of seconds as a time. */
	public static String formatValue(double seconds) {
		return formatDuration(seconds);
	}

	/** Shortens text to at most max characters with "..."; keepEnd keeps the end (for paths), else the start. */
	public static String shorten(String text, int max, boolean keepEnd) {
		if (text == null) {
			return "";
		}
		if (text.length() <= max || max <= 3) {
			return text;
		}
		return keepEnd ? "..." + text.substring(text.length() - (max - 3)) : text.substring(0, max - 3) + "...";
	}

	/** Replaces every occurrence of the literal text. */
	public static String replace(String s, String from, String to) {
		return s == null ? null : s.replace(from, to);
	}

	public static String replacePlaceholder(String template, String placeholder, String value) {
		return replace(template, placeholder, value == null ? "" : value);
	}

	/**
	 * Name of a copied file at the target, relative to the target folder: the source separator is turned into
	 * the target's and, for a local Windows target, characters that Windows forbids become '_'. Null if no name.
	 */
	public static String buildTargetName(String name, RemoteFile source, RemoteFile target) {
		if (name == null || name.length() == 0) {
			return null;
		}
		String srcSep = source.getSeparator();
		String tgtSep = target.getSeparator();
		if (srcSep != null && tgtSep != null && !srcSep.equals(tgtSep)) {
			name = name.replace(srcSep, tgtSep);
		}
		if (!target.isRemote() && File.separatorChar == '\\') {
			name = name.replaceAll("[:*?\"<>|]", "_");
		}
		return name;
	}

	// ---------------------------------------------------------------- matrices and hex

	/** Reads a matrix stored as one digit per cell, row after row; trailing characters that fill no row are ignored. */
	public static int[][] parseIntMatrix(String s, int columns) {
		int rows = s == null ? 0 : s.length() / columns;
		int[][] m = new int[rows][columns];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				m[r][c] = Math.max(0, Character.digit(s.charAt(r * columns + c), Character.MAX_RADIX));
			}
		}
		return m;
	}

	/** Writes a matrix as one digit per cell, row after row. */
	public static String formatIntMatrix(int[][] m) {
		StringBuilder sb = new StringBuilder();
		for (int[] row : m) {
			for (int v : row) {
				sb.append(Character.forDigit(v, Character.MAX_RADIX));
			}
		}
		return sb.toString();
	}

	public static int[][] parseMatrix(String s, int columns) {
		return parseIntMatrix(s, columns);
	}

	public static String formatMatrix(int[][] m) {
		return formatIntMatrix(m);
	}

	/** Lower-case hex of the bytes. */
	public static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
			out[i * 2 + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(out);
	}

	/** Bytes of a hex string (either case); IllegalArgumentException if it is not hex. */
	public static byte[] fromHex(String hex) {
		hex = hex.trim();
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Not a hex digit at " + (i * 2));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}

package unnamed;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The platform the program runs on: operating system, Mac sandbox, file manager, launching programs and files,
 * and platform conventions for mouse clicks.
 */
public final class Environment {
	private static final Log log = LogFactory.getLog(Environment.class);

	private static final String OS = System.getProperty("os.name", "").toLowerCase();

	public static final String lineSeparator = System.getProperty("line.separator", "\n");

	/** The program that shows files in the desktop's file manager, or null if none is known. */
	public static final String fileManager = findFileManager();

	/** The name of the desktop's file manager, for labels such as "Reveal in Finder". */
	public static final String displayName = isMac() ? "Finder" : isWindows() ? "Explorer" : "File Manager";

	private static final Pattern FILE_ARG = Pattern.compile("%file(\\d*)");

	private Environment() {
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isMac() {
		return OS.startsWith("mac") || OS.startsWith("darwin");
	}

	public static boolean isMacOs() {
		return isMac();
	}

	public static boolean isLinux() {
		return OS.startsWith("linux");
	}

	/** Any Unix-like system, macOS included. */
	public static boolean isUnix() {
		return File.separatorChar == '/';
	}

	/** Running in the Mac App Store sandbox (the sandbox sets APP_SANDBOX_CONTAINER_ID). */
	public static boolean isSandboxed() {
		return isMac() && System.getenv("APP_SANDBOX_CONTAINER_ID") != null;
	}

	/** The sandbox container's Library folder (home is the container's Data folder), or null outside the sandbox. */
	public static String getSandboxLibraryPath() {
		String home = System.getProperty("user.home");
		if (!isSandboxed() || home == null) {
			return null;
		}
		return new File(home, "Library").getAbsolutePath();
	}

	/** The sandbox container's temporary folder, or null outside the sandbox. */
	public static String getSandboxTempDir() {
		if (!isSandboxed()) {
			return null;
		}
		String tmp = System.getenv("TMPDIR");
		return tmp != null ? tmp : System.getProperty("java.io.tmpdir");
	}

	/** Whether a screen, keyboard and mouse are available. */
	public static boolean isDesktop() {
		return !GraphicsEnvironment.isHeadless();
	}

	/** Whether the native (AWT) file dialog is the system's own panel: the Cocoa panel on macOS. */
	public static boolean hasNativeChooser() {
		return isMac() && isDesktop();
	}

	/** Whether folders can be chosen with the native dialog (macOS: apple.awt.fileDialogForDirectories). */
	public static boolean isSupported() {
		return hasNativeChooser();
	}

	/** Whether the JGoodies Looks look-and-feels are on the class path. */
	public static boolean useJGoodiesLookAndFeels() {
		try {
			Class.forName("com.jgoodies.looks.plastic.PlasticLookAndFeel", false, Environment.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** A plain left click; on macOS control-click is the context-menu click. */
	public static boolean isLeftClick(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) && !(isMac() && e.isControlDown());
	}

	/** Whether the event asks for a context menu (on any platform, whether it comes on press or release). */
	public static boolean isPopupTrigger(MouseEvent e) {
		return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)
			|| (isMac() && e.isControlDown() && SwingUtilities.isLeftMouseButton(e));
	}

	/** Opens a local file with the application the system associates with it. */
	public static void open(RemoteFile file) {
		if (file == null || file.getPath() == null) {
			return;
		}
		File f = new File(file.getPath());
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(f);
				return;
			}
		} catch (Exception e) {
			log.warn("Desktop cannot open " + f + ": " + e.getMessage());
		}
		String[] command;
		if (isWindows()) {
			command = new String[] {"cmd", "/c", "start", "\"\"", f.getAbsolutePath()};
		} else if (isMac()) {
			command = new String[] {"open", f.getAbsolutePath()};
		} else {
			command = new String[] {"xdg-open", f.getAbsolutePath()};
		}
		try {
			new ProcessBuilder(command).start();
		} catch (IOException e) {
			log.error("Cannot open " + f, e);
		}
	}

	/**
	 * Starts a program. In the arguments, %file stands for the first file and %file1, %file2 ... for the
	 * first, second ... file. A macOS application bundle (.app) is started with "open -a".
	 *
	 * @param program the program (or the file to run)
	 * @param arguments the arguments, separated by blanks; "..." keeps blanks
	 * @param dir the working folder; null for the folder of the first file
	 * @param files the files the arguments refer to, may be null
	 */
	public static void execute(String program, String arguments, File dir, RemoteFile[] files) {
		if (program == null || program.trim().length() == 0) {
			return;
		}
		List<String> command = new ArrayList<String>();
		if (isMac() && program.endsWith(".app")) {
			command.add("open");
			command.add("-a");
		}
		command.add(program);
		if (arguments != null) {
			for (String arg : splitArguments(arguments)) {
				command.add(replaceFiles(arg, files));
			}
		}
		ProcessBuilder builder = new ProcessBuilder(command);
		if (dir == null && files != null && files.length > 0 && files[0] != null && files[0].getPath() != null) {
			dir = new File(files[0].getPath()).getAbsoluteFile().getParentFile();
		}
		if (dir != null && dir.isDirectory()) {
			builder.directory(dir);
		}
		try {
			builder.start();
		} catch (IOException e) {
			log.error("Cannot execute " + command, e);
		}
	}

	private static List<String> splitArguments(String arguments) {
		List<String> list = new ArrayList<String>();
		StringTokenizer tokens = new StringTokenizer(arguments, " \t\"", true);
		StringBuilder current = null;
		boolean quoted = false;
		while (tokens.hasMoreTokens()) {
			String t = tokens.nextToken();
			if (t.equals("\"")) {
				quoted = !quoted;
				if (current == null) {
					current = new StringBuilder();
				}
			} else if (!quoted && (t.equals(" ") || t.equals("\t"))) {
				if (current != null) {
					list.add(current.toString());
					current = null;
				}
			} else {
				if (current == null) {
					current = new StringBuilder();
				}
				current.append(t);
			}
		}
		if (current != null) {
			list.add(current.toString());
		}
		return list;
	}

	private static String replaceFiles(String arg, RemoteFile[] files) {
		Matcher m = FILE_ARG.matcher(arg);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			int index = m.group(1).length() == 0 ? 0 : Integer.parseInt(m.group(1)) - 1;
			String path = "";
			if (files != null && index >= 0 && index < files.length && files[index] != null) {
				path = files[index].getPath();
			}
			m.appendReplacement(out, Matcher.quoteReplacement(path));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String findFileManager() {
		if (isMac()) {
			return "/usr/bin/open";
		}
		if (isWindows()) {
			return "explorer.exe";
		}
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		String[] candidates = {"xdg-open", "nautilus", "dolphin", "nemo", "thunar", "caja", "pcmanfm"};
		for (String name : candidates) {
			for (String dir : path.split(File.pathSeparator)) {
				File f = new File(dir, name);
				if (f.isFile() && f.canExecute()) {
					return f.getAbsolutePath();
				}
			}
		}
		return null;
	}
}

package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers for reading stored settings and options (text to numbers and
 * booleans with defaults), simple checks on text, and a timer for debug logs.
 */
public final class EmailUtil {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");

	private static final ThreadLocal<Long> timerStart = new ThreadLocal<Long>();

	private EmailUtil() {
	}

	/** True for "T", "true", "Y", "yes", "1"; false for "F", "false", "N", "no", "0"; else the default. */
	public static boolean parseBoolean(String s, boolean def) {
		if (s == null) {
			return def;
		}
		s = s.trim();
		if (s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y")
				|| s.equalsIgnoreCase("yes") || s.equals("1")) {
			return true;
		}
		if (s.equalsIgnoreCase("F") || s.equalsIgnoreCase("false") || s.equalsIgnoreCase("N")
				|| s.equalsIgnoreCase("no") || s.equals("0")) {
			return false;
		}
		return def;
	}

	public static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseIntOrDefault(String s, int def) {
		return parseInt(s, def);
	}

	public static short parseShort(String s, short def) {
		try {
			return s == null ? def : Short.parseShort(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static long parseLong(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A TCP port (1-65535), else the default. */
	public static int parsePort(String s, int def) {
		int port = parseInt(s, def);
		return port > 0 && port <= 65535 ? port : def;
	}

	public static String parseString(String s, String def) {
		return s == null ? def : s;
	}

	public static String orDefault(String s, String def) {
		return parseString(s, def);
	}

	public static boolean orDefault(String s, boolean def) {
		return parseBoolean(s, def);
	}

	public static int orDefault(String s, int def) {
		return parseInt(s, def);
	}

	public static short orDefault(String s, short def) {
		return parseShort(s, def);
	}

	/** True for a path starting at the root ("/..."). */
	public static boolean isAbsolute(String path) {
		return path != null && path.startsWith("/");
	}

	/** True if the text looks like an e-mail address (name@domain.tld). */
	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** A read-only view of the list. */
	public static <T> List<T> wrapList(List<T> list) {
		return list == null ? null : Collections.unmodifiableList(list);
	}

	/** Starts the current thread's timer. */
	public static void startTimer() {
		timerStart.set(Long.valueOf(System.currentTimeMillis()));
	}

	/** Time since the current thread's startTimer(), e.g. "125 ms". */
	public static String elapsedTime() {
		Long start = timerStart.get();
		return start == null ? "? ms" : (System.currentTimeMillis() - start.longValue()) + " ms";
	}
}

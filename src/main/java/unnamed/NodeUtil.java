package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Helpers of the sync settings string ("key=value,...") and of paths below a sync root. */
public final class NodeUtil {
	private NodeUtil() {
	}

	/** Encodes a value so that it holds no ',' or '=' (URL encoding, UTF-8). */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	/** "T"/"true" or "F"/"false"; the default for null or anything else. */
	public static boolean parseBoolean(String value, boolean def) {
		if (value == null)
			return def;
		if (value.equalsIgnoreCase("T") || value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("F") || value.equalsIgnoreCase("false"))
			return false;
		return def;
	}

	public static int parseInt(String value, int def) {
		try {
			return value == null ? def : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** @return the decoded value (as {@link #encode} wrote it), or the default for null */
	public static String parseString(String value, String def) {
		return value == null ? def : decode(value);
	}

	/**
	 * @return the path of the file below the root, with '/' between names
	 *         ("sub/a.txt" for root /x and file /x/sub/a.txt)
	 */
	public static String getCounterpart(RemoteFile root, RemoteFile file) {
		String rootPath = root.getPath();
		String path = file.getPath();
		String sep = file.getSeparator();
		if (path.startsWith(rootPath))
			path = path.substring(rootPath.length());
		while (path.startsWith(sep))
			path = path.substring(sep.length());
		return sep.equals("/") ? path : path.replace(sep, "/");
	}

	/** @return the current time as a search log stamp */
	public static String getSearchTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

package unnamed;

/**
 * Reads and writes values of task option strings (key=value,key="quoted, value").
 */
public final class OptionUtil {

	private OptionUtil() {
	}

	/** Quotes a value for an option string, doubling inner quotes, as TransferTask.createTask reads it back. */
	public static String escape(String value) {
		return "\"" + (value == null ? "" : value.replace("\"", "\"\"")) + "\"";
	}

	public static boolean parseBoolean(String s, boolean def) {
		return EmailUtil.parseBoolean(s, def);
	}

	public static Long parseLong(String s, long def) {
		return Long.valueOf(EmailUtil.parseLong(s, def));
	}

	public static short parseShort(String s, short def) {
		return EmailUtil.parseShort(s, def);
	}
}

package unnamed;

/**
 * Reads numeric fields of the saved queue file.
 */
public final class AttributeHelper {

	private AttributeHelper() {
	}

	public static int parseInt(String s, int def) {
		return EmailUtil.parseInt(s, def);
	}

	public static long parseLong(String s, long def) {
		return EmailUtil.parseLong(s, def);
	}
}

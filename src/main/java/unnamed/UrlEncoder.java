package unnamed;

/**
 * String helpers for encoded names.
 */
public final class UrlEncoder {
	private UrlEncoder() {
	}

	/** Replaces every occurrence of a text (literally, not as a regular expression). */
	public static String replace(String text, String target, String replacement) {
		return text == null ? null : text.replace(target, replacement);
	}
}

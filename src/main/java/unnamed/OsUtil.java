package unnamed;

/**
 * Operating-system checks for the options dialog.
 */
public final class OsUtil {

	private OsUtil() {
	}

	public static boolean isMac() {
		return Environment.isMac();
	}
}

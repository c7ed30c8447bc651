package unnamed;

import java.awt.Component;
import java.awt.Window;

/**
 * Static helpers used by the properties dialog.
 */
public final class UiUtils {

	private UiUtils() {
	}

	public static void centerOnOwner(Component owner, Window window) {
		WindowUtil.center(owner, window);
	}

	public static String formatSize(long bytes) {
		return WindowUtil.formatSize(bytes);
	}
}

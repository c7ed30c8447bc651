package unnamed;

import java.awt.Component;
import java.awt.Window;

/**
 * Static helpers used by the website hosting dialog.
 */
public final class GuiUtil {

	private GuiUtil() {
	}

	public static void centerOnOwner(Component owner, Window window) {
		WindowUtil.center(owner, window);
	}

	public static void centerWindow(Window window) {
		WindowUtil.center(window);
	}

	public static void openUrl(String url) {
		WindowUtil.browse(url);
	}
}

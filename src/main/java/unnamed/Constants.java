package unnamed;

/**
 * Facts about how the program is run.
 */
public final class Constants {

	private Constants() {
	}

	public static boolean isMacOs() {
		return Environment.isMacOs();
	}

	/** Running in the Mac App Store sandbox (licensed by the store: no evaluation flow). */
	public static boolean isSandboxed() {
		return Environment.isSandboxed();
	}

	/**
	 * Whether the window is embedded in the system's application menu, which then supplies Quit: true on macOS,
	 * where MacApplicationMenu handles Quit, so the File menu needs no Exit item.
	 */
	public static boolean isEmbedded() {
		return Environment.isMacOs();
	}
}

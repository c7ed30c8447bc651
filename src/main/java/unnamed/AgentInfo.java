package unnamed;

/**
 * The HTTP user agent the program's own service clients send.
 */
public final class AgentInfo {
	private AgentInfo() {
	}

	public static String getDefaultAgent() {
		GlobalOptions opts = GlobalOptions.getInstance();
		String name = opts == null ? null : opts.getAppName();
		String version = AgentInfo.class.getPackage() == null ? null : AgentInfo.class.getPackage().getImplementationVersion();
		return (name == null ? "crossftp" : name) + (version == null ? "" : "/" + version) + " (Java "
				+ System.getProperty("java.version") + "; " + System.getProperty("os.name") + ")";
	}
}

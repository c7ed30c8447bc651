package unnamed;

/**
 * Parts of file names.
 */
public final class FileNameUtil {
	private FileNameUtil() {
	}

	/** @return the extension of the name, null when it has none. */
	public static String getExtension(String name) {
		return ExtensionMapper.getExtension(name);
	}

	/** @return the name without its extension. */
	public static String getBaseName(String name) {
		String ext = ExtensionMapper.getExtension(name);
		return ext == null ? name : name.substring(0, name.length() - ext.length() - 1);
	}
}

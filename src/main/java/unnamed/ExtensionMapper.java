package unnamed;

/**
 * The extension of a file name, the key of file associations.
 */
public final class ExtensionMapper {
	private ExtensionMapper() {
	}

	/** @return the text after the last dot of the name, null when there is none (or the name starts with its only dot). */
	public static String getExtension(String name) {
		if (name == null) {
			return null;
		}
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		if (dot <= slash + 1 || dot == name.length() - 1) {
			return null;
		}
		return name.substring(dot + 1);
	}
}

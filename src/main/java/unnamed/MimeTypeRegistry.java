package unnamed;

import org.jets3t.service.utils.Mimetypes;

/**
 * Content types of uploaded files, from their file name extension.
 */
public final class MimeTypeRegistry {
	private static final MimeTypeRegistry INSTANCE = new MimeTypeRegistry();

	private MimeTypeRegistry() {
	}

	public static MimeTypeRegistry getInstance() {
		return INSTANCE;
	}

	public String getMimeType(String fileName) {
		return Mimetypes.getInstance().getMimetype(fileName == null ? "" : fileName);
	}
}

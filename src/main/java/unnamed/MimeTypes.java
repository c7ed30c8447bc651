package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jets3t.service.utils.Mimetypes;

/**
 * The user's MIME types file (&lt;config&gt;/mime.types, "type ext ext ..."
 * lines), first copied from jets3t's built-in list; the content types of
 * uploads come from it once loaded.
 */
public final class MimeTypes {
	private static final Log log = LogFactory.getLog(MimeTypes.class);
	private static final String FILE_NAME = "mime.types";

	private MimeTypes() {
	}

	/** @return the user's MIME types file, made from the built-in list if missing; null if it cannot be */
	public static RemoteFile chooseFile() {
		File file = getFile();
		if (file == null)
			return null;
		if (!file.exists()) {
			InputStream in = Mimetypes.class.getResourceAsStream("/" + FILE_NAME);
			if (in == null)
				return null;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) >= 0)
						out.write(buffer, 0, n);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				log.error("Cannot create " + file + ": " + e.getMessage());
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return RemoteFile.fromFile(file);
	}

	/** Loads the user's MIME types file (if there is one) in place of the current list. */
	public static void reload() {
		File file = getFile();
		if (file == null || !file.exists())
			return;
		try {
			InputStream in = new FileInputStream(file);
			try {
				Mimetypes.getInstance().loadAndReplaceMimetypes(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log.error("Cannot load " + file + ": " + e.getMessage());
		}
	}

	private static File getFile() {
		File dir = AppPaths.getConfigHome();
		return dir == null ? null : new File(dir, FILE_NAME);
	}
}

package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * File helpers.
 */
public final class IoUtils {
	private static final Log log = LogFactory.getLog(IoUtils.class);

	private IoUtils() {
	}

	/**
	 * Returns a new file with the given name in a fresh private folder under the temporary directory, so that
	 * an edited or viewed copy keeps its name and extension. The file itself is not created; the file and its
	 * folder are removed when the program exits.
	 *
	 * @return the file, or null if the folder cannot be created
	 */
	public static File createTempFile(String fileName) {
		String name = (fileName == null || fileName.trim().length() == 0) ? "file" : fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
		try {
			File dir = File.createTempFile("crossftp", "");
			if (!dir.delete() || !dir.mkdir()) {
				log.error("Cannot create temporary folder " + dir);
				return null;
			}
			dir.deleteOnExit();
			TempFiles.add(dir);
			File file = new File(dir, name);
			file.deleteOnExit(); // registered after the folder, so deleted before it
			return file;
		} catch (IOException e) {
			log.error("Cannot create temporary file for " + fileName, e);
			return null;
		}
	}

	/** Stores the properties to the file, with the comment as its header; a failure is logged. */
	public static void saveProperties(PropertiesFile properties, File file, String comment) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			properties.getProperties().store(out, comment);
		} catch (IOException e) {
			log.error("Cannot save " + file, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}

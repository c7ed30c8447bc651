package unnamed;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The temporary copies of files opened for editing or viewing: each lives
 * in a "crossftp*" folder of the system's temporary directory (see
 * IoUtils.createTempFile).
 */
public final class TempFiles {
	private static final Log log = LogFactory.getLog(TempFiles.class);
	private static final String PREFIX = "crossftp";

	private TempFiles() {
	}

	/** Removes the folders of temporary copies, with their files (at exit). */
	public static void clearTempFiles() {
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		File[] dirs = tmp.listFiles();
		if (dirs == null) {
			return;
		}
		for (File dir : dirs) {
			if (dir.isDirectory() && dir.getName().startsWith(PREFIX)) {
				delete(dir);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		if (!file.delete()) {
			log.debug("Cannot delete temporary file " + file);
		}
	}
}

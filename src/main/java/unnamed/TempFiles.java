package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The temporary copies of files opened for editing or viewing: each lives
 * in a "crossftp*" folder of the system's temporary directory (see
 * IoUtils.createTempFile). Only this run's folders are cleared: another
 * running copy of the program may still use its own.
 */
public final class TempFiles {
	private static final Log log = LogFactory.getLog(TempFiles.class);
	private static final List<File> dirs = new CopyOnWriteArrayList<File>();

	private TempFiles() {
	}

	/** Notes a folder of temporary copies made by this run. */
	static void add(File dir) {
		dirs.add(dir);
	}

	/** Removes this run's folders of temporary copies, with their files (at exit). */
	public static void clearTempFiles() {
		for (File dir : dirs) {
			delete(dir);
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

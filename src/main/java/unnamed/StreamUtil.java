package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream helpers for downloads.
 */
public class StreamUtil {

	/**
	 * Opens the local file of a download for writing, creating missing parent folders.
	 *
	 * @param append true to continue a resumed download at the end of the file
	 */
	public static OutputStream openOutputStream(File file, boolean append) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
		return new BufferedOutputStream(new FileOutputStream(file, append));
	}

	/** Same as {@link #openOutputStream(File, boolean)}. */
	public static OutputStream openOutput(File file, boolean append) throws IOException {
		return openOutputStream(file, append);
	}
}

package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Stream helpers for downloads; an instance writes the entries of a RemoteFileCache to its
 * file, one line each, in the form RemoteFileCache.load reads.
 */
public class StreamUtil {

	private final RemoteFileCache cache; // the cache being written
	private final Writer writer;

	/**
	 * @param writer where EntryIndex.writeTo writes the entries (see writeRow)
	 */
	public StreamUtil(RemoteFileCache cache, Writer writer) {
		this.cache = cache;
		this.writer = writer;
	}

	/**
	 * Writes one record (path, modification date, size, name, attributes) as a line of the
	 * cache file: fields separated by commas; a field with a comma, a quote or a line break is
	 * quoted, its quotes doubled.
	 */
	public final void writeRow(String[] fields) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				line.append(',');
			}
			String f = fields[i] == null ? "" : fields[i];
			if (f.indexOf(',') >= 0 || f.indexOf('"') >= 0 || f.indexOf('\n') >= 0 || f.indexOf('\r') >= 0) {
				line.append('"').append(f.replace("\"", "\"\"")).append('"');
			} else {
				line.append(f);
			}
		}
		line.append(System.getProperty("line.separator"));
		writer.write(line.toString());
	}

	/**
	 * The offset a download starts at: the start of its range (if any), plus the length of the local file when resuming.
	 */
	public static long computeStartPosition(File file, boolean resume, DownloadOptions options, boolean binary) {
		return (options == null ? 0L : options.rangeStart) + (resume && file.isFile() ? file.length() : 0L);
	}

	/**
	 * The stream, when a range ends at end (inclusive, a part of a segmented download), only up to that byte; start is
	 * the offset the stream begins at.
	 */
	public static InputStream limit(InputStream in, final long start, final Long end) {
		return end == null ? in : new java.io.FilterInputStream(in) {
			long left = end.longValue() + 1 - start;

			public int read(byte[] b, int off, int len) throws IOException {
				int n = left <= 0 ? -1 : super.read(b, off, (int) Math.min(len, left));
				left -= Math.max(n, 0);
				return n;
			}
		};
	}

	/** Same as computeStartPosition. */
	public static long prepareFile(File file, boolean resume, DownloadOptions options, boolean binary) {
		return computeStartPosition(file, resume, options, binary);
	}

	/**
	 * Copies the stream, telling the progress (if any) the bytes done; stops at the end of
	 * the progress' range. Closes neither stream.
	 */
	public static void copy(InputStream in, OutputStream out, TransferProgress progress) throws IOException, UserCanceledException {
		byte[] buffer = new byte[65536];
		long done = 0L;
		while (true) {
			int max = progress == null ? buffer.length : (int) Math.max(0L, progress.availableWindow(done, buffer.length));
			if (max == 0) {
				break;
			}
			int n = in.read(buffer, 0, max);
			if (n < 0) {
				break;
			}
			out.write(buffer, 0, n);
			done += n;
			if (progress != null && progress.advance(done)) {
				break;
			}
		}
		out.flush();
		if (progress != null) {
			progress.flushPending();
		}
	}

	/** Same as copy (the Glacier download, whose input computes the tree hash). */
	public static void copyStream(InputStream in, OutputStream out, TransferProgress progress) throws IOException, UserCanceledException {
		copy(in, out, progress);
	}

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

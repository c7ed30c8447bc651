package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A section of a stream: skips to the offset and then reads at most the given length.
 * reset() goes back to the start of the section, so a part can be read twice (for its
 * checksum and for the upload); the underlying stream must support mark/reset or be a file
 * stream.
 */
public class PartInputStream extends FilterInputStream {
	private final long length;
	private long position;
	/** Start of the section in a file stream, -1 for other streams. */
	private long fileStart = -1;

	/** The section of a file. */
	public PartInputStream(File file, long offset, long length) throws IOException {
		this(new FileInputStream(file), offset, length);
	}

	public PartInputStream(InputStream in, long offset, long length) throws IOException {
		super(in);
		this.length = length;
		long skipped = 0;
		while (skipped < offset) {
			long n = in.skip(offset - skipped);
			if (n <= 0) {
				if (in.read() < 0) {
					throw new IOException("Offset " + offset + " is beyond the end of the data");
				}
				n = 1;
			}
			skipped += n;
		}
		if (in instanceof FileInputStream) {
			fileStart = ((FileInputStream) in).getChannel().position();
		} else if (in.markSupported()) {
			in.mark((int) Math.min(Integer.MAX_VALUE, length + 1));
		}
	}

	@Override
	public int read() throws IOException {
		if (position >= length) {
			return -1;
		}
		int b = in.read();
		if (b >= 0) {
			position++;
		}
		return b;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		if (position >= length) {
			return -1;
		}
		int n = in.read(buf, off, (int) Math.min(len, length - position));
		if (n > 0) {
			position += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(Math.min(n, length - position));
		position += skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException {
		return (int) Math.min(in.available(), length - position);
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public synchronized void mark(int limit) {
	}

	/** Back to the start of the section. */
	@Override
	public synchronized void reset() throws IOException {
		if (fileStart >= 0) {
			((FileInputStream) in).getChannel().position(fileStart);
		} else if (in.markSupported()) {
			in.reset();
		} else {
			throw new IOException("The underlying stream cannot be reset");
		}
		position = 0;
	}
}

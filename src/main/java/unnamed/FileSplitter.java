package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import resources.bundle.StringUtil;

/**
 * Splits a local file into numbered parts of a given size and combines parts
 * back into one file, showing the progress in a ProgressDialog whose cancel
 * button stops the work.
 */
public class FileSplitter {
	private static final int BUFFER_SIZE = 64 * 1024;

	private ProgressDialog progress;

	public void setProgressDialog(ProgressDialog progress) {
		this.progress = progress;
	}

	/**
	 * Writes the input into the parts in order, chunkSize bytes each (the last
	 * one gets the rest); parts beyond the end of the input are not written.
	 *
	 * @throws FileException when canceled
	 */
	public void split(RemoteFile input, List parts, long chunkSize) throws IOException {
		if (chunkSize <= 0)
			throw new IOException("Invalid part size: " + chunkSize);
		byte[] buffer = new byte[BUFFER_SIZE];
		InputStream in = new BufferedInputStream(input.openInputStream());
		try {
			int n = 0;
			for (int i = 0; i < parts.size() && n >= 0; i++) {
				RemoteFile part = (RemoteFile) parts.get(i);
				message(StringUtil.tran("Split") + " " + part.getName());
				OutputStream out = new BufferedOutputStream(part.openOutputStream());
				try {
					long left = chunkSize;
					while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) >= 0) {
						out.write(buffer, 0, n);
						left -= n;
						if (isCanceled())
							throw new FileException(StringUtil.tran("User canceled"));
					}
				} finally {
					out.close();
				}
				if (progress != null)
					progress.appendMessage(StringUtil.tran("ok") + " " + part.getName());
				if (n >= 0) {
					// the part is full: see whether anything is left for the next one
					in.mark(1);
					if (in.read() < 0)
						n = -1;
					else
						in.reset();
				}
			}
		} finally {
			in.close();
		}
		finished();
	}

	/**
	 * Writes the segments one after the other into the output file.
	 *
	 * @param append add to the output file instead of replacing it
	 * @param deleteSegments delete each segment once it is copied
	 * @throws UserCanceledException when canceled
	 */
	public void combine(List segments, RemoteFile output, boolean append, boolean deleteSegments)
			throws IOException, UserCanceledException {
		byte[] buffer = new byte[BUFFER_SIZE];
		OutputStream out = new BufferedOutputStream(append && output.toFile() != null
				? new FileOutputStream(output.toFile(), true) : output.openOutputStream());
		try {
			for (int i = 0; i < segments.size(); i++) {
				RemoteFile segment = (RemoteFile) segments.get(i);
				message(StringUtil.tran("Combine") + " " + segment.getName());
				InputStream in = new BufferedInputStream(segment.openInputStream());
				try {
					int n;
					while ((n = in.read(buffer)) >= 0) {
						out.write(buffer, 0, n);
						if (isCanceled())
							throw new UserCanceledException(StringUtil.tran("User canceled"));
					}
				} finally {
					in.close();
				}
				if (deleteSegments)
					segment.delete();
				if (progress != null)
					progress.appendMessage(StringUtil.tran("ok") + " " + segment.getName());
			}
		} finally {
			out.close();
		}
		finished();
	}

	private boolean isCanceled() {
		return progress != null && progress.canceled;
	}

	private void message(String text) {
		if (progress != null)
			progress.setMessage(text);
	}

	private void finished() {
		if (progress != null)
			progress.showFinished(false);
	}
}

package unnamed;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import com.amazonaws.AbortedException;
import com.amazonaws.services.glacier.TreeHashGenerator;
import com.amazonaws.services.glacier.internal.TreeHashInputStream;

/**
 * Glacier's SHA-256 tree hashes (hex) of streams, files and lists of 1 MiB chunk hashes
 * (the SDK's TreeHashGenerator).
 */
final class QueueResource {

	private QueueResource() {
	}

	/**
	 * The tree hash of the rest of a stream, read to its end and left open; stops when the transfer
	 * is canceled.
	 */
	static String computeTreeHash(InputStream in, final TransferProgress progress) throws IOException {
		// the caller resets the stream and sends it: hash it without closing it
		InputStream source = new FilterInputStream(in) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (progress != null && progress.getAborted()) {
					throw new AbortedException("Transfer canceled");
				}
				return super.read(b, off, len);
			}

			@Override
			public void close() {
			}
		};
		TreeHashInputStream hashing;
		try {
			hashing = new TreeHashInputStream(source);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		byte[] buffer = new byte[8192];
		while (hashing.read(buffer, 0, buffer.length) != -1) {
		}
		hashing.close();
		return TreeHashGenerator.calculateTreeHash(hashing.getChecksums());
	}

	/** The tree hash of a part from the hashes (byte[]) of its 1 MiB chunks. */
	@SuppressWarnings("unchecked")
	static String combineHashes(List<?> chunkHashes) {
		return TreeHashGenerator.calculateTreeHash((List<byte[]>) chunkHashes);
	}

	/** The tree hash of an archive from the hashes (byte[]) of its 1 MiB chunks. */
	static String treeHashOf(List<?> chunkHashes) {
		return combineHashes(chunkHashes);
	}

	static String fileTreeHash(File file) {
		return TreeHashGenerator.calculateTreeHash(file);
	}
}

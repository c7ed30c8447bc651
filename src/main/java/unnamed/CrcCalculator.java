package unnamed;

import java.io.IOException;

/**
 * Computes the checksum of a file for SFV files (CRC32, as Total Commander
 * writes them), reporting to a progress dialog whose cancel button stops it.
 */
public abstract class CrcCalculator {
	/** The dialog showing the progress, or null. */
	public ProgressDialog progressListener;

	/** "hexup" for upper-case hex (the default), "hex" for lower case. */
	public abstract void setFormat(String format);

	/**
	 * Computes the checksum of the file.
	 *
	 * @param showProgress name the file in the progress dialog
	 */
	public abstract void computeChecksum(RemoteFile file, boolean showProgress)
			throws IOException, UserCanceledException;

	/** @return the checksum last computed, in the format set */
	public abstract String getChecksum();

	/** Same as {@link #computeChecksum(RemoteFile, boolean)}. */
	public void calculate(RemoteFile file, boolean showProgress) throws IOException, UserCanceledException {
		computeChecksum(file, showProgress);
	}

	/** Same as {@link #getChecksum()}. */
	public String getResult() {
		return getChecksum();
	}
}

package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import resources.bundle.StringUtil;

/** CRC32 checksums. */
public class CrcCalculatorImpl extends CrcCalculator {
	/** The dialog showing the progress (same role as {@link #progressListener}). */
	public ProgressDialog progressDialog;

	private boolean upperCase = true;
	private String checksum;

	public void setFormat(String format) {
		upperCase = !"hex".equals(format);
	}

	public void computeChecksum(RemoteFile file, boolean showProgress) throws IOException, UserCanceledException {
		ProgressDialog progress = progressDialog != null ? progressDialog : progressListener;
		if (progress != null && showProgress)
			progress.setMessage(file.getDisplayName());
		CRC32 crc = new CRC32();
		byte[] buffer = new byte[64 * 1024];
		InputStream in = new BufferedInputStream(file.openInputStream());
		try {
			int n;
			while ((n = in.read(buffer)) >= 0) {
				crc.update(buffer, 0, n);
				if (progress != null && progress.canceled)
					throw new UserCanceledException(StringUtil.tran("User canceled"));
			}
		} finally {
			in.close();
		}
		String hex = Long.toHexString(crc.getValue());
		while (hex.length() < 8)
			hex = "0" + hex;
		checksum = upperCase ? hex.toUpperCase() : hex;
	}

	public String getChecksum() {
		return checksum;
	}
}

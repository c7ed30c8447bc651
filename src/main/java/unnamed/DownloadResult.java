package unnamed;

import java.io.File;

import org.jets3t.service.security.EncryptionUtil;

/**
 * What a download produced: the object, the local target file, whether the data
 * is gzip-compressed, and the cipher to decrypt it with.
 */
public class DownloadResult {
	private Object object;
	private File targetFile;
	private boolean unzip;
	private boolean encrypted;
	private EncryptionUtil cipher;

	public DownloadResult(boolean encrypted, EncryptionUtil cipher) {
		this.encrypted = encrypted;
		this.cipher = cipher;
	}

	public DownloadResult(Object object, File targetFile, boolean unzip, EncryptionUtil cipher) {
		this.object = object;
		this.targetFile = targetFile;
		this.unzip = unzip;
		this.cipher = cipher;
		this.encrypted = cipher != null;
	}

	public Object getObject() {
		return object;
	}

	public File getTargetFile() {
		return targetFile;
	}

	public boolean isUnzip() {
		return unzip;
	}

	/** @return true if the data is encrypted and must go through the cipher */
	public boolean isPlain() {
		return encrypted;
	}

	public EncryptionUtil getCipher() {
		return cipher;
	}

	public void setCipher(EncryptionUtil cipher) {
		this.cipher = cipher;
	}
}

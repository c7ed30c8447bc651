package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.zip.GZIPInputStream;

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

	/** Decrypts, then unzips, the downloaded file in place, as its object's metadata asks (data encrypted after gzip). */
	public void restore(File file) throws IOException {
		if (cipher == null && !unzip) {
			return;
		}
		File plain = new File(file.getPath() + ".part");
		InputStream in = new FileInputStream(file);
		try {
			if (cipher != null) {
				in = cipher.decrypt(in);
			}
			if (unzip) {
				in = new GZIPInputStream(in);
			}
			Files.copy(in, plain.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (GeneralSecurityException e) {
			throw new IOException("Cannot decrypt " + file + ": " + e.getMessage());
		} finally {
			in.close();
		}
		Files.move(plain.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TransferFactory {
	private static final Log log = LogFactory.getLog(TransferFactory.class);

	public static ObjectMetadata buildUploadObject(String key, RemoteFile source, RemoteFile target,
		String md5Hash, Site targetSite, boolean isDirectoryPlaceholder, Map metadata,
		AccessControlList acl, FlowControl flowControl) {

		ObjectMetadata objectMetadata = null;

		if (targetSite.isS3()) {
			objectMetadata = new DefaultObjectMetadata(key);
		} else if (targetSite.isGcs()) {
			objectMetadata = new S3Object(key);
		}

		objectMetadata.setAcl(acl);
		objectMetadata.addMetadata("crossftp-original-file-date-iso8601",
			DateParser.formatIso8601(target.getLastModified()));

		if (md5Hash != null)
			objectMetadata.addMetadata("original-md5-hash", md5Hash);

		if ((metadata != null) && (metadata.size() > 0)) {
			Iterator<Map.Entry> i = metadata.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = i.next();
				objectMetadata.addMetadata((String) entry.getKey(), (String) entry.getValue());
			}
		}

		if (source.isDirectory()) {
			objectMetadata.setContentLength(0L);
			objectMetadata.setContentType("binary/octet-stream");
		} else {
			if (targetSite.isSslRequired()) {
				objectMetadata.setContentType(MimeTypeRegistry.getInstance().getMimeType(source.getName()));
			} else {
				objectMetadata.setContentType(MimeTypeRegistry.getInstance().getMimeType(target.getName()));
			}

			String encoding = null;
			if (targetSite.isUseSessionResume()) {
				encoding = "gzip";
				objectMetadata.addMetadata("crossftp-compression", "gzip");
			}

			if (targetSite.isSslRequired()) {
				encoding = null;
				objectMetadata.setContentType("application/octet-stream"); // Set standard content-type for encrypted objects
				objectMetadata.addMetadata("crossftp-crypto-alg", Site.getCipherAlgorithm());
				objectMetadata.addMetadata("crossftp-crypto-ver", Site.getFormatVersion());
			}

			if (encoding != null) {
				objectMetadata.addMetadata("Content-Encoding", encoding);
			}

			objectMetadata.setContentLength(source.getSize());

			if (targetSite.isUseSessionResume() || targetSite.isSslRequired()) {
				File packed = pack(source, targetSite); // the data the metadata above promises
				objectMetadata.setContentLength(packed.length());
				objectMetadata.setData(packed);
			} else if (source.getDataFile() != null) {
				objectMetadata.setData(source.getDataFile());
			} else {
				objectMetadata.setData(source.getDataStream());
			}
		}

		return objectMetadata;
	}

	/** The data of an upload gzipped (site compression), then encrypted (site encryption), in a temporary file. */
	private static File pack(RemoteFile source, Site site) {
		try {
			File packed = File.createTempFile("upload", ".tmp");
			packed.deleteOnExit();
			InputStream in = source.getDataFile() != null ? new FileInputStream(source.getDataFile()) : source.getDataStream();
			OutputStream out = new FileOutputStream(packed);
			try {
				if (site.isSslRequired()) {
					out = newCipher(site.getSecondaryPassword(), Site.getCipherAlgorithm(), Site.getFormatVersion()).encrypt(out);
				}
				if (site.isUseSessionResume()) {
					out = new GZIPOutputStream(out);
				}
				StreamUtil.copy(in, out, null);
			} finally {
				in.close();
				out.close();
			}
			return packed;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot encrypt or compress " + source.getPath() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * An object to upload from a local or remote file, with the site's metadata, the given
	 * content type and encoding (null: from the file name / none) and ACL.
	 */
	public static ObjectMetadata createUploadObject(String key, RemoteFile source, String contentType,
		String contentEncoding, Site targetSite, boolean isDirectoryPlaceholder, Map metadata,
		AccessControlList acl, FlowControl flowControl) {
		ObjectMetadata object = buildUploadObject(key, source, source, null, targetSite, isDirectoryPlaceholder,
			metadata, acl, flowControl);
		if (contentType != null && !source.isDirectory() && !targetSite.isSslRequired()) {
			object.setContentType(contentType);
		}
		if (contentEncoding != null && !targetSite.isSslRequired()) {
			object.setContentEncoding(contentEncoding);
		}
		return object;
	}

	/**
	 * The cipher of an encrypted object. The PBE algorithms fix their key length, so jets3t's
	 * cipher derives the same key as a 256-bit request would.
	 */
	private static org.jets3t.service.security.EncryptionUtil newCipher(String password, String algorithm, String version)
		throws S3Exception {
		try {
			return new org.jets3t.service.security.EncryptionUtil(password, algorithm, version);
		} catch (GeneralSecurityException e) {
			throw new S3Exception("Cannot decrypt with " + algorithm + ": " + e.getMessage());
		}
	}

	/** The upload description of a finished transfer's target, for the transfer log. */
	public static String formatProgress(TransferTask task, TransferMonitor monitor) {
		String description = buildArchiveMetadata(task, null);
		if (monitor != null) {
			description += (description.length() == 0 ? "" : ";") + "transfer=" + monitor;
		}
		return description;
	}

	public static DownloadResult createDownloadHandler(ObjectMetadata objectMetadata, File tmpFile,
		Site site) throws S3Exception {

		if (objectMetadata.isDirectoryPlaceholder()) {
			return null;
		}

		boolean isGzip = false;
		org.jets3t.service.security.EncryptionUtil encryptionUtil = null;

		// Check whether the download content requires decompression or decryption.
		if (site.isUseSessionResume() &&
			("gzip".equalsIgnoreCase(objectMetadata.getContentEncoding())
				|| objectMetadata.containsMetadata("crossftp-compression") || objectMetadata
					.containsMetadata("jets3t-compression"))) {
			isGzip = true;
		}

		if (site.isSslRequired() &&
			(objectMetadata.containsMetadata("crossftp-crypto-alg")
				|| objectMetadata.containsMetadata("jets3t-crypto-alg"))) {
			if (site.getSecondaryPassword() == null)
				throw new S3Exception("One or more objects are encrypted, and cannot be downloaded unless "
					+ " the encyption password is provided");

			String algorithm = null;
			String version = null;
			if (objectMetadata.containsMetadata("crossftp-crypto-alg")) {
				algorithm = (String) objectMetadata.getMetadata("crossftp-crypto-alg");
				version = (String) objectMetadata.getMetadata("crossftp-crypto-ver");

				if (version == null)
					version = "2";
				encryptionUtil = newCipher(site.getSecondaryPassword(), algorithm, version);
			} else {
				// JetS3t encryption
				algorithm = (String) objectMetadata.getMetadata("jets3t-crypto-alg");
				version = (String) objectMetadata.getMetadata("jets3t-crypto-ver");

				if (version == null)
					version = "2";
				encryptionUtil = newCipher(site.getSecondaryPassword(), algorithm, version);
			}

		}

		return new DownloadResult(null, tmpFile, isGzip, encryptionUtil);

	}

	public static DownloadResult createDownloadHandler(CacheEntry infos, File f, Site targetSite)
		throws S3Exception {
		boolean isFolderPlaceholder = infos.path != null && infos.path.endsWith("/") && infos.type == 1L;
		if (isFolderPlaceholder) {
			return null;
		}

		boolean isGzip = false;
		org.jets3t.service.security.EncryptionUtil encryptionUtil = null;

		Map attrs = infos.getAttributes();
		if (targetSite.isUseSessionResume() && attrs.containsKey("crossftp-compression")) {
			isGzip = true;
		}

		if (targetSite.isSslRequired() && attrs.containsKey("crossftp-crypto-alg")
			&& targetSite.getSecondaryPassword() == null) {
			throw new S3Exception("One or more objects are encrypted, and cannot be downloaded unless "
				+ " the encyption password is provided");
		}

		if (attrs.containsKey("crossftp-crypto-alg")) {
			String algorithm = (String) attrs.get("crossftp-crypto-alg");
			String version = (String) attrs.get("crossftp-crypto-ver");
			if (version == null)
				version = "2";
			encryptionUtil = newCipher(targetSite.getSecondaryPassword(), algorithm, version);
		}

		return new DownloadResult(null, f, isGzip, encryptionUtil);
	}

	public static String buildFolderDescription(String key, Date date, boolean encodeKey) {
		key = BaseFileSystem.unescape(key);
		StringBuilder param = new StringBuilder(256);

		try {
			key = DateParser.encodeBase64(key.getBytes("UTF-8"));
		} catch (Exception e) {
			// ignored
		}

		param.append("key").append("=").append(key).append(";");
		param.append("origin-date-iso8601").append("=")
			.append(DateParser.formatIso8601(date));

		return param.toString();
	}

	public static String buildFileDescription(String key, RemoteFile src, Site site, boolean encodeKey) {
		if (src == null || site == null || key == null) {
			log.error("Failed to create the upload metadata description");
			return "";
		}

		StringBuilder builder = new StringBuilder(256);
		String name = key;
		if (site.isGlacier()) {
			name = BaseFileSystem.getFileName(name);
			name = BaseFileSystem.unescape(name);
		}

		if (encodeKey) {
			try {
				name = DateParser.encodeBase64(name.getBytes("UTF-8"));
			} catch (Exception e) {
				// ignored
			}
		}

		builder.append("key").append("=").append(name).append(";");

		if (src.getLastModified() != null) {
			builder.append("origin-date-iso8601").append("=")
				.append(DateParser.formatIso8601(src.getLastModified()));
		}

		if (site.isUseSessionResume()) {
			builder.append(";").append("crossftp-compression").append("=").append("gzip");
		}

		if (site.isSslRequired()) {
			builder.append(";").append("crossftp-crypto-alg").append("=")
				.append(Site.getCipherAlgorithm());
			builder.append(";").append("crossftp-crypto-ver").append("=")
				.append(Site.getFormatVersion());
		}

		return builder.toString();
	}

	public static String buildArchiveMetadata(TransferTask task, ArchiveInfo archiveInfo) {
		RemoteFile src = task.getSourceField();
		Site site = null;
		if (task.getTargetField() != null && task.getTargetField().getSite() != null
			&& task.getTargetField().getSite() instanceof Site) {
			site = (Site) (task.getTargetField().getSite());
		}
		if (src == null || site == null) {
			return "";
		}

		String key = task.getTargetField().getPath();
		task.getSourceFile();

		String metadata = buildFileDescription(key, src, site, false);

		if (metadata != null && archiveInfo != null && archiveInfo.archiveId != null) {
			if (!metadata.equals("")) {
				metadata += ";";
			}
			metadata += "archiveid=" + archiveInfo.archiveId;
		}

		return metadata;
	}

}

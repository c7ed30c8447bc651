package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the changeable metadata of a storage object: its user metadata and the
 * HTTP headers that can be set (Content-Type, Cache-Control ...).
 */
public class MetadataOptions {
	static final List<String> HTTP_HEADERS = Arrays.asList("Content-Type", "Content-Encoding", "Content-Disposition",
		"Content-Language", "Cache-Control", "Expires");

	/** The object that holds the file's metadata: a folder's is its placeholder object "key/"; null for a folder without one. */
	static ObjectMetadata getObject(FtpSession session, RemoteFile file) throws IOException, CloudFrontException {
		try {
			return session.getObjectMetadata(objectPath(file));
		} catch (CloudFrontException e) {
			if (file.isDirectory() && e.statusCode == 404)
				return null;
			throw e;
		}
	}

	static String objectPath(RemoteFile file) {
		return file.isDirectory() ? file.getPath() + "/" : file.getPath();
	}

	/** The object's changeable metadata, by name. */
	public Map load(FtpSession session, RemoteFile file) throws IOException, CloudFrontException {
		ObjectMetadata object = getObject(session, file);
		if (object == null) {
			return null;
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : object.getHttpMetadataMap().entrySet()) {
			if (HTTP_HEADERS.contains(e.getKey())) {
				result.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		for (Map.Entry<String, Object> e : object.getUserMetadataMap().entrySet()) {
			result.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return result;
	}

	/** Replaces the object's changeable metadata. */
	public void save(FtpSession session, RemoteFile file, Map metadata) throws IOException, CloudFrontException {
		ObjectMetadata object = new ObjectMetadata(BaseFileSystem.getObjectKey(objectPath(file)));
		object.setBucketName(BaseFileSystem.getBucketName(file.getPath()));
		for (Object o : metadata.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (e.getKey() != null && e.getValue() != null) {
				object.addMetadata(e.getKey().toString(), e.getValue().toString());
			}
		}
		session.getObjectHeaders(objectPath(file), object);
	}
}

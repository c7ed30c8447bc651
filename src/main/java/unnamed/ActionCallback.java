package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes the metadata of an object through its session (queued metadata items,
 * MetadataOperation): load gives the object's current metadata, save replaces it.
 */
public class ActionCallback extends MetadataOptions {

	public Map load(FtpSession session, RemoteFile file) {
		try {
			ObjectMetadata object = session.getObjectMetadata(file.getPath());
			return object == null ? null : new HashMap(object.getMetadataMap());
		} catch (Exception e) {
			throw ActionCallback.<RuntimeException>sneakyThrow(e);
		}
	}

	public void save(FtpSession session, RemoteFile file, Map metadata) {
		try {
			ObjectMetadata object = new ObjectMetadata(file.getPath());
			for (Iterator it = metadata.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				object.addMetadata(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
			}
			session.getObjectHeaders(file.getPath(), object); // updates the object's metadata
		} catch (Exception e) {
			throw ActionCallback.<RuntimeException>sneakyThrow(e);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> T sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

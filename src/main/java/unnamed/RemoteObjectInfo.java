package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.jets3t.service.model.StorageObject;

/** The key and metadata of a cloud storage object, as read by a HEAD request. */
public class RemoteObjectInfo {
	private final String key;
	private final Map metadata;

	public RemoteObjectInfo(String key, Map metadata) {
		this.key = key;
		this.metadata = metadata == null ? new HashMap() : metadata;
	}

	public RemoteObjectInfo(StorageObject object) {
		this(object.getKey(), object.getMetadataMap());
	}

	public String getKey() {
		return key;
	}

	/** @return the metadata value (user metadata without its x-amz-meta- prefix), or null */
	public Object getMetadata(String name) {
		return metadata.get(name);
	}
}

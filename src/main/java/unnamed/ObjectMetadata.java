package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.jets3t.service.model.StorageObject;
import org.jets3t.service.model.StorageOwner;

/**
 * An object of a storage bucket (S3 or Google Storage) with its metadata, and possibly its
 * data. It is a jets3t object, so it goes straight into the jets3t services; the owner and
 * the metadata are also readable as fields.
 */
public class ObjectMetadata extends org.jets3t.service.model.S3Object {
	/** Live, read-only view of all the object's metadata. */
	public final Map<String, Object> metadata = getMetadataMap();
	/** The owner, if the service reported it. */
	public Owner owner;

	public ObjectMetadata() {
	}

	public ObjectMetadata(String key) {
		super(key);
	}

	@Override
	public void setOwner(StorageOwner owner) {
		this.owner = S3Owner.from(owner);
		super.setOwner(this.owner);
	}

	public void addMetadata(String name, boolean value) {
		addMetadata(name, String.valueOf(value));
	}

	/** Uploads take their data from this file. */
	public void setData(File file) {
		setDataInputFile(file);
	}

	/** Uploads take their data from this stream. */
	public void setData(InputStream in) {
		setDataInputStream(in);
	}

	public void setLastModified(java.util.Date date) {
		setLastModifiedDate(date);
	}

	/** Copies everything but the data from a jets3t object into this one. */
	ObjectMetadata copyFrom(StorageObject source) {
		setKey(source.getKey());
		setBucketName(source.getBucketName());
		replaceAllMetadata(source.getMetadataMap());
		setOwner(source.getOwner());
		setAcl(source.getAcl());
		setMetadataComplete(source.isMetadataComplete());
		if (source.getStorageClass() != null) {
			setStorageClass(source.getStorageClass());
		}
		return this;
	}
}

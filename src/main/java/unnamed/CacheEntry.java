package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cached record of a stored object: a line of the local archive inventory of a Glacier vault
 * (key, path, name, size, times, archive id, properties), or the cached listing of a folder
 * that new entries can be added to.
 */
public class CacheEntry {
	/** The object key. */
	public String key;

	/** Path of the object; the key of the entry in its cache. */
	public String path;

	public String name;

	/** Archive id of a Glacier archive. */
	public String archiveId;

	public long size;

	/** 0 unknown, 1 file, 2 folder. */
	public int kind;

	/** Type of the object (1 = file). */
	public long type = 1L;

	/** Times: modified on the source, last modified in the store, and when the record was written. */
	public Date modified;
	public Date lastModified;
	public Date timestamp;

	/** Free-form column of the inventory line. */
	public String extra;

	/** key=value properties of the record: its metadata headers. */
	private final Map properties = new HashMap();

	/** Nodes of a cached folder listing, when the entry stands for a folder. */
	final List children;

	public CacheEntry() {
		this.children = null;
	}

	CacheEntry(String path, List children) {
		this.path = path;
		this.kind = 2;
		this.children = children;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setProperty(String name, String value) {
		this.properties.put(name, value);
	}

	/** @return the properties of the record. */
	public Map getAttributes() {
		return this.properties;
	}

	/** @return the properties of the record, as metadata headers. */
	public Map getHeaders() {
		return new HashMap(this.properties);
	}

	/** Adds a node to a cached folder listing. */
	public void add(FtpFile file) {
		if (this.children != null) {
			synchronized (this.children) {
				this.children.add(file);
			}
		}
	}
}

package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The entries of a Glacier vault's inventory cache by normalized path ("/folder/name"), with
 * folder-style listings.
 */
public class EntryIndex {
	private final TreeMap<String, CacheEntry> entries = new TreeMap<String, CacheEntry>();

	public void clear() {
		entries.clear();
	}

	public boolean contains(String path) {
		return entries.containsKey(path);
	}

	public boolean delete(String path) {
		return entries.remove(path) != null;
	}

	public Object get(String path) {
		return entries.get(path);
	}

	public void put(String path, CacheEntry entry) {
		entries.put(path, entry);
	}

	private static String folder(String path, char delimiter) {
		return path.length() > 0 && path.charAt(path.length() - 1) == delimiter ? path : path + delimiter;
	}

	/** The entries directly in a folder. */
	public List listFiles(String path, char delimiter) {
		String dir = folder(path, delimiter);
		List<CacheEntry> result = new ArrayList<CacheEntry>();
		for (Map.Entry<String, CacheEntry> e : entries.tailMap(dir).entrySet()) {
			if (!e.getKey().startsWith(dir)) {
				break;
			}
			String rest = e.getKey().substring(dir.length());
			if (rest.length() > 0 && rest.indexOf(delimiter) < 0) {
				result.add(e.getValue());
			}
		}
		return result;
	}

	/** The paths of the folders directly in a folder (ending with the delimiter). */
	public List listChildren(String path, char delimiter) {
		String dir = folder(path, delimiter);
		LinkedHashSet<String> result = new LinkedHashSet<String>();
		for (String key : entries.tailMap(dir).keySet()) {
			if (!key.startsWith(dir)) {
				break;
			}
			String rest = key.substring(dir.length());
			int pos = rest.indexOf(delimiter);
			if (pos > 0) {
				result.add(dir + rest.substring(0, pos + 1));
			}
		}
		return new ArrayList<String>(result);
	}

	/**
	 * Writes one record per entry, the fields RemoteFileCache.load reads: path, modification
	 * date, size, name and the attributes as "name=value;...".
	 */
	public void writeTo(StreamUtil out) throws IOException {
		for (CacheEntry e : entries.values()) {
			StringBuilder attributes = new StringBuilder();
			for (Object o : e.getAttributes().entrySet()) {
				Map.Entry a = (Map.Entry) o;
				if (attributes.length() > 0) {
					attributes.append(';');
				}
				attributes.append(a.getKey()).append('=').append(a.getValue());
			}
			out.writeRow(new String[] {e.path, e.modified == null ? "" : DateParser.formatIso8601(e.modified),
				Long.toString(e.size), e.name == null ? "" : e.name, attributes.toString()});
		}
	}
}

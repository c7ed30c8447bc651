package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Per-site settings kept apart from the site list: folder bookmarks, mounted external buckets
 * and which file table columns are shown. Stored in "settings.prop" of the config home; every
 * change is written at once.
 * <p>
 * Keys: {@code bookmark.<siteId>.<n>} = path, {@code mount.<siteId>.<n>} = bucket name,
 * {@code columns.local} / {@code columns.remote} = comma-separated visible column numbers.
 */
public final class SettingsStore {
	private static final Log log = LogFactory.getLog(SettingsStore.class);

	/** Columns shown when nothing is stored: name, size, type, modified for the local pane, all for remote. */
	private static final String DEFAULT_LOCAL_COLUMNS = "0,1,2,3";
	private static final String DEFAULT_REMOTE_COLUMNS = "0,1,2,3,4,5,6,7";

	private static SettingsStore instance;

	private final Map bookmarks = new HashMap();
	private final Map records = new HashMap();
	private final boolean[][] columns = new boolean[2][8];

	private SettingsStore() {
		load();
	}

	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	/** Reads the settings at start-up. */
	public static void loadAll() {
		getInstance();
	}

	private static File getFile() {
		return new File(AppPaths.getConfigHome(), "settings.prop");
	}

	private synchronized void load() {
		Properties p = new Properties();
		File f = getFile();
		if (f.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(f);
				p.load(in);
			} catch (IOException e) {
				log.error("Cannot read " + f + ": " + e.getMessage());
			} finally {
				closeQuietly(in);
			}
		}
		readColumns(p.getProperty("columns.local", DEFAULT_LOCAL_COLUMNS), this.columns[0]);
		readColumns(p.getProperty("columns.remote", DEFAULT_REMOTE_COLUMNS), this.columns[1]);
		for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String value = p.getProperty(key);
			if (key.startsWith("bookmark.")) {
				bookmarkList(siteOf(key)).addQuietly(value);
			} else if (key.startsWith("mount.")) {
				record(siteOf(key)).putQuietly(value, new ObjectUtil(value));
			}
		}
	}

	/** @return the site id in "prefix.siteId.n". */
	private static String siteOf(String key) {
		return key.substring(key.indexOf('.') + 1, key.lastIndexOf('.'));
	}

	private static void readColumns(String text, boolean[] visible) {
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			try {
				int column = Integer.parseInt(parts[i].trim());
				if (column >= 0 && column < visible.length) {
					visible[column] = true;
				}
			} catch (NumberFormatException e) {
				// skip
			}
		}
		visible[0] = true;
	}

	private static String writeColumns(boolean[] visible) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < visible.length; i++) {
			if (visible[i]) {
				b.append(b.length() > 0 ? "," : "").append(i);
			}
		}
		return b.toString();
	}

	/** Writes all settings. */
	public synchronized void saveBookmarks() {
		Properties p = new Properties();
		p.setProperty("columns.local", writeColumns(this.columns[0]));
		p.setProperty("columns.remote", writeColumns(this.columns[1]));
		for (Iterator i = this.bookmarks.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			List list = (List) e.getValue();
			for (int n = 0; n < list.size(); n++) {
				p.setProperty("bookmark." + e.getKey() + "." + n, (String) list.get(n));
			}
		}
		for (Iterator i = this.records.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			int n = 0;
			for (Iterator k = ((Map) e.getValue()).keySet().iterator(); k.hasNext(); n++) {
				p.setProperty("mount." + e.getKey() + "." + n, String.valueOf(k.next()));
			}
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile());
			p.store(out, "Bookmarks, mounted buckets and columns");
		} catch (IOException e) {
			log.error("Cannot write " + getFile() + ": " + e.getMessage());
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	// ---- bookmarks

	/** A list that writes the settings when it changes. */
	private final class SavedList extends ArrayList {
		void addQuietly(Object o) {
			super.add(o);
		}

		@Override
		public boolean add(Object o) {
			if (contains(o)) {
				return false;
			}
			super.add(o);
			saveBookmarks();
			return true;
		}

		@Override
		public boolean remove(Object o) {
			boolean removed = super.remove(o);
			if (removed) {
				saveBookmarks();
			}
			return removed;
		}
	}

	private synchronized SavedList bookmarkList(String siteId) {
		SavedList list = (SavedList) this.bookmarks.get(siteId);
		if (list == null) {
			list = new SavedList();
			this.bookmarks.put(siteId, list);
		}
		return list;
	}

	/** @return the folder bookmarks (paths) of a site; adding or removing one stores it. */
	public List getBookmarks(String siteId) {
		return bookmarkList(siteId);
	}

	public List loadBookmarks(String siteId) {
		return bookmarkList(siteId);
	}

	// ---- mounted buckets

	/** A table that writes the settings when it changes. */
	private final class SavedTable extends Hashtable {
		void putQuietly(Object key, Object value) {
			super.put(key, value);
		}

		@Override
		public synchronized Object put(Object key, Object value) {
			Object old = super.put(key, value);
			saveBookmarks();
			return old;
		}

		@Override
		public synchronized Object remove(Object key) {
			Object old = super.remove(key);
			if (old != null) {
				saveBookmarks();
			}
			return old;
		}
	}

	private synchronized SavedTable record(String siteId) {
		SavedTable table = (SavedTable) this.records.get(siteId);
		if (table == null) {
			table = new SavedTable();
			this.records.put(siteId, table);
		}
		return table;
	}

	/** @return the external buckets mounted on a site, by name; changes are stored. */
	public Hashtable loadRecord(String siteId) {
		return record(siteId);
	}

	/** @return the names of the buckets mounted on a site. */
	public Collection listChildIds(String siteId) {
		return new ArrayList(record(siteId).keySet());
	}

	// ---- columns

	/** @return whether a column of the local (or remote) file table is shown. */
	public boolean isColumnVisible(boolean local, int column) {
		boolean[] visible = this.columns[local ? 0 : 1];
		return column >= 0 && column < visible.length && visible[column];
	}

	/** Shows or hides a column of the local (or remote) file tables; the name column always shows. */
	public void setColumnVisible(boolean local, int column, boolean visible) {
		boolean[] v = this.columns[local ? 0 : 1];
		if (column > 0 && column < v.length && v[column] != visible) {
			v[column] = visible;
			saveBookmarks();
		}
	}
}

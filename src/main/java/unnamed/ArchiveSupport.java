package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads and changes zip archives, so that the local pane can browse inside them
 * ({@link DirectoryEntry} nodes below a .zip file).
 * <p>
 * Entry names use "/" and have no leading or trailing "/"; "" is the root of the archive.
 * Folders that an archive only implies (a/b/c.txt without an a/ entry) are listed as folders too.
 */
public class ArchiveSupport {
	private static final Log log = LogFactory.getLog(ArchiveSupport.class);

	/** The zip provider; null when archives cannot be browsed. */
	public static ArchiveSupport provider = new ArchiveSupport();

	/** Sets up the zip provider (the JDK's zip support is always there). */
	public static void init() {
		if (provider == null) {
			provider = new ArchiveSupport();
		}
	}

	/** An entry of an archive: name, size, time and kind. */
	public static final class Item {
		public final String name;
		public final long size;
		public final long time;
		public final boolean directory;

		Item(String name, long size, long time, boolean directory) {
			this.name = name;
			this.size = size;
			this.time = time;
			this.directory = directory;
		}
	}

	private static final class Listing {
		long modified;
		long length;
		Map items = new TreeMap();
	}

	/** Listings of the archives read so far, by absolute path of the archive. */
	private final Map listings = new HashMap();

	/** @return the entries of an archive by name, read again when the archive changed on disk. */
	private synchronized Map items(File zip) throws IOException {
		String key = zip.getAbsolutePath();
		Listing listing = (Listing) this.listings.get(key);
		if (listing != null && listing.modified == zip.lastModified() && listing.length == zip.length()) {
			return listing.items;
		}
		listing = new Listing();
		listing.modified = zip.lastModified();
		listing.length = zip.length();
		listing.items.put("", new Item("", 0, zip.lastModified(), true));
		if (zip.length() > 0) {
			ZipFile zipFile = new ZipFile(zip);
			try {
				for (java.util.Enumeration e = zipFile.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					String name = clean(entry.getName());
					if (name.length() == 0) {
						continue;
					}
					listing.items.put(name, new Item(name, entry.isDirectory() ? 0 : entry.getSize(), entry.getTime(), entry.isDirectory()));
					for (int i = name.lastIndexOf('/'); i > 0; i = name.lastIndexOf('/', i - 1)) {
						String parent = name.substring(0, i);
						if (!listing.items.containsKey(parent)) {
							listing.items.put(parent, new Item(parent, 0, entry.getTime(), true));
						}
					}
				}
			} finally {
				zipFile.close();
			}
		}
		this.listings.put(key, listing);
		return listing.items;
	}

	/** @return the name without leading and trailing "/", with "/" as separator. */
	public static String clean(String name) {
		String n = name.replace('\\', '/');
		while (n.startsWith("/")) {
			n = n.substring(1);
		}
		while (n.endsWith("/")) {
			n = n.substring(0, n.length() - 1);
		}
		return n;
	}

	/** @return the entry, null when the archive has none of that name. */
	public Item getItem(File zip, String name) {
		try {
			return (Item) items(zip).get(clean(name));
		} catch (IOException e) {
			log.error("Cannot read archive " + zip + ": " + e.getMessage());
			return null;
		}
	}

	/** @return the direct children of a folder of the archive. */
	public List list(File zip, String folder) throws IOException {
		String prefix = clean(folder);
		prefix = prefix.length() == 0 ? "" : prefix + "/";
		List children = new ArrayList();
		for (Iterator i = items(zip).values().iterator(); i.hasNext();) {
			Item item = (Item) i.next();
			if (item.name.length() > prefix.length() && item.name.startsWith(prefix) && item.name.indexOf('/', prefix.length()) < 0) {
				children.add(item);
			}
		}
		return children;
	}

	/** @return a stream of the content of an entry; closing it closes the archive. */
	public InputStream open(File zip, String name) throws IOException {
		final ZipFile zipFile = new ZipFile(zip);
		ZipEntry entry = zipFile.getEntry(clean(name));
		if (entry == null || entry.isDirectory()) {
			zipFile.close();
			throw new IOException("No file " + name + " in " + zip);
		}
		return new java.io.FilterInputStream(zipFile.getInputStream(entry)) {
			public void close() throws IOException {
				super.close();
				zipFile.close();
			}
		};
	}

	/** Writes the archive again: without the removed names (and what is below them), with the added ones. */
	private synchronized void rewrite(File zip, Collection removed, String addedName, File addedContent, boolean addedFolder) throws IOException {
		File temp = new File(zip.getAbsolutePath() + ".tmp");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp));
		byte[] buffer = new byte[8192];
		try {
			if (zip.exists() && zip.length() > 0) {
				ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
				try {
					for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
						String name = clean(entry.getName());
						if (name.equals(addedName) || matches(name, removed)) {
							continue;
						}
						ZipEntry copy = new ZipEntry(entry.getName());
						copy.setTime(entry.getTime());
						out.putNextEntry(copy);
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
						out.closeEntry();
					}
				} finally {
					in.close();
				}
			}
			if (addedName != null) {
				ZipEntry entry = new ZipEntry(addedFolder ? addedName + "/" : addedName);
				out.putNextEntry(entry);
				if (addedContent != null) {
					InputStream in = new FileInputStream(addedContent);
					try {
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				}
				out.closeEntry();
			}
		} finally {
			out.close();
		}
		if (zip.exists() && !zip.delete() || !temp.renameTo(zip)) {
			temp.delete();
			throw new IOException("Cannot write archive " + zip);
		}
		this.listings.remove(zip.getAbsolutePath());
	}

	private static boolean matches(String name, Collection removed) {
		if (removed == null) {
			return false;
		}
		for (Iterator i = removed.iterator(); i.hasNext();) {
			String r = (String) i.next();
			if (name.equals(r) || name.startsWith(r + "/")) {
				return true;
			}
		}
		return false;
	}

	/** Adds a folder entry to the archive (creating the archive when it does not exist). */
	public void mkdir(File zip, String name) throws IOException {
		String n = clean(name);
		if (getItem(zip, n) == null) {
			rewrite(zip, null, n, null, true);
		}
	}

	/** Removes entries and everything below them from the archive. */
	public void delete(File zip, Collection names) throws IOException {
		if (!names.isEmpty()) {
			rewrite(zip, names, null, null, false);
		}
	}

	/**
	 * @return a stream that writes an entry of the archive; the entry is put into the archive when
	 *         the stream is closed
	 */
	public OutputStream create(final File zip, final String name) throws IOException {
		final File content = File.createTempFile("zipentry", ".tmp");
		return new java.io.FilterOutputStream(new FileOutputStream(content)) {
			private boolean closed;

			public void write(byte[] b, int off, int len) throws IOException {
				this.out.write(b, off, len);
			}

			public void close() throws IOException {
				if (this.closed) {
					return;
				}
				this.closed = true;
				super.close();
				try {
					rewrite(zip, null, clean(name), content, false);
				} finally {
					content.delete();
				}
			}
		};
	}

	/** Forgets all archive listings read so far. */
	public synchronized void clear() {
		this.listings.clear();
	}
}

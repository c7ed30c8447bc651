package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A local file node: a file or folder of the local disk, or an entry inside a zip archive on the
 * local disk (browsed like a folder).
 * <p>
 * Archive entries have the path of the archive followed by the entry name. Deleting an archive
 * entry is collected and carried out by {@link #deleteLocalDirectory()} or
 * {@link #cleanupDirectories()}, which write each changed archive once.
 */
public class DirectoryEntry extends RemoteFile {

	/** Archive entries waiting to be deleted: archive file to list of entry names. */
	private static final Map pendingDeletes = new HashMap();

	/** The local file; for archive entries the archive. */
	private final File file;

	/** The name of the entry inside the archive ("" for its root), null for plain files. */
	private final String entryName;

	/** True when a missing node stands for a folder. */
	private boolean directoryHint;

	/** Options for writing into the node (none are used for local files). */
	private SiteSettings settings;

	public DirectoryEntry(File file) {
		this(file, null);
	}

	private DirectoryEntry(File file, String entryName) {
		this.file = file.getAbsoluteFile();
		this.entryName = entryName;
		this.site = LocalSite.getInstance();
		String p = this.file.getPath();
		if (entryName != null && entryName.length() > 0) {
			p = p + File.separator + entryName.replace('/', File.separatorChar);
		}
		this.path = p;
	}

	// ---- factories

	/** @return the node of a local path; an entry inside an archive when the path runs through a .zip file. */
	public static DirectoryEntry forPath(String path) {
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		File f = new File(path).getAbsoluteFile();
		// look for an existing archive among the parents
		for (File parent = f.getParentFile(), child = f; parent != null; child = parent, parent = parent.getParentFile()) {
			if (parent.isFile() && isZipFile(parent.getPath())) {
				String entry = f.getPath().substring(parent.getPath().length() + 1).replace(File.separatorChar, '/');
				return new DirectoryEntry(parent, entry);
			}
		}
		return new DirectoryEntry(f);
	}

	public static RemoteFile fromPath(String path) {
		return forPath(path);
	}

	/** @return true when the path names a zip archive. */
	public static boolean isZipFile(String path) {
		return path != null && path.toLowerCase().endsWith(".zip");
	}

	/** @return true when the path lies inside a zip archive. */
	public static boolean isDirectoryPath(String path) {
		DirectoryEntry entry = forPath(path);
		return entry != null && entry.entryName != null;
	}

	/**
	 * @return the node at a path relative to a local folder (or archive)
	 * @param directory true when the node is a folder, in case it does not exist yet
	 */
	public static RemoteFile resolve(RemoteFile parent, String relativePath, boolean directory) {
		if (parent == null || relativePath == null) {
			return null;
		}
		DirectoryEntry child;
		String rel = relativePath.replace('\\', '/');
		if (parent instanceof DirectoryEntry && (((DirectoryEntry) parent).entryName != null || isZipFile(parent.getPath()))) {
			DirectoryEntry p = (DirectoryEntry) parent;
			String base = p.entryName == null ? "" : p.entryName;
			String name = normalizePath(base.length() == 0 ? rel : base + "/" + rel, "/");
			if (name.startsWith("/") || name.startsWith("..")) {
				// left the archive: its root stands where the archive file is, so one ".." goes to the archive's folder
				return resolve(new DirectoryEntry(p.file.getParentFile()), name.startsWith("/") ? name : name.length() == 2 ? "." : name.substring(3), directory);
			}
			child = new DirectoryEntry(p.file, ArchiveSupport.clean(name));
		} else {
			File f = new File(rel);
			if (!f.isAbsolute()) {
				f = new File(parent.getPath(), rel);
			}
			try {
				f = f.getCanonicalFile();
			} catch (IOException e) {
				f = f.getAbsoluteFile();
			}
			child = forPath(f.getPath());
		}
		child.directoryHint = directory;
		return child;
	}

	public static RemoteFile resolveLocalChild(RemoteFile parent, String relativePath, boolean directory) {
		return resolve(parent, relativePath, directory);
	}

	// ---- archive maintenance

	/** Carries out the deletions of archive entries collected so far. */
	public static void deleteLocalDirectory() throws IOException {
		Map pending;
		synchronized (pendingDeletes) {
			pending = new HashMap(pendingDeletes);
			pendingDeletes.clear();
		}
		IOException failure = null;
		for (Iterator i = pending.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			try {
				ArchiveSupport.provider.delete((File) e.getKey(), (List) e.getValue());
			} catch (IOException ex) {
				failure = ex;
			}
		}
		if (failure != null) {
			throw failure;
		}
	}

	/** Ends a deletion run: writes the archives that lost entries. */
	public static void cleanupDirectories() throws IOException {
		deleteLocalDirectory();
	}

	/** Forgets the archive listings read so far. */
	public static void clearCache() throws IOException {
		ArchiveSupport.provider.clear();
	}

	// ---- the node

	private ArchiveSupport.Item item() {
		return ArchiveSupport.provider.getItem(this.file, this.entryName);
	}

	@Override
	public File toFile() {
		return this.entryName == null ? this.file : null;
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	@Override
	public boolean isArchive() {
		return this.entryName != null;
	}

	@Override
	public RemoteFile getParentFile() {
		if (this.entryName == null) {
			File parent = this.file.getParentFile();
			return parent == null ? null : new DirectoryEntry(parent);
		}
		if (this.entryName.length() == 0) {
			return new DirectoryEntry(this.file.getParentFile() == null ? this.file : this.file.getParentFile());
		}
		int i = this.entryName.lastIndexOf('/');
		return new DirectoryEntry(this.file, i < 0 ? "" : this.entryName.substring(0, i));
	}

	@Override
	public RemoteFile getRoot() {
		File root = this.file;
		while (root.getParentFile() != null) {
			root = root.getParentFile();
		}
		return new DirectoryEntry(root);
	}

	@Override
	public boolean exists() {
		if (this.entryName == null) {
			return this.file.exists();
		}
		return this.file.isFile() && item() != null;
	}

	@Override
	public boolean isDirectory() {
		if (this.entryName == null) {
			return this.file.isDirectory() || !this.file.exists() && this.directoryHint;
		}
		ArchiveSupport.Item item = item();
		return item != null ? item.directory : this.directoryHint;
	}

	@Override
	public boolean isFile() {
		if (this.entryName == null) {
			return this.file.isFile();
		}
		ArchiveSupport.Item item = item();
		return item != null && !item.directory;
	}

	@Override
	public boolean isLink() {
		return this.entryName == null && super.isLink();
	}

	/** A zip archive opens like a folder when archives can be browsed. */
	@Override
	public boolean isTraversable() {
		return isDirectory() || this.entryName == null && this.file.isFile() && isZipFile(this.file.getPath())
				&& ArchiveSupport.provider != null;
	}

	@Override
	public boolean canRead() {
		return this.file.canRead();
	}

	@Override
	public boolean canWrite() {
		return this.entryName == null ? this.file.canWrite() || !this.file.exists() : !this.file.exists() || this.file.canWrite();
	}

	@Override
	public long getSize() {
		if (this.entryName == null) {
			return this.file.length();
		}
		ArchiveSupport.Item item = item();
		return item != null ? item.size : 0;
	}

	@Override
	public Date getModifiedDate() {
		if (this.entryName == null) {
			return super.getModifiedDate();
		}
		ArchiveSupport.Item item = item();
		return item != null && item.time > 0 ? new Date(item.time) : null;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		if (this.entryName == null) {
			return super.openInputStream();
		}
		return ArchiveSupport.provider.open(this.file, this.entryName);
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		if (this.entryName == null) {
			File parent = this.file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			return super.openOutputStream();
		}
		return ArchiveSupport.provider.create(this.file, this.entryName);
	}

	@Override
	public boolean createNewFile() throws IOException {
		if (this.entryName == null) {
			return super.createNewFile();
		}
		if (exists()) {
			return false;
		}
		ArchiveSupport.provider.create(this.file, this.entryName).close();
		return true;
	}

	/** Creates this folder (and missing parents); inside an archive, adds a folder entry. */
	public boolean mkdirs() throws IOException {
		if (this.entryName == null) {
			return this.file.isDirectory() || this.file.mkdirs();
		}
		if (this.entryName.length() > 0) {
			ArchiveSupport.provider.mkdir(this.file, this.entryName);
		}
		return true;
	}

	/**
	 * Deletes a local file, or a folder with everything in it. Inside an archive the entry is only
	 * marked: {@link #deleteLocalDirectory()} removes it; then this returns false.
	 */
	@Override
	public boolean delete() {
		if (this.entryName != null) {
			if (this.entryName.length() == 0) {
				return this.file.delete();
			}
			synchronized (pendingDeletes) {
				List names = (List) pendingDeletes.get(this.file);
				if (names == null) {
					pendingDeletes.put(this.file, names = new ArrayList());
				}
				names.add(this.entryName);
			}
			return false;
		}
		return deleteTree(this.file);
	}

	private static boolean deleteTree(File f) {
		File[] children = f.isDirectory() && !java.nio.file.Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteTree(children[i]);
			}
		}
		return f.delete();
	}

	@Override
	public boolean delete(FtpSession session) {
		return delete();
	}

	@Override
	public boolean rename(RemoteFile target, FtpSession session) throws UserCanceledException {
		if (this.entryName != null || target == null || target.toFile() == null) {
			return false;
		}
		return this.file.renameTo(target.toFile());
	}

	@Override
	public void setSettings(SiteSettings settings) {
		this.settings = settings;
	}

	/** @return the children: the files of a folder, or the entries of an archive folder or archive. */
	@Override
	public RemoteFile[] getChildren() {
		try {
			if (this.entryName != null || this.file.isFile() && isZipFile(this.file.getPath())) {
				List items = ArchiveSupport.provider.list(this.file, this.entryName == null ? "" : this.entryName);
				RemoteFile[] children = new RemoteFile[items.size()];
				for (int i = 0; i < children.length; i++) {
					children[i] = new DirectoryEntry(this.file, ((ArchiveSupport.Item) items.get(i)).name);
				}
				return children;
			}
		} catch (IOException e) {
			log.error("Cannot read archive " + this.file + ": " + e.getMessage());
			return new RemoteFile[0];
		}
		File[] files = this.file.listFiles();
		if (files == null) {
			return new RemoteFile[0];
		}
		boolean showHidden = GlobalOptions.getInstance().isShowLocalHidden();
		List children = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++) {
			if (showHidden || !files[i].isHidden()) {
				children.add(new DirectoryEntry(files[i]));
			}
		}
		return (RemoteFile[]) children.toArray(new RemoteFile[children.size()]);
	}
}

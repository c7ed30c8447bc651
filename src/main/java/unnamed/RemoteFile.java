package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A file node, local or remote: the base of {@link FtpFile} and of the local file class.
 * <p>
 * A node has a path, the site it belongs to, and for remote nodes a type and size read from the
 * listing. A local node maps to a {@link File} ({@link #toFile()} is not null); the methods here
 * then ask the file system, otherwise they use the fields.
 */
public abstract class RemoteFile {
	protected static final Log log = LogFactory.getLog(RemoteFile.class);

	/** Full path on the site. */
	protected String path;

	/** The site of the node, null until known. */
	protected BaseSite site;

	/** Size in bytes, from the listing. */
	protected long size;

	/** 0 unknown or missing, 1 file, 2 directory, 3 link. */
	protected short type;

	/** True while the type has not been read from the server. */
	protected boolean typeUnknown;

	protected RemoteFile() {
	}

	// ---- the parts a subclass must give

	/** @return the parent directory, null at the root. */
	public abstract RemoteFile getParentFile();

	/** @return the root directory of the site of this node. */
	public abstract RemoteFile getRoot();

	/** @return the local file of this node, null for remote nodes. */
	public File toFile() {
		return null;
	}

	// ---- site

	public NodeInfo getSite() {
		return this.site;
	}

	public void setSite(NodeInfo site) {
		this.site = (BaseSite) site;
	}

	public boolean hasSite() {
		return this.site != null;
	}

	public BaseSite getNodeInfo() {
		return this.site;
	}

	public BaseSite getInfo() {
		return this.site;
	}

	public NodeInfo getValue() {
		return this.site;
	}

	public boolean isLocal() {
		return this.toFile() != null;
	}

	public boolean isLocalFile() {
		return this.isLocal();
	}

	public boolean isRemote() {
		return !this.isLocal();
	}

	/** @return true for nodes on a remote site (where a local chooser cannot browse). */
	public boolean isRootPath() {
		return this.isRemote();
	}

	// ---- path and name

	public String getPath() {
		return this.path;
	}

	public String getFullPath() {
		return this.getPath();
	}

	public String getAbsolutePath() {
		return this.getPath();
	}

	/** @return the full path; a folder's ends with the separator, so it equals the absolute path at the root only. */
	public String getRemotePath() {
		String p = this.getPath();
		return this.isDirectory() && p != null && !p.endsWith(this.getSeparator()) ? p + this.getSeparator() : p;
	}

	public String getDirectoryPath() {
		return this.getPath();
	}

	public String getLocation() {
		return this.getPath();
	}

	public String getDescription() {
		return this.getPath();
	}

	public String getCanonicalPath() throws IOException {
		File file = this.toFile();
		return file != null ? file.getCanonicalPath() : this.getPath();
	}

	public String getSeparator() {
		if (this.site != null) {
			return this.site.getPathSeparator();
		}
		return this.toFile() != null ? File.separator : "/";
	}

	public char getSeparatorChar() {
		return this.getSeparator().charAt(0);
	}

	/** @return the separator character; used to turn paths of one site into paths of another. */
	public char getRootPath() {
		return this.getSeparatorChar();
	}

	/** @return the last part of the path; the root keeps its whole path. */
	public String getName() {
		String p = this.getPath();
		if (p == null) {
			return null;
		}
		String separator = this.getSeparator();
		while (p.length() > separator.length() && p.endsWith(separator)) {
			p = p.substring(0, p.length() - separator.length());
		}
		if (p.equals(separator)) {
			return p;
		}
		int index = p.lastIndexOf(separator);
		return index < 0 ? p : p.substring(index + separator.length());
	}

	public String getFileName() {
		return this.getName();
	}

	public String getDisplayName() {
		return this.getName();
	}

	public String getTargetName() {
		return this.getName();
	}

	public String getDefaultName() {
		return this.getName();
	}

	/** @return the path relative to the directory of this node: its name. */
	public String getRelativePath() {
		return this.getName();
	}

	public RemoteFile getParent() {
		return this.getParentFile();
	}

	/**
	 * Removes empty, "." and ".." parts of a path. ".." at the root stays at the root.
	 *
	 * @param path the path
	 * @param separator the separator of the path
	 * @return the path; the separator for the root, "" for an empty relative path, null for null
	 */
	public static String normalizePath(String path, String separator) {
		if (path == null) {
			return null;
		}
		boolean absolute = path.startsWith(separator);
		List parts = new ArrayList();
		int start = 0;
		while (start <= path.length()) {
			int end = path.indexOf(separator, start);
			if (end < 0) {
				end = path.length();
			}
			String part = path.substring(start, end);
			start = end + separator.length();
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (!parts.isEmpty() && !"..".equals(parts.get(parts.size() - 1))) {
					parts.remove(parts.size() - 1);
				} else if (!absolute) {
					parts.add(part);
				}
				continue;
			}
			parts.add(part);
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			if (absolute || i > 0) {
				result.append(separator);
			}
			result.append(parts.get(i));
		}
		if (absolute && result.length() == 0) {
			return separator;
		}
		return result.toString();
	}

	/**
	 * Joins a directory and a name with exactly one separator between them.
	 */
	public static String combinePath(String directory, String name, char separator) {
		if (directory == null || directory.length() == 0) {
			return name;
		}
		if (name == null || name.length() == 0) {
			return directory;
		}
		boolean dirEnds = directory.charAt(directory.length() - 1) == separator;
		boolean nameStarts = name.charAt(0) == separator;
		if (dirEnds && nameStarts) {
			return directory + name.substring(1);
		}
		if (dirEnds || nameStarts) {
			return directory + name;
		}
		return directory + separator + name;
	}

	// ---- kind

	public boolean exists() {
		File file = this.toFile();
		return file != null ? file.exists() : this.type != 0;
	}

	public boolean isDirectory() {
		File file = this.toFile();
		return file != null ? file.isDirectory() : this.type == 2;
	}

	public boolean isFile() {
		File file = this.toFile();
		return file != null ? file.isFile() : this.type == 1;
	}

	public boolean isLink() {
		File file = this.toFile();
		return file != null ? Files.isSymbolicLink(file.toPath()) : this.type == 3;
	}

	public boolean isSymlink() {
		return this.isLink();
	}

	/** @return true when the node is neither file, directory nor link (a device, a pipe ...). */
	public boolean isSpecial() {
		return this.exists() && !this.isFile() && !this.isDirectory() && !this.isLink();
	}

	public boolean isValid() {
		return this.exists();
	}

	public boolean isLoaded() {
		return this.exists();
	}

	public boolean isDeleted() {
		return !this.exists();
	}

	public boolean isNavigable() {
		return this.isDirectory();
	}

	/** @return true when a double click opens the node as a directory. */
	public boolean isTraversable() {
		return this.isDirectory() || this.isLink();
	}

	/** @return true for a node in or of an archive; the local archive class overrides it. */
	public boolean isArchive() {
		return false;
	}

	public boolean isCopyOp() {
		return this.isArchive();
	}

	public boolean needsArchive() {
		return this.isArchive();
	}

	/** @return true for a node without content of its own; none here. */
	public boolean isVirtual() {
		return false;
	}

	public boolean hasPermissions() {
		return this.isRemote();
	}

	public boolean hasDisplayPath() {
		return this.isLocal();
	}

	public boolean canRead() {
		File file = this.toFile();
		return file == null || file.canRead();
	}

	public boolean canWrite() {
		File file = this.toFile();
		return file == null || file.canWrite();
	}

	public boolean isReadOnly() {
		return !this.canWrite();
	}

	public boolean isAccessible() {
		return this.canRead();
	}

	public boolean isWritable() {
		return this.canWrite();
	}

	public boolean isEditable() {
		return this.isFile() && this.canWrite();
	}

	// ---- data

	public long getSize() {
		File file = this.toFile();
		return file != null ? file.length() : this.size;
	}

	public long getLength() {
		return this.getSize();
	}

	public long getContentLength() {
		return this.getSize();
	}

	public Date getModifiedDate() {
		File file = this.toFile();
		return file != null && file.exists() ? new Date(file.lastModified()) : null;
	}

	public boolean setModifiedDate(Date date) {
		File file = this.toFile();
		return file != null && date != null && file.setLastModified(date.getTime());
	}

	public Date getModified() {
		return this.getModifiedDate();
	}

	public Date getLastModified() {
		return this.getModifiedDate();
	}

	/** @return the owner, null when unknown. */
	public String getUser() {
		File file = this.toFile();
		if (file == null) {
			return null;
		}
		try {
			return Files.getOwner(file.toPath()).getName();
		} catch (IOException e) {
			return null;
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}

	public String getComment() {
		return null;
	}

	/** @return the path a link points to, null when this is no link. */
	public String getLinkTarget() {
		File file = this.toFile();
		if (file == null || !Files.isSymbolicLink(file.toPath())) {
			return null;
		}
		try {
			return Files.readSymbolicLink(file.toPath()).toString();
		} catch (IOException e) {
			log.error(e.getMessage());
			return null;
		}
	}

	public String getUrl(boolean includeLogin, boolean escape) {
		File file = this.toFile();
		return file != null ? file.toURI().toString() : this.getPath();
	}

	// ---- local file and streams

	public File getFile() {
		return this.toFile();
	}

	public File getLocalFile() {
		return this.toFile();
	}

	public File getDataFile() {
		return this.toFile();
	}

	public File getTarget() {
		return this.toFile();
	}

	private File requireFile() throws IOException {
		File file = this.toFile();
		if (file == null) {
			throw new IOException("Not a local file: " + this.getPath());
		}
		return file;
	}

	public InputStream openInputStream() throws IOException {
		return new FileInputStream(this.requireFile());
	}

	public InputStream getInputStream() throws IOException {
		return this.openInputStream();
	}

	/** @return a stream of the content, null when it cannot be read. */
	public InputStream getDataStream() {
		try {
			return this.openInputStream();
		} catch (IOException e) {
			log.error(e.getMessage());
			return null;
		}
	}

	public OutputStream openOutputStream() throws IOException {
		return new FileOutputStream(this.requireFile());
	}

	public OutputStream getOutputStream() throws IOException {
		return this.openOutputStream();
	}

	/** @return true when the file did not exist and was created. */
	public boolean createNewFile() throws IOException {
		return this.requireFile().createNewFile();
	}

	public void create() throws IOException {
		this.createNewFile();
	}

	public void createFile() throws IOException {
		this.createNewFile();
	}

	/**
	 * Creates the file and its missing parent directories.
	 *
	 * @return true when the file was created, false when it existed
	 */
	public boolean createIfMissing() throws IOException {
		File file = this.requireFile();
		if (file.exists()) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Failed to create directory " + parent);
		}
		return file.createNewFile();
	}

	/**
	 * Deletes a local file or empty directory.
	 *
	 * @return true when it was deleted; false for remote nodes, which need a session
	 */
	public boolean delete() throws UserCanceledException {
		File file = this.toFile();
		return file != null && file.delete();
	}

	// ---- identity

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RemoteFile)) {
			return false;
		}
		RemoteFile that = (RemoteFile) other;
		String p = this.getPath();
		String q = that.getPath();
		if (p == null ? q != null : !p.equals(q)) {
			return false;
		}
		if (this.isLocal() != that.isLocal()) {
			return false;
		}
		String a = this.site == null ? null : this.site.getSiteId();
		String b = that.site == null ? null : that.site.getSiteId();
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		String p = this.getPath();
		return p == null ? 0 : p.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(this.getPath());
	}

	// ---- factories

	/** @return the local node of a file, null for null. */
	public static RemoteFile fromFile(File file) {
		return file == null ? null : new DirectoryEntry(file);
	}

	public static RemoteFile forFile(File file) {
		return fromFile(file);
	}

	public static RemoteFile open(File file) {
		return fromFile(file);
	}

	/** @return the local node of a path (a path into a .zip archive gives an archive entry), null when empty. */
	public static RemoteFile fromPath(String path) {
		return DirectoryEntry.forPath(path);
	}

	public static RemoteFile fromString(String path) {
		return fromPath(path == null ? null : path.trim());
	}

	/**
	 * @return the node of a URL: a "file:" URL or a plain path gives a local node, another URL a
	 *         remote one; null when the URL is not valid
	 */
	public static RemoteFile fromUrl(String url) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		String u = url.trim();
		if (u.toLowerCase().startsWith("file:")) {
			try {
				return fromFile(new File(new java.net.URI(u)));
			} catch (Exception e) {
				return fromPath(u.substring("file:".length()));
			}
		}
		if (u.indexOf("://") < 0) {
			return fromPath(u);
		}
		return FtpFile.fromUrl(u);
	}

	/** @return the node at a path relative to a folder, on the site of the folder; null when it cannot be made. */
	public static RemoteFile resolve(RemoteFile parent, String relativePath) {
		if (parent == null || relativePath == null) {
			return null;
		}
		if (parent instanceof FtpFile) {
			return FtpFile.resolve((FtpFile) parent, relativePath);
		}
		return DirectoryEntry.resolve(parent, relativePath, false);
	}

	/** @return the node of a chosen local file. */
	public static RemoteFile resolve(RemoteFile parent, File file) {
		return file == null ? null : fromFile(file);
	}

	public static RemoteFile childOf(RemoteFile parent, String name) {
		return resolve(parent, name);
	}

	public static RemoteFile resolveChild(RemoteFile parent, String name) {
		return resolve(parent, name);
	}

	public static FtpFile resolveRemote(FtpFile parent, String relativePath) {
		return FtpFile.resolve(parent, relativePath);
	}

	public static FtpFile forSite(Site site, String path) {
		return FtpFile.fromSite(site, path);
	}

	/** @return a new folder node named name in the remote folder dir. */
	public static FtpFile create(RemoteFile dir, String name) {
		FtpFile child = dir instanceof FtpFile ? FtpFile.resolve((FtpFile) dir, name) : null;
		if (child != null) {
			child.setType((short) 2);
		}
		return child;
	}

	/**
	 * Reads site and path from a URL: protocol, user, host and port go to the site, the path of the
	 * URL ("/" when empty) to this node.
	 *
	 * @param defaultPrefix put before a URL that has no "://"
	 * @return false when the URL is not valid
	 */
	public boolean parseUrl(String url, String defaultPrefix) {
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		String u = url.trim();
		if (u.indexOf("://") < 0) {
			u = defaultPrefix + u;
		}
		try {
			java.net.URI uri = new java.net.URI(u.replace(" ", "%20"));
			if (uri.getHost() == null) {
				return false;
			}
			if (this.site instanceof Site) {
				((Site) this.site).setUrl(u);
			}
			String p = uri.getPath();
			this.path = p == null || p.length() == 0 ? "/" : p;
			return true;
		} catch (java.net.URISyntaxException e) {
			return false;
		}
	}

	// ---- operations; the remote class does them through its session

	/** Renames (moves) this node to target. */
	public boolean rename(RemoteFile target, FtpSession session) throws UserCanceledException {
		File from = this.toFile();
		File to = target == null ? null : target.toFile();
		return from != null && to != null && from.renameTo(to);
	}

	public boolean renameTo(FtpFile target, FtpSession session) throws UserCanceledException {
		return this.rename(target, session);
	}

	public boolean delete(FtpSession session) {
		try {
			return this.delete();
		} catch (UserCanceledException e) {
			return false;
		}
	}

	public boolean removeEntry(SiteSettings settings, FtpSession session) {
		return this.delete(session);
	}

	/**
	 * Runs an action on this node and, while depth stays below the action's order, on the nodes
	 * below it: before them when the action says {@link FileAction#requiresConnection()}, after
	 * them otherwise (so that a folder is deleted after its content).
	 */
	public void walk(FileAction action, int depth, ActionContext context) throws UserCanceledException {
		context.notifySuccess(this);
		if (action.requiresConnection()) {
			runAction(action, context);
		}
		if (++depth < action.getOrder() && this.isDirectory()) {
			RemoteFile[] children = this.getChildren();
			for (int i = 0; i < children.length; i++) {
				if (context.contextStack != null) {
					context.contextStack.push(children[i]);
				}
				children[i].walk(action, depth, context);
				if (context.contextStack != null) {
					context.contextStack.pop();
				}
			}
		}
		if (!action.requiresConnection()) {
			runAction(action, context);
		}
	}

	private void runAction(FileAction action, ActionContext context) throws UserCanceledException {
		try {
			action.run(this, context);
		} catch (Exception e) {
			if (e instanceof UserCanceledException) {
				throw (UserCanceledException) e;
			}
			log.error(e.getMessage(), e);
			context.notifyFailure(this, e);
		}
	}

	public void performAction(FileAction action, int depth, ActionContext context) throws UserCanceledException {
		this.walk(action, depth, context);
	}

	public void run(RenameAction action, int depth, ActionContext context) throws UserCanceledException {
		this.walk(action, depth, context);
	}

	/** Sets the options for writing into this node; local nodes use none. */
	public void setSettings(SiteSettings settings) {
	}

	/** @return the session of a remote node; local nodes have none. */
	public FtpSession getSession() {
		return null;
	}

	/** @return the nodes in this folder; empty for a file or a remote node (remote listings need a session). */
	public RemoteFile[] getChildren() {
		return new RemoteFile[0];
	}

	public RemoteFile[] getFiles() {
		return this.getChildren();
	}

	/** @return a stream of the content that supports mark and reset back to the start. */
	public InputStream getStream() throws IOException {
		java.io.BufferedInputStream in = new java.io.BufferedInputStream(this.openInputStream());
		in.mark(Integer.MAX_VALUE);
		return in;
	}

	/** @return the key under which {@link FileCache} keeps the listing of this folder. */
	public String getCacheKey() {
		return (this.site == null ? "" : this.site.getSiteId()) + ":" + this.getPath();
	}

	/** @return the lines of a listing of this folder, like "ls -l" gives them. */
	public String[] getRawListing() {
		RemoteFile[] children = this.getChildren();
		String[] lines = new String[children.length];
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MMM dd HH:mm yyyy", java.util.Locale.US);
		for (int i = 0; i < children.length; i++) {
			RemoteFile c = children[i];
			Date date = c.getModifiedDate();
			lines[i] = (c.isDirectory() ? "d" : c.isLink() ? "l" : "-") + (c.canRead() ? "r" : "-") + (c.canWrite() ? "w" : "-")
					+ String.format(" %12d ", Long.valueOf(c.getSize())) + (date == null ? "" : format.format(date)) + " " + c.getName();
		}
		return lines;
	}

	/** @return the path of the start folder of the site: its root. */
	public String getHomeDirectory() {
		RemoteFile root = this.getRoot();
		return root == null ? null : root.getPath();
	}

	/** @return true when MD5 and SHA-1 sums can be had; local files always can. */
	public boolean supportsExtendedChecksums() {
		return this.isLocal();
	}

	/** @return true when this node has a parent folder. */
	public boolean hasDirectory() {
		return this.getParentFile() != null;
	}
}

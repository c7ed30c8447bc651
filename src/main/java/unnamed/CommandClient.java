package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;

import com.github.sardine.DavResource;
import com.github.sardine.impl.SardineException;
import com.github.sardine.impl.SardineImpl;
import com.github.sardine.impl.handler.LockResponseHandler;
import com.github.sardine.impl.methods.HttpLock;

/**
 * The WebDAV client session (site protocols 6 WebDAV and 7 WebDAV over HTTPS), on
 * Sardine, with locking: lock (with timeout, scope and owner), unlock and the
 * list of locks. The ClientSession method names are scrambled; each method says
 * what it does.
 */
public class CommandClient implements ClientSession {
	private static Log log = LogFactory.getLog(CommandClient.class);

	private Site site;
	private Client dav;
	private String base;
	private String currentDir = "/";
	private int timeout = 60000;
	private RemoteFile2 listener;
	private long interval = 65536;
	private Logger logger;
	private boolean resumeNext;
	private volatile boolean cancelled;
	/** Lock tokens this session holds, by path. */
	private final Map locks = Collections.synchronizedMap(new HashMap());

	/** Sardine with the program's TLS trust, and LOCK with options. */
	private static class Client extends SardineImpl {
		/** TLS settings for the instance being built: read from the super constructor. */
		private static final ThreadLocal PENDING = new ThreadLocal();

		static Client create(SSLContext ssl, boolean strict, String user, String password) {
			PENDING.set(new Object[] { ssl, Boolean.valueOf(strict) });
			try {
				return new Client(user, password);
			} finally {
				PENDING.remove();
			}
		}

		private Client(String user, String password) {
			super(user, password);
		}

		protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
			Object[] tls = (Object[]) PENDING.get();
			if (tls == null || tls[0] == null)
				return super.createDefaultSecureSocketFactory();
			return new SSLConnectionSocketFactory((SSLContext) tls[0],
					((Boolean) tls[1]).booleanValue() ? new DefaultHostnameVerifier() : NoopHostnameVerifier.INSTANCE);
		}

		String lock(String url, int seconds, boolean exclusive, String owner) throws IOException {
			HttpLock lock = new HttpLock(url);
			if (seconds > 0)
				lock.setTimeout(seconds);
			else
				lock.setInfinite();
			lock.setDepth("0");
			String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:lockinfo xmlns:D=\"DAV:\"><D:lockscope><D:"
					+ (exclusive ? "exclusive" : "shared") + "/></D:lockscope><D:locktype><D:write/></D:locktype>"
					+ (owner == null ? "" : "<D:owner>" + escape(owner) + "</D:owner>") + "</D:lockinfo>";
			lock.setEntity(new StringEntity(body, "UTF-8"));
			lock.setHeader("Content-Type", "text/xml; charset=utf-8");
			return execute(lock, new LockResponseHandler());
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public CommandClient() {
	}

	public void connect(Site site) {
		this.site = site;
	}

	public Site getHost() {
		return site;
	}

	public int getReplyCode() {
		return timeout;
	}

	public void setTimeout(int time) {
		timeout = time;
	}

	public void setModifiedTime(RemoteFile2 listener, long interval) {
		this.listener = listener;
		if (interval > 0)
			this.interval = interval;
	}

	public void sendFile(RemoteFile2 listener) {
		this.listener = listener;
	}

	/** WebDAV transfers are binary. */
	public void setPassiveMode(boolean detect) {
	}

	/** WebDAV transfers are binary. */
	public void setListener(TransferListener type) {
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	private void trace(String command) {
		if (logger != null)
			logger.setLine(command);
	}

	private void reply(String text) {
		if (logger != null)
			logger.appendBuffer(text);
	}

	// ----- connection

	/** Connects and logs in (checks the start folder). */
	public void logout() throws IOException, CloudFrontException {
		if (site == null)
			throw new CloudFrontException("No site to connect to");
		boolean https = site.getProtocol() == 7;
		int port = site.getPort() > 0 ? site.getPort() : https ? 443 : 80;
		String user = site.isAnonymous() ? null : site.getUserName();
		Object pw = site.getSavedPassword();
		SSLContext ssl = https ? SslInterface.getDefault().createContext(site) : null;
		dav = Client.create(ssl, GlobalOptions.getInstance().getVerifyServerCerts() == 2, user,
				pw == null ? null : pw.toString());
		if (user != null)
			dav.enablePreemptiveAuthentication(site.getHostName(), https ? -1 : port, https ? port : -1);
		base = (https ? "https://" : "http://") + site.getHostName() + (port == (https ? 443 : 80) ? "" : ":" + port);
		trace("CONNECT " + base);
		String start = site.getPath();
		if (start == null || !start.startsWith("/"))
			start = "/";
		try {
			removeFile(start);
		} catch (CloudFrontException e) {
			if (start.equals("/"))
				throw e;
			removeFile("/");
		}
		reply("Connected");
	}

	/** Closes the connection. */
	public void reset() throws IOException {
		if (dav != null) {
			trace("DISCONNECT");
			dav.shutdown();
			dav = null;
		}
	}

	public void flush() throws IOException {
		reset();
	}

	public boolean isConnected() {
		return dav != null;
	}

	public boolean isReady() {
		return dav != null;
	}

	public void ping() throws CloudFrontException {
		checkConnected();
		try {
			if (!dav.exists(url(currentDir, true)))
				throw new CloudFrontException(currentDir + " not found");
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Keep-alive request. */
	public void abort() throws IOException, AbortException {
		if (dav == null)
			throw new AbortException("Not connected");
		try {
			dav.exists(url(currentDir, true));
		} catch (CloudFrontException e) {
			throw new AbortException(e.getMessage());
		}
	}

	/** Cancels the running transfer. */
	public void disconnect() {
		cancelled = true;
	}

	public void clearBuffer() {
	}

	public String[] getHistory() {
		return new String[0];
	}

	public String resolveName(String command) throws CloudFrontException {
		throw new CloudFrontException("Raw commands are not supported on WebDAV");
	}

	// ----- paths

	private String resolve(String path) {
		if (path == null || path.length() == 0)
			return currentDir;
		if (!path.startsWith("/"))
			path = currentDir + (currentDir.endsWith("/") ? "" : "/") + path;
		return BaseFileSystem.normalizePath(path);
	}

	/** The encoded URL of a path. */
	private String url(String path, boolean directory) throws CloudFrontException {
		String p = resolve(path);
		if (directory && !p.endsWith("/"))
			p += "/";
		try {
			return base + new URI(null, null, p, null).toASCIIString();
		} catch (URISyntaxException e) {
			throw new CloudFrontException("Invalid path: " + p);
		}
	}

	private void checkConnected() throws CloudFrontException {
		if (dav == null)
			throw new CloudFrontException("Not connected");
	}

	private CloudFrontException failure(IOException e) {
		CloudFrontException ex = new CloudFrontException(e.getMessage());
		if (e instanceof SardineException) {
			SardineException se = (SardineException) e;
			String phrase = se.getResponsePhrase();
			ex = new CloudFrontException(se.getStatusCode() + " "
					+ (phrase == null || phrase.length() == 0 ? se.getMessage() : phrase));
			ex.code = se.getStatusCode();
			ex.statusCode = ex.code;
		}
		ex.initCause(e);
		reply(ex.getMessage());
		return ex;
	}

	// ----- directories

	/** Changes the working directory. */
	public void removeFile(String path) throws IOException, CloudFrontException {
		checkConnected();
		String dir = resolve(path);
		trace("PROPFIND " + dir);
		try {
			List res = dav.list(url(dir, true), 0);
			if (res.isEmpty() || !((DavResource) res.get(0)).isDirectory())
				throw new CloudFrontException(dir + ": not a folder");
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw failure(e);
		}
		currentDir = dir.endsWith("/") || dir.equals("/") ? dir : dir + "/";
		if (currentDir.length() > 1 && currentDir.endsWith("/"))
			currentDir = currentDir.substring(0, currentDir.length() - 1);
		reply("OK");
	}

	public String getCurrentDirectory() throws SocketException {
		return currentDir;
	}

	/** Creates a folder. */
	public void setHandler(String path, SiteSettings options) throws IOException, CloudFrontException {
		checkConnected();
		trace("MKCOL " + resolve(path));
		try {
			dav.createDirectory(url(path, true));
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Removes a folder. */
	public void makeDirectory(String path) throws SocketException, CloudFrontException {
		checkConnected();
		trace("DELETE " + resolve(path) + "/");
		try {
			dav.delete(url(path, true));
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Deletes a file. */
	public void changeDirectory(String path) throws SocketException, CloudFrontException {
		checkConnected();
		trace("DELETE " + resolve(path));
		try {
			dav.delete(url(path, false));
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public void deleteFile(String path) {
		try {
			changeDirectory(path);
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}

	public void renameFile(String from, String to) throws IOException, CloudFrontException {
		checkConnected();
		trace("MOVE " + resolve(from) + " " + resolve(to));
		try {
			dav.move(url(from, false), url(to, false), false);
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public void touchFile(String path) {
		try {
			checkConnected();
			dav.put(url(path, false), new byte[0]);
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}

	private List listResources(String dir) throws IOException, CloudFrontException {
		checkConnected();
		String path = resolve(dir);
		trace("PROPFIND " + path);
		try {
			List res = dav.list(url(path, true), 1);
			List children = new ArrayList(res.size());
			String self = path.endsWith("/") ? path : path + "/";
			for (int i = 0; i < res.size(); i++) {
				DavResource r = (DavResource) res.get(i);
				String p = r.getPath();
				if (p.equals(self) || p.equals(path))
					continue;
				children.add(r);
			}
			reply(children.size() + " entries");
			return children;
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Listing of a folder (null: the working one). */
	public FtpFile[] listEntries(String dir) throws IOException, CloudFrontException {
		List res = listResources(dir);
		FtpFile[] entries = new FtpFile[res.size()];
		for (int i = 0; i < entries.length; i++) {
			DavResource r = (DavResource) res.get(i);
			Long size = r.getContentLength();
			entries[i] = FtpFile.create(0, r.isDirectory() ? (short) 2 : (short) 1, r.getContentType(), r.getName(),
					size == null || size.longValue() < 0 ? 0 : size.longValue(), r.getModified());
			if (r.getLockToken() != null)
				entries[i].setComment(r.getLockToken());
		}
		return entries;
	}

	/** Names (or "name size date" lines) of a folder's entries. */
	public String[] listNames(String dir, boolean full) throws IOException, CloudFrontException {
		List res = listResources(dir);
		String[] lines = new String[res.size()];
		for (int i = 0; i < lines.length; i++) {
			DavResource r = (DavResource) res.get(i);
			lines[i] = full ? (r.isDirectory() ? "d " : "- ") + r.getContentLength() + " " + r.getModified() + " "
					+ r.getName() + (r.getLockToken() == null ? "" : " [" + r.getLockToken() + "]") : r.getName();
		}
		return lines;
	}

	// ----- files

	public long getSize(String path) throws IOException, CloudFrontException {
		checkConnected();
		try {
			List res = dav.list(url(path, false), 0);
			if (res.isEmpty() || ((DavResource) res.get(0)).isDirectory())
				throw new CloudFrontException(resolve(path) + ": not a file");
			Long size = ((DavResource) res.get(0)).getContentLength();
			return size == null ? 0 : size.longValue();
		} catch (IOException e) {
			throw failure(e);
		}
	}

	public void setModifiedDate(String path, Date date) throws CloudFrontException {
		throw new CloudFrontException("Setting the modification time is not supported on WebDAV");
	}

	public void setAttributes(String path, Credential rights) throws CloudFrontException {
		throw new CloudFrontException("Permissions are not supported on WebDAV");
	}

	public Credential getRecord(String path) {
		return null;
	}

	/** Resumes the next download. */
	public void quit() {
		resumeNext = true;
	}

	/** Uploads a local file (uploads are never resumed on WebDAV). */
	public Channel openStream(RemoteFile local, String remote, boolean append, Callback2 options)
			throws IOException, CloudFrontException {
		checkConnected();
		resumeNext = false;
		cancelled = false;
		trace("PUT " + resolve(remote));
		InputStream in = new Progress(local.openInputStream(), 0);
		try {
			String type = options == null ? null : options.contentType;
			dav.put(url(remote, false), in, type, true, local.getSize());
			if (listener != null)
				listener.reportProgress(local.getSize());
		} catch (IOException e) {
			if (cancelled)
				throw new UserCanceledException();
			throw failure(e);
		} finally {
			in.close();
		}
		reply("OK");
		return null;
	}

	/** Downloads a remote file into a local path. */
	public DownloadResult openTunnel(String localPath, String remote, DownloadOptions options)
			throws IOException, CloudFrontException {
		checkConnected();
		File file = new File(localPath);
		long offset = resumeNext && file.exists() ? file.length() : 0;
		resumeNext = false;
		cancelled = false;
		long start = StreamUtil.computeStartPosition(file, offset > 0, options, true);
		trace("GET " + resolve(remote));
		Map headers = new HashMap();
		if (start > 0 || options.getRangeEnd() != null) // resumed, or a part of a segmented download
			headers.put("Range", "bytes=" + start + "-" + (options.getRangeEnd() == null ? "" : options.getRangeEnd()));
		InputStream in;
		try {
			in = new Progress(dav.get(url(remote, false), headers), offset);
		} catch (IOException e) {
			throw failure(e);
		}
		OutputStream out;
		try {
			out = new FileOutputStream(file, offset > 0);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buf = new byte[32768];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} catch (UserCanceledIOException e) {
			throw new UserCanceledException();
		} finally {
			out.close();
			in.close();
		}
		reply("OK");
		return null;
	}

	public void transferTo(String source, ClientSession target, String targetPath, boolean resume, long size,
			Credential rights) throws CloudFrontException {
		throw new CloudFrontException("Server to server transfers need FTP on both sites");
	}

	// ----- locks

	/**
	 * Runs a lock request on a path; options as the lock dialog gives them:
	 * "-t" timeout in seconds, "-s" scope ("shared" or exclusive), "-o" owner (may be null).
	 */
	public void runCommand(String path, String timeoutOption, String scopeOption, String ownerOption)
			throws IOException, CloudFrontException {
		int seconds = 0;
		try {
			seconds = Integer.parseInt(timeoutOption.substring(2).trim());
		} catch (Exception e) {
			seconds = 120;
		}
		boolean exclusive = scopeOption == null || !scopeOption.substring(2).trim().toLowerCase().startsWith("shared");
		String owner = ownerOption == null || ownerOption.length() <= 2 ? null : ownerOption.substring(2);
		lock(path, seconds, exclusive, owner);
	}

	/** Locks a path; returns the lock token. */
	public String lock(String path, int seconds, boolean exclusive, String owner) throws IOException,
			CloudFrontException {
		checkConnected();
		String p = resolve(path);
		trace("LOCK " + p + " (" + (exclusive ? "exclusive" : "shared") + ", " + (seconds > 0 ? seconds + "s" : "infinite")
				+ ")");
		try {
			String token = dav.lock(url(p, false), seconds, exclusive, owner);
			locks.put(p, token);
			reply("Lock-Token: " + token);
			return token;
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** Unlocks a path with the token this session got, or the one the server reports. */
	public void unlock(String path) throws IOException, CloudFrontException {
		checkConnected();
		String p = resolve(path);
		String token = (String) locks.get(p);
		try {
			if (token == null) {
				List res = dav.list(url(p, false), 0);
				if (!res.isEmpty())
					token = ((DavResource) res.get(0)).getLockToken();
			}
			if (token == null)
				throw new CloudFrontException(p + " is not locked");
			trace("UNLOCK " + p);
			dav.unlock(url(p, false), token);
			locks.remove(p);
			reply("OK");
		} catch (IOException e) {
			throw failure(e);
		}
	}

	/** The locked entries of a folder, or the lock of a file: "path: token" lines. */
	public List getLocks(String path) throws IOException, CloudFrontException {
		checkConnected();
		String p = resolve(path);
		trace("PROPFIND " + p + " (locks)");
		List result = new ArrayList();
		try {
			List res = dav.list(url(p, false), 1);
			for (int i = 0; i < res.size(); i++) {
				DavResource r = (DavResource) res.get(i);
				if (r.getLockToken() != null)
					result.add(r.getPath() + ": " + r.getLockToken());
			}
		} catch (IOException e) {
			throw failure(e);
		}
		reply(result.size() + " locks");
		return result;
	}

	/** Counts the bytes read, reports them and stops on cancel. */
	private class Progress extends FilterInputStream {
		private long total;
		private long reported;

		Progress(InputStream in, long offset) {
			super(in);
			total = reported = offset;
		}

		private void count(long n) throws IOException {
			if (cancelled)
				throw new UserCanceledIOException();
			if (n > 0) {
				total += n;
				if (listener != null && total - reported >= interval) {
					listener.reportProgress(total);
					reported = total;
				}
			}
		}

		public int read() throws IOException {
			int b = super.read();
			count(b < 0 ? 0 : 1);
			return b;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			int n = super.read(b, off, len);
			count(n);
			if (n < 0 && listener != null && total != reported) {
				listener.reportProgress(total);
				reported = total;
			}
			return n;
		}
	}

	/** A cancelled transfer, inside stream code that can only throw IOException. */
	private static class UserCanceledIOException extends IOException {
		UserCanceledIOException() {
			super("User canceled");
		}
	}
}

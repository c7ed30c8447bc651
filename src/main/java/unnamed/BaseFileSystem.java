package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Common base of the object-storage clients (S3FileSystem2, GlacierFileSystem).
 * Holds the site, the protocol logger and the current path, and offers the path
 * helpers ("/bucket/key..." paths), the error reporting and the multipart math
 * they share.
 */
public abstract class BaseFileSystem {
	protected static Log log = LogFactory.getLog(BaseFileSystem.class);

	private Site site;
	private Logger logger;
	private String currentPath = "/";
	/** Warn about and create missing folder placeholders when changing into a folder. */
	private boolean placeholderCheck = true;

	public BaseFileSystem() {
	}

	/** @return true if the client has a live service connection */
	public abstract boolean isReady();

	// ----- site and logger (ClientSession members the subclasses do not declare)

	public void connect(Site site) {
		this.site = site;
	}

	public Site getHost() {
		return site;
	}

	public Site getSite() {
		return site;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/** The site whose settings configure the service (endpoint, proxy, timeouts ...). */
	public Site getSessionOptions() {
		return site;
	}

	public String getCurrentDirectory() {
		return getCurrentPath();
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String path) {
		path = normalizePath(path);
		if (!path.endsWith("/"))
			path += "/";
		currentPath = path;
	}

	protected boolean isPlaceholderCheckEnabled() {
		return placeholderCheck;
	}

	protected boolean shouldCreatePlaceholder() {
		return placeholderCheck;
	}

	// ----- logging

	/**
	 * Logs a line of the protocol trace.
	 * @param command true for a request sent, false for a reply or result
	 */
	protected void logMessage(Object message, boolean command) {
		String text = String.valueOf(message);
		log.debug(text);
		if (logger == null)
			return;
		if (command)
			logger.setLine(text);
		else
			logger.appendBuffer(text);
	}

	protected void logStatus(String message, boolean command) {
		logMessage(message, command);
	}

	protected void reportError(String message) {
		log.warn(message);
		if (logger != null)
			logger.saveBuffer(message);
	}

	/**
	 * Reports a failed service call to the log and rethrows it as the program's
	 * protocol exception (status code kept), so the session sees the failure.
	 */
	protected void handleException(Exception e) {
		CloudFrontException ex;
		if (e instanceof CloudFrontException) {
			ex = (CloudFrontException) e;
		} else {
			String message = e.getMessage();
			int code = 0;
			if (e instanceof org.jets3t.service.ServiceException) {
				org.jets3t.service.ServiceException se = (org.jets3t.service.ServiceException) e;
				code = se.getResponseCode();
				if (se.getErrorMessage() != null)
					message = se.getErrorMessage();
			} else if (e instanceof com.amazonaws.AmazonServiceException) {
				com.amazonaws.AmazonServiceException ae = (com.amazonaws.AmazonServiceException) e;
				code = ae.getStatusCode();
				if (ae.getErrorMessage() != null)
					message = ae.getErrorMessage();
			}
			if (message == null)
				message = e.toString();
			ex = new CloudFrontException(message);
			ex.initCause(e);
			ex.code = code;
			ex.statusCode = code;
		}
		reportError(ex.getMessage());
		BaseFileSystem.<RuntimeException>sneakyThrow(ex);
	}

	protected void logError(Exception e) {
		handleException(e);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Checks the connection state.
	 * @param connected true if the client must be connected, false if it must not be
	 */
	protected void assureConnectionValid(boolean connected) {
		if (connected && !isReady())
			sneakyThrow(new CloudFrontException("The client has not yet connected to the server"));
		if (!connected && isReady())
			sneakyThrow(new CloudFrontException("The client is already connected to the server"));
	}

	protected void updateConnectionState(boolean connected) {
		assureConnectionValid(connected);
	}

	// ----- paths

	/** Resolves a path against the current path and normalizes it. */
	public String resolvePath(String path) {
		if (path == null || path.length() == 0)
			return currentPath;
		if (!path.startsWith("/"))
			path = currentPath + path;
		return normalizePath(path);
	}

	public String normalizeRemotePath(String path) {
		return resolvePath(path);
	}

	public boolean isRootPath(String path) {
		return path == null || normalizePath(path).equals("/");
	}

	/**
	 * Makes a path absolute, with '/' separators, no empty, "." or ".." segments;
	 * a trailing '/' is kept.
	 */
	public static String normalizePath(String path) {
		if (path == null || path.length() == 0)
			return "/";
		path = path.replace('\\', '/');
		boolean dir = path.endsWith("/");
		java.util.LinkedList<String> parts = new java.util.LinkedList<String>();
		for (String s : path.split("/")) {
			if (s.length() == 0 || s.equals("."))
				continue;
			if (s.equals("..")) {
				if (!parts.isEmpty())
					parts.removeLast();
			} else {
				parts.add(s);
			}
		}
		if (parts.isEmpty())
			return "/";
		StringBuilder sb = new StringBuilder();
		for (String s : parts)
			sb.append('/').append(s);
		if (dir)
			sb.append('/');
		return sb.toString();
	}

	/** @return the first segment of an absolute path ("/bucket/key"), null for the root */
	public static String getBucketName(String path) {
		if (path == null)
			return null;
		path = normalizePath(path);
		if (path.equals("/"))
			return null;
		int end = path.indexOf('/', 1);
		return end < 0 ? path.substring(1) : path.substring(1, end);
	}

	/** @return the object key: the path after the bucket, null if there is none */
	public static String getObjectKey(String path) {
		if (path == null)
			return null;
		path = normalizePath(path);
		int end = path.indexOf('/', 1);
		if (end < 0 || end == path.length() - 1)
			return null;
		return path.substring(end + 1);
	}

	public static String getVaultName(String path) {
		return getBucketName(path);
	}

	public static String getArchiveKey(String path) {
		return getObjectKey(path);
	}

	/** @return true if the path names a vault itself (no archive key) */
	public static boolean isVaultPath(String path) {
		return getVaultName(path) != null && getObjectKey(path) == null;
	}

	/** The bucket of a path or of a bare bucket name. */
	public static String extractBucketName(String name) {
		if (name == null)
			return null;
		return getBucketName(name.startsWith("/") ? name : "/" + name);
	}

	public static String toBucketName(String name) {
		return extractBucketName(name);
	}

	/** Default name of a distribution for a path: its bucket. */
	public static String defaultName(String path) {
		return extractBucketName(path);
	}

	/** @return the last segment of a key or path */
	public static String getFileName(String key) {
		if (key == null)
			return null;
		String s = key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** Decodes %XX escapes (UTF-8); other characters, '+' included, are kept. */
	public static String unescape(String s) {
		if (s == null || s.indexOf('%') < 0)
			return s;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '%' && i + 2 < s.length()
						&& Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
					out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} else {
					out.write(String.valueOf(c).getBytes("UTF-8"));
				}
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (java.io.IOException e) {
			return s;
		}
	}

	// ----- multipart math

	/** @return the number of parts of partSize needed for total bytes (at least 1) */
	public static int countParts(long total, long partSize) {
		if (partSize <= 0 || total <= 0)
			return 1;
		return (int) ((total + partSize - 1) / partSize);
	}

	public int ceilDivide(long total, long partSize) {
		return countParts(total, partSize);
	}

	/** @return the length of part number index (0-based) of a file */
	public static long partLength(long total, long partSize, int index) {
		long offset = (long) index * partSize;
		return Math.max(0L, Math.min(partSize, total - offset));
	}

	public static long computePartSize(long total, long partSize, int index) {
		return partLength(total, partSize, index);
	}

	public long computePartLength(long total, long partSize, int index) {
		return partLength(total, partSize, index);
	}
}

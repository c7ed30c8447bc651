package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * The FTP and FTPS client session (site protocols 1 plain FTP, 2 FTPS implicit,
 * 3 FTPS explicit "SSL", 4 FTPS explicit "TLS"), on Apache commons-net.
 * The ClientSession method names are scrambled; each method says what it does.
 */
public class FtpClient implements ClientSession {
	private static Log log = LogFactory.getLog(FtpClient.class);

	/** Extensions transferred as ASCII when the transfer mode is AUTO. */
	private static final String[] ASCII_TYPES = { "txt", "text", "htm", "html", "shtml", "xhtml", "css", "js", "json",
			"xml", "xsl", "dtd", "csv", "ini", "conf", "cfg", "properties", "log", "php", "php3", "asp", "aspx", "jsp",
			"pl", "cgi", "py", "rb", "sh", "bat", "cmd", "sql", "c", "h", "cpp", "hpp", "java", "md", "tex", "svg" };

	private FTPClient ftp;
	private Site site;
	private int timeout = 60000;
	private RemoteFile2 listener;
	private long interval = 65536;
	private boolean detectMode;
	private TransferListener transferType = TransferListener.BINARY;
	private String encoding;
	private Logger logger;
	private boolean resumeNext;
	private String lineSeparator = System.getProperty("line.separator");
	private Locale locale;
	private boolean natWorkaround = true;
	private int portMin;
	private int portMax;
	private String externalAddress;
	private FTPClientConfig config;
	private boolean passive = true;
	private volatile boolean cancelled;
	private String[] features;
	/** Current data channel protection on FTPS: "P" or "C". */
	private String protection;

	public FtpClient() {
	}

	// ----- settings made before the connection

	/** Language of the month names in listings. */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/** Multi-homed servers: use the control connection's address when PASV reports a private one. */
	public void setHost(boolean natWorkaround) {
		this.natWorkaround = natWorkaround;
	}

	/** External address reported in PORT commands. */
	public void setHost(String externalAddress) {
		this.externalAddress = externalAddress;
	}

	/** Local ports for active mode data connections. */
	public void setPortRange(int min, int max) {
		this.portMin = min;
		this.portMax = max;
	}

	/** Listing parser configuration: the server type (UNIX, WINDOWS, VMS ...). */
	public void configure(FTPClientConfig config) {
		this.config = config;
		if (ftp != null)
			ftp.configure(config);
	}

	/** Switch.ON: passive (PASV), Switch.OFF: active (PORT). */
	public void setConnectionMode(Switch mode) {
		passive = mode != Switch.OFF;
		if (ftp != null) {
			if (passive)
				ftp.enterLocalPassiveMode();
			else
				ftp.enterLocalActiveMode();
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setLineSeparator(String separator) {
		this.lineSeparator = separator;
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
		if (ftp != null) {
			ftp.setDefaultTimeout(time);
			ftp.setDataTimeout(Duration.ofMillis(time));
			if (ftp.isConnected()) {
				try {
					ftp.setSoTimeout(time);
				} catch (SocketException e) {
					log.warn(e);
				}
			}
		}
	}

	public void setModifiedTime(RemoteFile2 listener, long interval) {
		this.listener = listener;
		if (interval > 0)
			this.interval = interval;
	}

	public void sendFile(RemoteFile2 listener) {
		this.listener = listener;
	}

	/** AUTO transfer mode: choose ASCII or BINARY by the file's extension. */
	public void setPassiveMode(boolean detect) {
		this.detectMode = detect;
	}

	/** Sets ASCII or BINARY. */
	public void setListener(TransferListener type) {
		this.transferType = type == null ? TransferListener.BINARY : type;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	// ----- connection

	/** Connects and logs in. */
	public void logout() throws IOException, CloudFrontException {
		if (site == null)
			throw new CloudFrontException("No site to connect to");
		int protocol = site.getProtocol();
		ProxyConfig proxy = findProxy();
		int proxyType = proxy == null ? ProxyConfig.NONE : proxy.getType();

		if (protocol >= 2 && protocol <= 4) {
			FTPSClient ftps = new FTPSClient(protocol == 2, SslInterface.getDefault().createContext(site));
			if (protocol == 3)
				ftps.setAuthValue("SSL");
			String[] p = SslInterface.getDefault().getProtocols();
			if (p != null)
				ftps.setEnabledProtocols(p);
			String[] c = SslInterface.getDefault().getCiphers();
			if (c != null)
				ftps.setEnabledCipherSuites(c);
			ftp = ftps;
		} else if (proxyType == ProxyConfig.HTTP) {
			ftp = new FTPHTTPClient(proxy.getHost(), proxy.getPort(), proxy.getUser(), proxy.getPassword());
		} else {
			ftp = new FTPClient();
		}
		if (proxyType == ProxyConfig.SOCKS4 || proxyType == ProxyConfig.SOCKS5)
			ftp.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy.getHost(), proxy.getPort())));

		if (encoding != null && encoding.length() > 0)
			ftp.setControlEncoding(encoding);
		ftp.setConnectTimeout(timeout);
		ftp.setDefaultTimeout(timeout);
		ftp.setDataTimeout(Duration.ofMillis(timeout));
		FTPClientConfig cfg = config != null ? config : new FTPClientConfig();
		if (locale != null)
			cfg.setServerLanguageCode(locale.getLanguage());
		cfg.setUnparseableEntries(true);
		ftp.configure(cfg);
		ftp.setPassiveNatWorkaroundStrategy(natWorkaround ? new FTPClient.NatServerResolverImpl(ftp) : null);
		ftp.addProtocolCommandListener(new Trace());
		ftp.setListHiddenFiles(site.isShowHidden());

		String host = site.getHostName();
		int port = site.getPort() > 0 ? site.getPort() : (protocol == 2 ? 990 : 21);
		boolean ftpProxy = proxyType == ProxyConfig.FTP_OPEN || proxyType == ProxyConfig.FTP_SITE;
		try {
			if (ftpProxy)
				ftp.connect(proxy.getHost(), proxy.getPort() > 0 ? proxy.getPort() : 21);
			else
				ftp.connect(host, port);
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
				throw failure("Connection refused");
			ftp.setSoTimeout(timeout);
			// after connect: commons-net resets the active port range and address there
			if (portMin > 0 && portMax >= portMin)
				ftp.setActivePortRange(portMin, portMax);
			if (externalAddress != null)
				ftp.setActiveExternalIPAddress(externalAddress);

			if (proxyType == ProxyConfig.FTP_SITE) {
				if (proxy.getUser() != null && !ftp.login(proxy.getUser(), proxy.getPassword() == null ? "" : proxy.getPassword()))
					throw failure("Proxy login failed");
				if (!ftp.sendSiteCommand(host + (port != 21 ? " " + port : "")))
					throw failure("Proxy failed to open " + host);
			} else if (proxyType == ProxyConfig.FTP_OPEN) {
				if (!FTPReply.isPositiveCompletion(ftp.sendCommand("OPEN", host + (port != 21 ? " " + port : ""))))
					throw failure("Proxy failed to open " + host);
			}

			if (!ftp.login(getUser(), getPassword()))
				throw failure("Login failed");

			if (ftp instanceof FTPSClient) {
				FTPSClient ftps = (FTPSClient) ftp;
				ftps.execPBSZ(0);
				protection = null;
				setProtection(site.isValidateCertificates() || site.isPassiveDefault());
				if (site.isHasProxyAuth())
					ftps.execCCC();
			}
			applyType(null);
			if (passive)
				ftp.enterLocalPassiveMode();
			else
				ftp.enterLocalActiveMode();
		} catch (IOException e) {
			closeQuietly();
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof UserCanceledException)
					throw (UserCanceledException) t; // the server certificate was refused (SslInterface)
			throw e;
		} catch (CloudFrontException e) {
			closeQuietly();
			throw e;
		}
	}

	private ProxyConfig findProxy() {
		ProxyConfig p = site.getProxy(); // the site's profile, else the default one
		return p == null || p.getHost() == null ? null : p;
	}

	private String getUser() {
		return site.getUserName();
	}

	private String getPassword() {
		Object pw = site.getSavedPassword();
		String password = pw == null ? "" : pw.toString();
		if (site.isAnonymous() && password.length() == 0)
			return "anonymous@";
		return password;
	}

	private void closeQuietly() {
		try {
			if (ftp != null && ftp.isConnected())
				ftp.disconnect();
		} catch (IOException e) {
			log.debug(e);
		}
	}

	/** Logs out and closes the connection. */
	public void reset() throws IOException, CloudFrontException {
		if (ftp == null)
			return;
		try {
			if (ftp.isConnected())
				ftp.logout();
		} finally {
			closeQuietly();
		}
	}

	/** Closes the connection at once, without QUIT. */
	public void flush() throws IOException, CloudFrontException {
		closeQuietly();
	}

	public boolean isConnected() {
		return ftp != null && ftp.isConnected() && ftp.isAvailable();
	}

	public boolean isReady() {
		return ftp != null && ftp.isConnected();
	}

	/** Liveness check: NOOP; throws when the server does not answer. */
	public void ping() throws CloudFrontException {
		try {
			checkConnected();
			if (!ftp.sendNoOp())
				throw failure("NOOP failed");
		} catch (IOException e) {
			throw new CloudFrontException(e.getMessage());
		}
	}

	/** Keep-alive command (NOOP). */
	public void abort() throws IOException, AbortException {
		if (ftp == null)
			throw new AbortException("Not connected");
		if (!ftp.sendNoOp())
			throw new AbortException(ftp.getReplyString());
	}

	/** Cancels the running transfer. */
	public void disconnect() {
		cancelled = true;
	}

	public void clearBuffer() {
		features = null;
	}

	/** The server's features as FEAT lists them. */
	public String[] getHistory() throws IOException, CloudFrontException {
		checkConnected();
		if (features == null) {
			List list = new ArrayList();
			if (ftp.features()) {
				String[] lines = ftp.getReplyStrings();
				for (int i = 1; i < lines.length - 1; i++)
					list.add(lines[i].trim());
			}
			features = (String[]) list.toArray(new String[list.size()]);
		}
		return features;
	}

	/** Sends a raw command and returns the reply; throws on 4xx and 5xx replies. */
	public String resolveName(String command) throws IOException, CloudFrontException {
		checkConnected();
		int code = ftp.sendCommand(command);
		if (code >= 400)
			throw failure(command);
		return ftp.getReplyString().trim();
	}

	// ----- directories

	/** Changes the working directory. */
	public void removeFile(String path) throws IOException, CloudFrontException {
		checkConnected();
		if (!ftp.changeWorkingDirectory(path))
			throw failure("CWD " + path);
	}

	public String getCurrentDirectory() throws SocketException {
		try {
			checkConnected();
			String pwd = ftp.printWorkingDirectory();
			if (pwd == null)
				throw new SocketException(ftp.getReplyString());
			return pwd;
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw new SocketException(e.getMessage());
		} catch (CloudFrontException e) {
			throw new SocketException(e.getMessage());
		}
	}

	/** Creates a directory. */
	public void setHandler(String path, SiteSettings options) throws IOException, CloudFrontException {
		checkConnected();
		if (!ftp.makeDirectory(path))
			throw failure("MKD " + path);
	}

	/** Removes a directory. */
	public void makeDirectory(String path) throws SocketException, CloudFrontException {
		try {
			checkConnected();
			if (!ftp.removeDirectory(path)) {
				CloudFrontException refused = failure("RMD " + path);
				// some servers refuse to remove the working folder, where walking the tree left us: leave it
				if (!(path.equals(ftp.printWorkingDirectory()) && ftp.changeToParentDirectory() && ftp.removeDirectory(path)))
					throw refused;
			}
		} catch (FTPConnectionClosedException e) {
			throw new SocketException(e.getMessage());
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw new CloudFrontException(e.getMessage());
		}
	}

	/** Deletes a file. */
	public void changeDirectory(String path) throws SocketException, CloudFrontException {
		try {
			checkConnected();
			if (!ftp.deleteFile(path))
				throw failure("DELE " + path);
		} catch (FTPConnectionClosedException e) {
			throw new SocketException(e.getMessage());
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			throw new CloudFrontException(e.getMessage());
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
		if (!ftp.rename(from, to))
			throw failure("RENAME " + from);
	}

	/** Creates an empty file. */
	public void touchFile(String path) {
		try {
			checkConnected();
			ftp.storeFile(path, new java.io.ByteArrayInputStream(new byte[0]));
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}

	/** Detailed listing; null lists the working directory. */
	public FtpFile[] listEntries(String dir) throws IOException, CloudFrontException {
		checkConnected();
		setProtection(site.isValidateCertificates());
		FTPFile[] files = dir == null ? ftp.listFiles() : ftp.listFiles(dir);
		if (files == null || !FTPReply.isPositiveCompletion(ftp.getReplyCode()))
			throw failure("LIST " + (dir == null ? "" : dir));
		List list = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++) {
			FTPFile f = files[i];
			if (f == null || f.getName() == null || f.getName().equals(".") || f.getName().equals(".."))
				continue;
			if (!f.isValid() && f.getType() == FTPFile.UNKNOWN_TYPE)
				continue; // "total 12" and other lines that are not entries
			list.add(toEntry(f));
		}
		return (FtpFile[]) list.toArray(new FtpFile[list.size()]);
	}

	/** Converts a parsed listing line: getUser() carries the rights, getGroup() the link target. */
	static FtpFile toEntry(FTPFile f) {
		short type = f.isDirectory() ? (short) 2 : f.isSymbolicLink() ? (short) 3 : (short) 1;
		Date date = f.getTimestamp() == null ? null : f.getTimestamp().getTime();
		String name = f.getName();
		String link = f.getLink();
		if (f.isSymbolicLink() && link == null && name.indexOf(" -> ") > 0) {
			link = name.substring(name.indexOf(" -> ") + 4);
			name = name.substring(0, name.indexOf(" -> "));
		}
		FtpFile entry = FtpFile.create(mode(f), type, f.getRawListing(), name, f.getSize(), date);
		entry.setUser(rights(f));
		if (link != null) {
			entry.setGroup(link);
			entry.setLinkTarget(link);
		}
		entry.setOwner(f.getUser());
		entry.setRights(f.getGroup());
		return entry;
	}

	private static int mode(FTPFile f) {
		int mode = 0;
		int[] access = { FTPFile.USER_ACCESS, FTPFile.GROUP_ACCESS, FTPFile.WORLD_ACCESS };
		for (int i = 0; i < 3; i++) {
			mode <<= 3;
			if (f.hasPermission(access[i], FTPFile.READ_PERMISSION))
				mode |= 4;
			if (f.hasPermission(access[i], FTPFile.WRITE_PERMISSION))
				mode |= 2;
			if (f.hasPermission(access[i], FTPFile.EXECUTE_PERMISSION))
				mode |= 1;
		}
		return mode;
	}

	/** The rights as "rwxr-xr-x"; from the raw line when it has them. */
	private static String rights(FTPFile f) {
		String raw = f.getRawListing();
		if (raw != null && raw.length() >= 10 && "-dlbcps".indexOf(raw.charAt(0)) >= 0
				&& raw.substring(1, 10).matches("[-rwxsStTl]{9}"))
			return raw.substring(1, 10);
		return UnixPermissions.toText(mode(f));
	}

	/** Raw listing lines (full) or the plain names. */
	public String[] listNames(String dir, boolean full) throws IOException, CloudFrontException {
		checkConnected();
		setProtection(site.isValidateCertificates());
		if (!full) {
			String[] names = dir == null ? ftp.listNames() : ftp.listNames(dir);
			if (names == null)
				throw failure("NLST");
			return names;
		}
		FTPFile[] files = dir == null ? ftp.listFiles() : ftp.listFiles(dir);
		if (files == null || !FTPReply.isPositiveCompletion(ftp.getReplyCode()))
			throw failure("LIST");
		List lines = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++)
			if (files[i] != null && files[i].getRawListing() != null)
				lines.add(files[i].getRawListing());
		return (String[]) lines.toArray(new String[lines.size()]);
	}

	// ----- files

	public long getSize(String path) throws IOException, CloudFrontException {
		checkConnected();
		applyType(null);
		String size = ftp.getSize(path);
		if (size != null) {
			try {
				return Long.parseLong(size.trim());
			} catch (NumberFormatException e) {
				// fall back to the listing
			}
		}
		int code = ftp.getReplyCode();
		if (code == 500 || code == 502) {
			FTPFile[] files = ftp.listFiles(path);
			if (files != null && files.length == 1 && files[0] != null && files[0].isFile())
				return files[0].getSize();
		}
		throw failure("SIZE " + path);
	}

	public void setModifiedDate(String path, Date date) throws CloudFrontException {
		try {
			checkConnected();
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			if (!ftp.setModificationTime(path, f.format(date)))
				throw failure("MFMT " + path);
		} catch (IOException e) {
			throw new CloudFrontException(e.getMessage());
		}
	}

	/** chmod through SITE CHMOD. */
	public void setAttributes(String path, Credential rights) throws IOException, CloudFrontException {
		checkConnected();
		String octal = UnixPermissions.toOctal(rights);
		if (octal == null)
			throw new CloudFrontException("Unsupported permissions for FTP");
		if (!ftp.sendSiteCommand("CHMOD " + octal + " " + path))
			throw failure("SITE CHMOD " + octal + " " + path);
	}

	/** The rights of a file, from MLST or from its listing line. */
	public Credential getRecord(String path) throws IOException, CloudFrontException {
		checkConnected();
		FTPFile f = null;
		if (hasFeature("MLST"))
			f = ftp.mlistFile(path);
		if (f == null) {
			FTPFile[] files = ftp.listFiles(path);
			if (files != null && files.length == 1)
				f = files[0];
		}
		return f == null ? null : new UnixPermissions(rights(f));
	}

	/** Resumes the next transfer. */
	public void quit() throws IOException, CloudFrontException {
		if (TransferListener.ASCII.equals(transferType) && !detectMode)
			throw new CloudFrontException("Resume only supported for BINARY transfers");
		resumeNext = true;
	}

	/** Uploads a local file. */
	public Channel openStream(RemoteFile local, String remote, boolean append, Callback2 options)
			throws IOException, CloudFrontException {
		checkConnected();
		boolean resume = append || resumeNext;
		resumeNext = false;
		cancelled = false;
		boolean ascii = applyType(remote);
		setProtection(site.isPassiveDefault());
		long offset = 0;
		if (resume && !ascii) {
			try {
				offset = getSize(remote);
			} catch (CloudFrontException e) {
				offset = 0; // nothing to resume
			}
		}
		InputStream in = local.openInputStream();
		try {
			if (offset > 0)
				skipFully(in, offset);
			OutputStream out = offset > 0 ? ftp.appendFileStream(remote) : ftp.storeFileStream(remote);
			if (out == null)
				throw failure("STOR " + remote);
			copy(in, out, offset, false);
			if (!ftp.completePendingCommand())
				throw failure("STOR " + remote);
		} finally {
			org.apache.commons.net.io.Util.closeQuietly(in);
		}
		return null;
	}

	/** Downloads a remote file into a local path. */
	public DownloadResult openTunnel(String localPath, String remote, DownloadOptions options)
			throws IOException, CloudFrontException {
		checkConnected();
		boolean resume = resumeNext;
		resumeNext = false;
		cancelled = false;
		boolean ascii = applyType(remote);
		setProtection(site.isPassiveDefault());
		File file = new File(localPath);
		long offset = resume && !ascii && file.exists() ? file.length() : 0;
		final long start = StreamUtil.computeStartPosition(file, offset > 0, options, !ascii);
		ftp.setRestartOffset(start);
		InputStream in = ftp.retrieveFileStream(remote);
		if (in == null) {
			ftp.setRestartOffset(0);
			throw failure("RETR " + remote);
		}
		final Long end = options == null ? null : options.getRangeEnd();
		in = StreamUtil.limit(in, start, end); // a part of a segmented download: only up to the end of its range
		OutputStream out;
		try {
			out = new FileOutputStream(file, offset > 0);
		} catch (IOException e) {
			org.apache.commons.net.io.Util.closeQuietly(in);
			ftp.completePendingCommand();
			throw e;
		}
		try {
			copy(in, out, offset, ascii);
		} finally {
			org.apache.commons.net.io.Util.closeQuietly(out);
		}
		if (!ftp.completePendingCommand() && end == null) // a range leaves the rest unread: the server may answer 426
			throw failure("RETR " + remote);
		return null;
	}

	/** Server-to-server copy (FXP) of a file here to a path on another FTP session. */
	public void transferTo(String source, ClientSession target, String targetPath, boolean resume, long size,
			Credential rights) throws IOException, CloudFrontException {
		checkConnected();
		if (!(target instanceof FtpClient))
			throw new CloudFrontException("Server to server transfers need FTP on both sites");
		FtpClient dst = (FtpClient) target;
		dst.checkConnected();
		applyType(source);
		dst.applyType(source);
		try {
			if (!dst.ftp.enterRemotePassiveMode())
				throw dst.failure("PASV");
			if (!ftp.enterRemoteActiveMode(InetAddress.getByName(dst.ftp.getPassiveHost()), dst.ftp.getPassivePort()))
				throw failure("PORT");
			boolean stored;
			if (resume && size > 0) {
				if (!FTPReply.isPositiveIntermediate(ftp.rest(String.valueOf(size))))
					throw failure("REST");
				stored = dst.ftp.remoteAppend(targetPath);
			} else {
				stored = dst.ftp.remoteStore(targetPath);
			}
			if (!stored)
				throw dst.failure("STOR " + targetPath);
			if (!ftp.remoteRetrieve(source)) {
				dst.ftp.abort();
				throw failure("RETR " + source);
			}
			boolean sent = ftp.completePendingCommand();
			boolean received = dst.ftp.completePendingCommand();
			if (!sent)
				throw failure("RETR " + source);
			if (!received)
				throw dst.failure("STOR " + targetPath);
		} finally {
			if (passive) {
				ftp.enterLocalPassiveMode();
				dst.ftp.enterLocalPassiveMode();
			} else {
				ftp.enterLocalActiveMode();
				dst.ftp.enterLocalActiveMode();
			}
		}
		if (rights != null) {
			try {
				dst.setAttributes(targetPath, rights);
			} catch (CloudFrontException e) {
				log.warn(e.getMessage());
			}
		}
	}

	// ----- helpers

	private void checkConnected() throws CloudFrontException {
		if (ftp == null || !ftp.isConnected())
			throw new CloudFrontException("Not connected");
	}

	private boolean hasFeature(String name) {
		try {
			String[] f = getHistory();
			for (int i = 0; i < f.length; i++)
				if (f[i].toUpperCase().startsWith(name))
					return true;
		} catch (Exception e) {
			log.debug(e);
		}
		return false;
	}

	/** The reply as an exception, with its code. */
	private CloudFrontException failure(String what) {
		String reply = ftp == null ? null : ftp.getReplyString();
		CloudFrontException e = new CloudFrontException(reply == null || reply.trim().length() == 0 ? what + " failed"
				: reply.trim());
		e.code = ftp == null ? 0 : ftp.getReplyCode();
		e.statusCode = e.code;
		return e;
	}

	/** Sets the data channel protection on FTPS (PROT P or C). */
	private void setProtection(boolean secure) throws IOException {
		if (!(ftp instanceof FTPSClient))
			return;
		String prot = secure ? "P" : "C";
		if (!prot.equals(protection)) {
			((FTPSClient) ftp).execPROT(prot);
			protection = prot;
		}
	}

	/** Sets TYPE for a file (null: the chosen type); returns true for ASCII. */
	private boolean applyType(String path) throws IOException {
		boolean ascii = isAscii(path);
		ftp.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
		return ascii;
	}

	/** Whether the file goes in ASCII mode (line endings converted): the site's mode, or by its name in auto mode. */
	public boolean isAscii(String path) {
		return detectMode && path != null ? isAsciiFile(path) : TransferListener.ASCII.equals(transferType);
	}

	static boolean isAsciiFile(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return false;
		String ext = path.substring(dot + 1).toLowerCase();
		for (int i = 0; i < ASCII_TYPES.length; i++)
			if (ASCII_TYPES[i].equals(ext))
				return true;
		return false;
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long s = in.skip(n);
			if (s <= 0) {
				if (in.read() < 0)
					throw new IOException("Local file is shorter than the remote one");
				s = 1;
			}
			n -= s;
		}
	}

	/**
	 * Copies a data stream, reporting progress and honouring cancel; ASCII
	 * downloads get the chosen line separator.
	 */
	private void copy(InputStream in, OutputStream out, long offset, boolean asciiDownload)
			throws IOException, CloudFrontException {
		byte[] buf = new byte[32768];
		byte[] eol = lineSeparator.getBytes("US-ASCII");
		long total = offset;
		long reported = offset;
		boolean cr = false;
		try {
			int n;
			while ((n = in.read(buf)) > 0) {
				if (cancelled) {
					in.close();
					out.close();
					try {
						ftp.abort();
						ftp.completePendingCommand();
					} catch (IOException e) {
						log.debug(e);
					}
					throw new UserCanceledException();
				}
				if (asciiDownload) {
					for (int i = 0; i < n; i++) {
						byte b = buf[i];
						if (cr && b != '\n')
							out.write('\r');
						cr = b == '\r';
						if (b == '\n')
							out.write(eol);
						else if (!cr)
							out.write(b);
					}
				} else {
					out.write(buf, 0, n);
				}
				total += n;
				if (listener != null && total - reported >= interval) {
					listener.reportProgress(total);
					reported = total;
				}
			}
			if (cr)
				out.write('\r');
			if (listener != null && total != reported)
				listener.reportProgress(total);
		} finally {
			out.close();
			in.close();
		}
	}

	/** Routes the commands and replies to the session's log; passwords are masked. */
	private class Trace implements ProtocolCommandListener {
		public void protocolCommandSent(ProtocolCommandEvent event) {
			if (logger == null)
				return;
			String line = event.getMessage().trim();
			if (line.toUpperCase().startsWith("PASS "))
				line = "PASS ******";
			logger.setLine(line);
		}

		public void protocolReplyReceived(ProtocolCommandEvent event) {
			if (logger != null)
				logger.appendBuffer(event.getMessage().trim());
		}
	}
}

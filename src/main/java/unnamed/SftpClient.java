package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS4;
import com.jcraft.jsch.ProxySOCKS5;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;

import resources.bundle.StringUtil;

/**
 * The SFTP client session (site protocol 5), on JSch: password or key (with
 * passphrase) login, keyboard-interactive answers, host keys checked through
 * HostKeyChecker, raw commands run on an exec channel.
 * The ClientSession method names are scrambled; each method says what it does.
 */
public class SftpClient implements ClientSession {
	private static Log log = LogFactory.getLog(SftpClient.class);

	/** Settings of the SFTP subsystem. */
	public static class Options {
		private String encoding;
		private String homeDir;

		/** File name encoding. */
		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}

		public String getEncoding() {
			return encoding;
		}

		/** Directory to start in, when it is an absolute path. */
		public void setHomeDir(String homeDir) {
			this.homeDir = homeDir;
		}

		public String getHomeDir() {
			return homeDir;
		}
	}

	private final Options options = new Options();
	private Site site;
	private String user;
	private String password;
	private String keyFile;
	private String passphrase;
	private String startDir;
	private int timeout = 60000;
	private RemoteFile2 listener;
	private Logger logger;
	private boolean resumeNext;
	private volatile boolean cancelled;
	private JSch jsch;
	private Session session;
	private ChannelSftp sftp;

	public SftpClient() {
	}

	// ----- settings made before the connection

	public void setSite(Site site) {
		this.site = site;
	}

	public void login(String user, Object password) {
		this.user = user;
		this.password = password == null ? null : password.toString();
		this.keyFile = null;
	}

	public void loginWithKey(String keyFile, String user, String passphrase) {
		this.keyFile = keyFile;
		this.user = user;
		this.passphrase = passphrase;
	}

	public Options getOptions() {
		return options;
	}

	public void setStartDir(String dir) {
		this.startDir = dir;
	}

	public void connect(Site site) {
		this.site = site;
	}

	public Site getHost() {
		return site;
	}

	public void setEncoding(String encoding) {
		if (options.getEncoding() == null || options.getEncoding().length() == 0)
			options.setEncoding(encoding);
	}

	public int getReplyCode() {
		return timeout;
	}

	public void setTimeout(int time) {
		timeout = time;
		if (session != null) {
			try {
				session.setTimeout(time);
			} catch (JSchException e) {
				log.warn(e);
			}
		}
	}

	public void setModifiedTime(RemoteFile2 listener, long interval) {
		this.listener = listener;
	}

	public void sendFile(RemoteFile2 listener) {
		this.listener = listener;
	}

	/** SFTP transfers are binary. */
	public void setPassiveMode(boolean detect) {
	}

	/** SFTP transfers are binary. */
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

	/** Connects and logs in. */
	public void logout() throws IOException, CloudFrontException {
		if (site == null)
			throw new CloudFrontException("No site to connect to");
		String host = site.getHostName();
		int port = site.getPort() > 0 ? site.getPort() : 22;
		if (user == null || user.length() == 0)
			user = site.getUserName();
		try {
			jsch = new JSch();
			if (keyFile != null && keyFile.length() > 0) {
				trace("Public key: " + keyFile);
				if (passphrase != null && passphrase.length() > 0)
					jsch.addIdentity(keyFile, passphrase);
				else
					jsch.addIdentity(keyFile);
			}
			trace("Connecting to " + host + ":" + port + " as " + user);
			session = jsch.getSession(user, host, port);
			if (password != null)
				session.setPassword(password);
			session.setUserInfo(new Prompts());
			session.setHostKeyRepository(new KnownKeys(host));
			session.setConfig("StrictHostKeyChecking", "yes");
			session.setConfig("PreferredAuthentications", "publickey,keyboard-interactive,password");
			GlobalOptions opts = GlobalOptions.getInstance();
			if (opts.isSshEnabled() && opts.getSshCiphers() != null && !opts.getSshCiphers().isEmpty()) {
				StringBuilder ciphers = new StringBuilder();
				for (int i = 0; i < opts.getSshCiphers().size(); i++) {
					if (i > 0)
						ciphers.append(',');
					ciphers.append(opts.getSshCiphers().get(i));
				}
				session.setConfig("cipher.c2s", ciphers.toString());
				session.setConfig("cipher.s2c", ciphers.toString());
			}
			setProxy();
			session.setTimeout(timeout);
			session.connect(timeout);
			reply(session.getServerVersion());
			sftp = (ChannelSftp) session.openChannel("sftp");
			sftp.connect(timeout);
			if (options.getEncoding() != null && options.getEncoding().length() > 0)
				sftp.setFilenameEncoding(options.getEncoding());
			reply("SFTP version " + sftp.getServerVersion());
			String dir = options.getHomeDir();
			if (dir == null || !dir.startsWith("/"))
				dir = startDir;
			if (dir != null && dir.startsWith("/") && dir.length() > 1)
				removeFile(dir);
		} catch (JSchException e) {
			flush();
			if (String.valueOf(e.getMessage()).startsWith("Auth cancel"))
				throw new UserCanceledException(); // the user cancelled a prompt: no retry
			throw new CloudFrontException(e.getMessage());
		} catch (SftpException e) {
			flush();
			throw failure(e);
		}
	}

	private void setProxy() {
		ProxyConfig p = site.getProxy(); // the site's profile, else the default one
		if (p == null || p.getHost() == null)
			return;
		switch (p.getType()) {
			case ProxyConfig.HTTP: {
				ProxyHTTP proxy = new ProxyHTTP(p.getHost(), p.getPort());
				if (p.getUser() != null)
					proxy.setUserPasswd(p.getUser(), p.getPassword());
				session.setProxy(proxy);
				break;
			}
			case ProxyConfig.SOCKS4: {
				ProxySOCKS4 proxy = new ProxySOCKS4(p.getHost(), p.getPort());
				if (p.getUser() != null)
					proxy.setUserPasswd(p.getUser(), p.getPassword());
				session.setProxy(proxy);
				break;
			}
			case ProxyConfig.SOCKS5: {
				ProxySOCKS5 proxy = new ProxySOCKS5(p.getHost(), p.getPort());
				if (p.getUser() != null)
					proxy.setUserPasswd(p.getUser(), p.getPassword());
				session.setProxy(proxy);
				break;
			}
			default:
				log.warn("Proxy type not usable for SFTP: " + p.getName());
		}
	}

	/** Logs out and closes the connection. */
	public void reset() throws IOException, CloudFrontException {
		trace("Disconnect");
		flush();
	}

	/** Closes the connection at once. */
	public void flush() {
		if (sftp != null)
			sftp.disconnect();
		if (session != null)
			session.disconnect();
	}

	public boolean isConnected() {
		return session != null && session.isConnected() && sftp != null && sftp.isConnected();
	}

	public boolean isReady() {
		return session != null && session.isConnected();
	}

	/** Liveness check; throws when the server does not answer. */
	public void ping() throws CloudFrontException {
		checkConnected();
		try {
			sftp.stat(".");
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** Keep-alive message. */
	public void abort() throws IOException, AbortException {
		if (session == null || !session.isConnected())
			throw new AbortException("Not connected");
		try {
			session.sendKeepAliveMsg();
		} catch (Exception e) {
			throw new AbortException(e.getMessage());
		}
	}

	/** Cancels the running transfer. */
	public void disconnect() {
		cancelled = true;
	}

	public void clearBuffer() {
	}

	/** SFTP has no FEAT. */
	public String[] getHistory() {
		return new String[0];
	}

	/** Runs a raw command on an exec channel and returns its output; throws when it fails. */
	public String resolveName(String command) throws IOException, CloudFrontException {
		if (session == null || !session.isConnected())
			throw new CloudFrontException("Not connected");
		trace(command);
		ChannelExec exec = null;
		try {
			exec = (ChannelExec) session.openChannel("exec");
			exec.setCommand(command);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			exec.setOutputStream(out);
			exec.setErrStream(out);
			exec.setInputStream(null);
			exec.connect(timeout);
			long end = System.currentTimeMillis() + Math.max(timeout, 1000);
			while (!exec.isClosed() && System.currentTimeMillis() < end)
				Thread.sleep(50);
			String enc = options.getEncoding() == null ? "UTF-8" : options.getEncoding();
			String text = out.toString(enc).trim();
			reply(text);
			if (exec.getExitStatus() != 0) {
				CloudFrontException e = new CloudFrontException(text.length() > 0 ? text : command + " failed ("
						+ exec.getExitStatus() + ")");
				e.code = exec.getExitStatus();
				throw e;
			}
			return text;
		} catch (JSchException e) {
			throw new CloudFrontException(e.getMessage());
		} catch (InterruptedException e) {
			throw new UserCanceledException();
		} finally {
			if (exec != null)
				exec.disconnect();
		}
	}

	// ----- directories

	/** Changes the working directory. */
	public void removeFile(String path) throws IOException, CloudFrontException {
		checkConnected();
		trace("CD " + path);
		try {
			sftp.cd(path);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public String getCurrentDirectory() throws SocketException {
		if (!isConnected())
			throw new SocketException("Not connected");
		try {
			return sftp.pwd();
		} catch (SftpException e) {
			throw new SocketException(e.getMessage());
		}
	}

	/** Creates a directory. */
	public void setHandler(String path, SiteSettings options) throws IOException, CloudFrontException {
		checkConnected();
		trace("MKDIR " + path);
		try {
			sftp.mkdir(path);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** Removes a directory. */
	public void makeDirectory(String path) throws SocketException, CloudFrontException {
		checkConnected();
		trace("RMDIR " + path);
		try {
			sftp.rmdir(path);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** Deletes a file. */
	public void changeDirectory(String path) throws SocketException, CloudFrontException {
		checkConnected();
		trace("RM " + path);
		try {
			sftp.rm(path);
		} catch (SftpException e) {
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
		trace("RENAME " + from + " " + to);
		try {
			sftp.rename(from, to);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void touchFile(String path) {
		try {
			checkConnected();
			sftp.put(new ByteArrayInputStream(new byte[0]), path);
		} catch (Exception e) {
			log.warn(e.getMessage());
		}
	}

	/** Detailed listing; getUser() of an entry carries its rights, getGroup() a link's target. */
	public FtpFile[] listEntries(String dir) throws IOException, CloudFrontException {
		checkConnected();
		String path = dir == null || dir.length() == 0 ? "." : dir;
		trace("LS " + path);
		try {
			Vector entries = sftp.ls(path);
			List list = new ArrayList(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) entries.get(i);
				String name = e.getFilename();
				if (name.equals(".") || name.equals(".."))
					continue;
				SftpATTRS a = e.getAttrs();
				short type = a.isDir() ? (short) 2 : a.isLink() ? (short) 3 : (short) 1;
				FtpFile entry = FtpFile.create(a.getPermissions() & 0777, type, e.getLongname(), name, a.getSize(),
						new Date(a.getMTime() * 1000L));
				String rights = a.getPermissionsString();
				entry.setUser(rights.length() == 10 ? rights.substring(1) : rights);
				String[] cols = e.getLongname() == null ? new String[0] : e.getLongname().trim().split("\\s+");
				entry.setOwner(cols.length > 3 ? cols[2] : String.valueOf(a.getUId()));
				entry.setRights(cols.length > 3 ? cols[3] : String.valueOf(a.getGId()));
				if (a.isLink()) {
					try {
						String target = sftp.readlink(path.endsWith("/") ? path + name : path + "/" + name);
						entry.setGroup(target);
						entry.setLinkTarget(target);
					} catch (SftpException ex) {
						log.debug(ex);
					}
				}
				list.add(entry);
			}
			reply(list.size() + " entries");
			return (FtpFile[]) list.toArray(new FtpFile[list.size()]);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** The "ls -l" lines (full) or the plain names. */
	public String[] listNames(String dir, boolean full) throws IOException, CloudFrontException {
		checkConnected();
		try {
			Vector entries = sftp.ls(dir == null || dir.length() == 0 ? "." : dir);
			List lines = new ArrayList(entries.size());
			for (int i = 0; i < entries.size(); i++) {
				ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) entries.get(i);
				if (!e.getFilename().equals(".") && !e.getFilename().equals(".."))
					lines.add(full ? e.getLongname() : e.getFilename());
			}
			return (String[]) lines.toArray(new String[lines.size()]);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	// ----- files

	public long getSize(String path) throws IOException, CloudFrontException {
		checkConnected();
		try {
			SftpATTRS a = sftp.stat(path);
			if (a.isDir())
				throw new CloudFrontException(path + " is a directory");
			return a.getSize();
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public void setModifiedDate(String path, Date date) throws CloudFrontException {
		checkConnected();
		try {
			sftp.setMtime(path, (int) (date.getTime() / 1000L));
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** chmod. */
	public void setAttributes(String path, Credential rights) throws IOException, CloudFrontException {
		checkConnected();
		String octal = UnixPermissions.toOctal(rights);
		if (octal == null)
			throw new CloudFrontException("Unsupported permissions for SFTP");
		trace("CHMOD " + octal + " " + path);
		try {
			sftp.chmod(Integer.parseInt(octal, 8), path);
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	public Credential getRecord(String path) throws IOException, CloudFrontException {
		checkConnected();
		try {
			return new UnixPermissions(sftp.stat(path).getPermissionsString());
		} catch (SftpException e) {
			throw failure(e);
		}
	}

	/** Resumes the next transfer. */
	public void quit() {
		resumeNext = true;
	}

	/** Uploads a local file. */
	public Channel openStream(RemoteFile local, String remote, boolean append, Callback2 options)
			throws IOException, CloudFrontException {
		checkConnected();
		int mode = append ? ChannelSftp.APPEND : resumeNext ? ChannelSftp.RESUME : ChannelSftp.OVERWRITE;
		resumeNext = false;
		cancelled = false;
		trace("PUT " + remote);
		InputStream in = local.openInputStream();
		try {
			sftp.put(in, remote, new Monitor(), mode);
		} catch (SftpException e) {
			throw cancelled ? new UserCanceledException() : failure(e);
		} finally {
			in.close();
		}
		if (cancelled)
			throw new UserCanceledException();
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
		trace("GET " + remote);
		OutputStream out = new FileOutputStream(file, offset > 0);
		try {
			InputStream in = StreamUtil.limit(sftp.get(remote, new Monitor(), start), start, options.getRangeEnd());
			try {
				StreamUtil.copy(in, out, null);
			} finally {
				in.close();
			}
		} catch (SftpException e) {
			throw cancelled ? new UserCanceledException() : failure(e);
		} finally {
			out.close();
		}
		if (cancelled)
			throw new UserCanceledException();
		reply("OK");
		return null;
	}

	/** SFTP has no server-to-server transfer. */
	public void transferTo(String source, ClientSession target, String targetPath, boolean resume, long size,
			Credential rights) throws IOException, CloudFrontException {
		throw new CloudFrontException("Server to server transfers need FTP on both sites");
	}

	// ----- helpers

	private void checkConnected() throws CloudFrontException {
		if (!isConnected())
			throw new CloudFrontException("Not connected");
	}

	/** An SFTP error as the program's exception, with the SFTP status as its code (FtpSession ignores an HTTP-like 404). */
	private CloudFrontException failure(SftpException e) {
		String message = e.getMessage() == null ? "SFTP error " + e.id : e.getMessage();
		reply(message);
		CloudFrontException ex = new CloudFrontException(message);
		ex.code = e.id;
		ex.statusCode = ex.code;
		return ex;
	}

	/** Reports progress and stops the transfer when it is cancelled. */
	private class Monitor implements SftpProgressMonitor {
		private long total;

		public void init(int op, String src, String dest, long max) {
			total = 0;
		}

		public boolean count(long bytes) {
			total += bytes;
			if (listener != null)
				listener.reportProgress(total);
			return !cancelled;
		}

		public void end() {
		}
	}

	/** Host keys go through the program's HostKeyChecker. */
	private class KnownKeys implements HostKeyRepository {
		private final HostKeyChecker checker = new HostKeyChecker();

		KnownKeys(String host) {
			checker.setHostName(host);
		}

		public int check(String host, byte[] key) {
			try {
				HostKey hostKey = new HostKey(new com.jcraft.jsch.HostKey(host, key));
				checker.setHostKey(hostKey.getText());
				reply("Host key: " + hostKey.getText());
				return checker.getVerifier().verify(host, hostKey) ? OK : NOT_INCLUDED;
			} catch (JSchException e) {
				log.warn(e);
				return NOT_INCLUDED;
			}
		}

		public void add(com.jcraft.jsch.HostKey hostkey, UserInfo ui) {
		}

		public void remove(String host, String type) {
		}

		public void remove(String host, String type, byte[] key) {
		}

		public String getKnownHostsRepositoryID() {
			return "HostKeyChecker";
		}

		public com.jcraft.jsch.HostKey[] getHostKey() {
			return new com.jcraft.jsch.HostKey[0];
		}

		public com.jcraft.jsch.HostKey[] getHostKey(String host, String type) {
			return new com.jcraft.jsch.HostKey[0];
		}
	}

	/** Answers the password, passphrase and keyboard-interactive prompts; asks the user for others. */
	private class Prompts implements UserInfo, UIKeyboardInteractive {
		private String typed;
		private boolean passwordUsed;

		public String getPassphrase() {
			return typed != null ? typed : passphrase;
		}

		public String getPassword() {
			return typed != null ? typed : password;
		}

		public boolean promptPassword(String message) {
			if (password != null && !passwordUsed) {
				passwordUsed = true;
				typed = null;
				return true;
			}
			typed = askSecret(message);
			return typed != null;
		}

		public boolean promptPassphrase(String message) {
			if (passphrase != null && passphrase.length() > 0 && typed == null)
				return true;
			typed = askSecret(message);
			return typed != null;
		}

		public boolean promptYesNo(String message) {
			return ask(message) == JOptionPane.YES_OPTION;
		}

		public void showMessage(String message) {
			reply(message);
		}

		public String[] promptKeyboardInteractive(String destination, String name, String instruction,
				String[] prompt, boolean[] echo) {
			PromptRule[] rules = password == null ? new PromptRule[0]
					: new PromptRule[] { new PasswordPrompt(password) };
			String[] answers = new String[prompt.length];
			for (int i = 0; i < prompt.length; i++) {
				for (int r = 0; r < rules.length && answers[i] == null; r++)
					if (rules[r].matches(prompt[i]) && !passwordUsed) {
						answers[i] = rules[r].response;
						passwordUsed = true;
					}
				if (answers[i] == null) {
					String text = (instruction == null || instruction.length() == 0 ? "" : instruction + "\n")
							+ prompt[i];
					answers[i] = echo[i] ? askText(text) : askSecret(text);
					if (answers[i] == null)
						return null;
				}
			}
			return answers;
		}
	}

	private static int ask(final String message) {
		final int[] answer = { JOptionPane.NO_OPTION };
		runOnEdt(new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(), message,
						StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION);
			}
		});
		return answer[0];
	}

	private static String askText(final String message) {
		final String[] answer = { null };
		runOnEdt(new Runnable() {
			public void run() {
				answer[0] = JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(), message);
			}
		});
		return answer[0];
	}

	private static String askSecret(final String message) {
		final String[] answer = { null };
		runOnEdt(new Runnable() {
			public void run() {
				JPasswordField field = new JPasswordField(20);
				int ok = JOptionPane.showConfirmDialog(AppContext.getInstance().getMainFrame(),
						new Object[] { message, field }, StringUtil.tran("Input"), JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (ok == JOptionPane.OK_OPTION)
					answer[0] = new String(field.getPassword());
			}
		});
		return answer[0];
	}

	private static void runOnEdt(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread())
				r.run();
			else
				SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			log.warn(e);
		}
	}
}

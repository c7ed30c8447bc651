package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** Servers, config home and sites for the remote-session tests (group D). */
final class RemoteTestSupport {
	/** A fresh config home set as user.home before the program loads, with the options loaded as the launcher loads them. */
	static File home() {
		try {
			File dir = Files.createTempDirectory("remote-home").toFile();
			System.setProperty("user.home", dir.getPath());
			GlobalOptions.getInstance().loadOptions(); // the launcher's first step (AppPaths.startup)
			return dir;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Apache FtpServer on 127.0.0.1 with user joe/secret (write access) rooted at root. */
	static FtpServer ftpServer(File root, int port) throws Exception {
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(port);
		lf.setServerAddress("127.0.0.1");
		sf.addListener("default", lf.createListener());
		ConnectionConfigFactory cc = new ConnectionConfigFactory();
		cc.setMaxLogins(100);
		sf.setConnectionConfig(cc.createConnectionConfig());
		BaseUser u = new BaseUser();
		u.setName("joe");
		u.setPassword("secret");
		u.setHomeDirectory(root.getPath());
		List<Authority> auth = new ArrayList<>(Collections.singletonList(new WritePermission()));
		u.setAuthorities(auth);
		sf.getUserManager().save(u);
		FtpServer server = sf.createServer();
		server.start();
		return server;
	}

	/** A site as the Site Manager stores it: host, port, user and the password typed at login. */
	static Site site(int protocol, int port, String id) {
		Site site = new Site();
		site.setId(id);
		site.setName(id);
		site.setProtocol(protocol);
		site.setHost("127.0.0.1");
		site.setPort(port);
		site.setAnonymous(false);
		site.setUserName("joe");
		site.setTransientPassword("secret");
		return site;
	}

	/** A session of the site's root folder, connected as ReconnectThread connects it. */
	static FtpSession connect(Site site) throws Exception {
		FtpSession s = FtpSession.openSession(FtpFile.fromSite(site, "/"), null);
		s.connect();
		return s;
	}

	static FtpFile dir(Site site, String path) {
		FtpFile f = FtpFile.fromSite(site, path);
		f.setType((short) 2);
		return f;
	}

	static FtpFile find(RemoteFile[] list, String name) {
		for (RemoteFile f : list)
			if (f.getName().equals(name))
				return (FtpFile) f;
		return null;
	}

	/** Collects the session's protocol log. */
	static final class Trace implements Logger {
		final StringBuffer text = new StringBuffer();

		public void setLine(String l) { text.append("> ").append(l).append('\n'); }
		public void appendBuffer(String m) { text.append(m).append('\n'); }
		public void saveBuffer(String m) { text.append("E ").append(m).append('\n'); }
		public void saveState(String m) { text.append("S ").append(m).append('\n'); }
		public String toString() { return text.toString(); }
	}

	private RemoteTestSupport() {
	}
}

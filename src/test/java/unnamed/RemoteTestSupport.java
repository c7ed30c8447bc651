package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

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

	/** Apache FtpServer with explicit TLS (AUTH TLS, PROT P) for joe/secret; its key is made with keytool at test time. */
	static FtpServer ftpsServer(File root, int port) throws Exception {
		File ks = new File(root.getPath() + ".p12");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftps",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", ks.getPath(), "-storepass",
				"secret", "-keypass", "secret").inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		SslConfigurationFactory sc = new SslConfigurationFactory();
		sc.setKeystoreFile(ks);
		sc.setKeystorePassword("secret");
		SslConfiguration ssl = sc.createSslConfiguration();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setPort(port);
		lf.setServerAddress("127.0.0.1");
		lf.setSslConfiguration(ssl);
		DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
		dc.setSslConfiguration(ssl);
		lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
		sf.addListener("default", lf.createListener());
		BaseUser u = new BaseUser();
		u.setName("joe");
		u.setPassword("secret");
		u.setHomeDirectory(root.getPath());
		u.setAuthorities(new ArrayList<>(Collections.singletonList(new WritePermission())));
		sf.getUserManager().save(u);
		FtpServer server = sf.createServer();
		server.start();
		return server;
	}

	/** MINA SSHD with its SFTP subsystem on 127.0.0.1, rooted at root: password joe/secret, or any key of joe. */
	static SshServer sshServer(File root) throws Exception {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		sshd.setPort(freePort());
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(root.getPath() + ".hostkey").toPath()));
		sshd.setPasswordAuthenticator((u, p, s) -> "joe".equals(u) && "secret".equals(p));
		sshd.setPublickeyAuthenticator((u, k, s) -> "joe".equals(u)); // the signature proves the private key
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshd.start();
		return sshd;
	}

	/** Tomcat's WebdavServlet (writable) on 127.0.0.1, serving root at the context root. */
	static Tomcat davServer(File root, int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("davbase").toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.getConnector().setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context ctx = tomcat.addContext("", root.getAbsolutePath());
		org.apache.catalina.Wrapper w = Tomcat.addServlet(ctx, "dav", new WebdavServlet());
		w.addInitParameter("readonly", "false");
		w.addInitParameter("listings", "true"); // PROPFIND needs it
		ctx.addServletMappingDecoded("/*", "dav");
		tomcat.start();
		return tomcat;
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

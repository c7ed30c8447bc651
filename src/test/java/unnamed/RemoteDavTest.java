package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 15 (Pro: FtpSession refuses WebDAV in the free edition, see RemoteFtpTest): CommandClient as FtpSession.connect
 * case 6 sets it up, against Tomcat's WebdavServlet; lock, show locks and unlock as RemoteDirectoryModel runs them.
 */
class RemoteDavTest {
	static final File HOME = RemoteTestSupport.home();
	static File root;
	static Tomcat tomcat;
	static int port;

	@BeforeAll
	static void start() throws Exception {
		root = Files.createTempDirectory("davroot").toFile();
		port = RemoteTestSupport.freePort();
		tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("davbase").toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.getConnector().setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context ctx = tomcat.addContext("", root.getAbsolutePath());
		Wrapper w = Tomcat.addServlet(ctx, "dav", new WebdavServlet());
		w.addInitParameter("readonly", "false");
		w.addInitParameter("listings", "true");
		ctx.addServletMappingDecoded("/*", "dav");
		tomcat.start();
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	static CommandClient connect() throws Exception {
		Site site = RemoteTestSupport.site(6, port, "dav");
		site.setAnonymous(true);
		CommandClient c = new CommandClient();
		c.connect(site);
		c.setTimeout(20000);
		c.setEncoding(site.getEffectiveLoginName());
		c.logout();
		return c;
	}

	/** Job 15: list a folder, lock a file (dialog options), see the lock, unlock it; unlocking again is an error. */
	@Test
	void listAndLocks() throws Exception {
		new File(root, "d").mkdirs();
		Files.write(new File(root, "d/a b.txt").toPath(), new byte[7]);
		CommandClient c = connect();
		FtpFile[] list = c.listEntries("/d");
		assertEquals(1, list.length);
		assertEquals("a b.txt", list[0].getName());
		assertEquals(7, list[0].getSize());
		c.runCommand("/d/a b.txt", "-t60", "-sexclusive", "-ojoe");
		List locks = c.getLocks("/d");
		assertEquals(1, locks.size(), locks.toString());
		assertTrue(locks.get(0).toString().contains("a b.txt"), locks.toString());
		c.unlock("/d/a b.txt");
		assertTrue(c.getLocks("/d").isEmpty());
		assertThrows(CloudFrontException.class, () -> c.unlock("/d/a b.txt"));
		c.setHandler("/d/new", null);
		assertTrue(new File(root, "d/new").isDirectory());
	}
}

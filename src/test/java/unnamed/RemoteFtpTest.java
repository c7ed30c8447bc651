package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FTP work through FtpSession and FtpFile, against Apache FtpServer. */
class RemoteFtpTest {
	static final File HOME = RemoteTestSupport.home();
	static File root;
	static FtpServer server;
	static int port;
	static int ids;

	@BeforeAll
	static void start() throws Exception {
		root = Files.createTempDirectory("ftproot").toFile();
		port = RemoteTestSupport.freePort();
		server = RemoteTestSupport.ftpServer(root, port);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	static Site site() {
		return RemoteTestSupport.site(1, port, "ftp" + (++ids));
	}

	static File put(String path, int size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) i;
		Files.write(f.toPath(), b);
		return f;
	}

	/** Connect, the working folder, and a listing parsed into names, sizes, types and dates. */
	@Test
	void connectAndList() throws Exception {
		File f = put("j12/data.bin", 1234);
		new File(root, "j12/sub").mkdirs();
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		assertTrue(s.isConnected());
		assertEquals("/", s.getWorkingDirectory());
		RemoteFile[] list = RemoteTestSupport.dir(site, "/j12").listFiles(true, true, s);
		FtpFile data = RemoteTestSupport.find(list, "data.bin");
		assertEquals(1234, data.getSize());
		assertTrue(data.isFile());
		assertEquals("/j12/data.bin", data.getPath());
		Calendar c = Calendar.getInstance();
		c.setTime(data.getModifiedDate());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.YEAR));
		assertTrue(RemoteTestSupport.find(list, "sub").isDirectory());
		FtpSession.destroySession(s);
	}

	/** A wrong password leaves the session disconnected, with the server's reply in its log. */
	@Test
	void wrongPasswordFails() throws Exception {
		Site site = site();
		site.setTransientPassword("wrong");
		FtpSession s = FtpSession.openSession(FtpFile.fromSite(site, "/"), null);
		RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
		s.addStatusListener(t);
		s.connect();
		assertFalse(s.isConnected());
		assertTrue(t.toString().contains("530"), t.toString());
	}

	/** Pro protocols: the free edition refuses FTPS, SFTP and WebDAV sites before any connection. */
	@Test
	void proProtocolsRefused() throws Exception {
		for (int protocol = 2; protocol <= 7; protocol++) {
			Site site = RemoteTestSupport.site(protocol, port, "pro" + protocol);
			FtpSession s = FtpSession.openSession(FtpFile.fromSite(site, "/"), null);
			RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
			s.addStatusListener(t);
			s.connect();
			assertFalse(s.isConnected());
			assertNull(s.getClient(), "protocol " + protocol);
		}
	}

	/** Disconnect closes the connection (QUIT); a new connect works; a dropped server fails the ping. */
	@Test
	void disconnectAndReconnect() throws Exception {
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
		s.addStatusListener(t);
		FtpSession.destroySession(s);
		assertFalse(s.isConnected());
		assertTrue(t.toString().contains("QUIT"), t.toString());
		FtpSession again = RemoteTestSupport.connect(site);
		assertTrue(again.isConnected());
		assertTrue(again.pingServer());
		again.getClient().flush();
		assertFalse(again.pingServer());
	}

	/** Cd into a folder and back, a missing folder, hidden files and the directory cache. */
	@Test
	void browse() throws Exception {
		put("j26/a/inner.txt", 5);
		put("j26/.hidden", 1);
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		FtpFile dir = RemoteTestSupport.dir(site, "/j26/a");
		assertTrue(dir.changeDirectory("/j26/a", s));
		assertEquals("/j26/a", s.getWorkingDirectory());
		assertNotNull(RemoteTestSupport.find(dir.listFiles(true, true, s), "inner.txt"));
		FtpFile up = (FtpFile) dir.getParentFile();
		assertEquals("/j26", up.getPath());
		assertTrue(up.changeDirectory(up.getPath(), s));
		assertFalse(up.changeDirectory("/j26/nope", s));
		site.setShowHidden(false);
		FtpSession s1 = RemoteTestSupport.connect(site);
		assertNull(RemoteTestSupport.find(up.listFiles(true, true, s1), ".hidden"));
		site.setShowHidden(true);
		site.setKeepAlive(true);
		FtpSession s2 = RemoteTestSupport.connect(site);
		assertNotNull(RemoteTestSupport.find(up.listFiles(true, true, s2), ".hidden"));
		put("j26/later.txt", 1);
		assertNull(RemoteTestSupport.find(up.listFiles(false, true, s2), "later.txt"), "cached listing");
		assertNotNull(RemoteTestSupport.find(up.listFiles(true, true, s2), "later.txt"), "refresh");
	}

	/** The raw listing is the server's LIST lines. */
	@Test
	void rawListing() throws Exception {
		put("j27/raw.txt", 3);
		FtpSession s = RemoteTestSupport.connect(site());
		String text = s.getListingText("/j27");
		assertTrue(text.matches("(?s)-r.*\\s3\\s.*raw\\.txt\\s*"), text);
	}

	/** A new folder is made in the pane's folder, as RemoteDirectoryModel.createDirectory makes it. */
	@Test
	void newFolder() throws Exception {
		new File(root, "j30").mkdirs();
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		s.sendCommand("/j30");
		assertTrue(s.fetchDirectory(RemoteTestSupport.dir(site, "/j30/made"), new SiteSettings()));
		assertTrue(new File(root, "j30/made").isDirectory());
		assertFalse(s.fetchDirectory(RemoteTestSupport.dir(site, "/j30/made"), new SiteSettings()), "exists");
	}

	/** Rename in place. */
	@Test
	void rename() throws Exception {
		put("j32/old.txt", 4);
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		FtpFile dir = RemoteTestSupport.dir(site, "/j32");
		assertTrue(dir.changeDirectory("/j32", s)); // the pane's folder
		FtpFile old = RemoteTestSupport.find(dir.listFiles(true, true, s), "old.txt");
		assertTrue(old.rename(FtpFile.resolve(dir, "new.txt"), s));
		assertTrue(new File(root, "j32/new.txt").isFile());
		assertFalse(old.rename(FtpFile.resolve(dir, "other.txt"), s), "source gone");
	}

	/** Delete a folder with its contents, walked as FileTransferThread walks DeleteAction. */
	@Test
	void deleteTree() throws Exception {
		put("j33/d/x.txt", 2);
		put("j33/d/e/y.txt", 2);
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		FtpFile d = RemoteTestSupport.find(RemoteTestSupport.dir(site, "/j33").listFiles(true, true, s), "d");
		RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
		s.addStatusListener(t);
		ActionContext ctx = new ActionContext(null);
		ctx.currentFolder = s;
		d.walk(new DeleteAction(), 0, ctx);
		assertFalse(new File(root, "j33/d").exists(), t.toString());
	}

	/** A move (Pro) renames by full path into another folder. */
	@Test
	void moveToFolder() throws Exception {
		put("j34/m.txt", 2);
		new File(root, "j34/to").mkdirs();
		Site site = site();
		FtpSession s = RemoteTestSupport.connect(site);
		FtpFile m = RemoteTestSupport.find(RemoteTestSupport.dir(site, "/j34").listFiles(true, true, s), "m.txt");
		assertTrue(m.rename(FtpFile.fromSite(site, "/j34/to/m.txt"), s));
		assertTrue(new File(root, "j34/to/m.txt").isFile());
	}

	/** A raw command's reply reaches the log; a refused one is an error. */
	@Test
	void rawCommand() throws Exception {
		FtpSession s = RemoteTestSupport.connect(site());
		RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
		s.addStatusListener(t);
		s.sendRawCommand("SYST");
		assertTrue(t.toString().contains("215 UNIX"), t.toString());
		assertThrows(CloudFrontException.class, () -> s.sendRawCommand("XYZZY"));
	}

	/** Download resume (keepAlive = resume the next transfer) continues a partial file; active mode lists through PORT. */
	@Test
	void resumeAndActiveMode() throws Exception {
		File src = put("res/big.bin", 200000);
		Site site = site();
		site.setSecurityMode(2);
		FtpSession s = RemoteTestSupport.connect(site);
		RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
		s.addStatusListener(t);
		File local = File.createTempFile("part", ".bin");
		Files.write(local.toPath(), Arrays.copyOf(Files.readAllBytes(src.toPath()), 70000));
		s.keepAlive();
		s.getObject(local.getPath(), "/res/big.bin", null);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(local.toPath()));
		assertTrue(t.toString().contains("REST 70000"), t.toString());
		assertTrue(t.toString().contains("PORT "), t.toString());
		try (RandomAccessFile raf = new RandomAccessFile(local, "rw")) {
			raf.setLength(10);
		}
		s.getObject(local.getPath(), "/res/big.bin", null);
		assertEquals(200000, local.length(), "no resume without asking");
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tools (split, combine, update check) and the global options, through the program's dialogs. */
class ToolsOptionsTest extends ToolsTestSupport {
	@BeforeAll
	static void start() throws Exception {
		mainWindow();
	}

	/** Split a file in 1 KB parts with SplitDialog, combine them back with CombineDialog. */
	@Test
	void splitThenCombine() throws Exception {
		File dir = Files.createTempDirectory("split").toFile();
		File in = new File(dir, "data.bin");
		byte[] data = new byte[2500];
		new Random(7).nextBytes(data);
		Files.write(in.toPath(), data);

		SplitDialog split = onEdt(() -> new SplitDialog(null, RemoteFile.forFile(in)));
		onEdt(() -> {
			split.inputPathField.setText(in.getPath());
			split.sizeSpinner.setValue(1);
			split.unitBox.setSelectedIndex(1); // KB
			button(split, "Split").doClick();
			return null;
		});
		waitFor(() -> !split.isDisplayable());
		assertEquals(1024, new File(dir, "data.bin.001").length());
		assertEquals(1024, new File(dir, "data.bin.002").length());
		assertEquals(452, new File(dir, "data.bin.003").length());
		assertFalse(new File(dir, "data.bin.004").exists());

		File out = new File(dir, "joined.bin");
		CombineDialog combine = onEdt(() -> new CombineDialog(null, RemoteFile.forFile(new File(dir, "data.bin.001"))));
		onEdt(() -> {
			((javax.swing.JTextField) field(combine, "outputField")).setText(out.getPath());
			button(combine, "Combine").doClick();
			return null;
		});
		// after the parts it asks for the next disk: the user says "finished"
		answerWindow(CombineDialog2.class::isInstance, java.util.List.of(), next -> button(next, StringUtilT("Finished")).doClick());
		waitFor(() -> !combine.isDisplayable());
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
	}

	/** An SFV file made for two selected local files verifies; after one file changes, it does not. */
	@Test
	void createAndVerifySfv() throws Exception {
		File dir = Files.createTempDirectory("sfv").toFile();
		Files.write(new File(dir, "a.txt").toPath(), "alpha".getBytes("UTF-8"));
		Files.write(new File(dir, "b.txt").toPath(), "beta".getBytes("UTF-8"));
		BrowserView pane = (BrowserView) AppContext.getInstance().getLeftPanel();
		onEdt(() -> {
			AppContext.getInstance().setActivePanel(pane);
			pane.openPath(dir.getPath());
			return null;
		});
		selectNames(pane, "a.txt", "b.txt");
		SwingUtilities.invokeLater(MainFrame::createCrcChecksums);
		answerWindow(ChoiceDialog.class::isInstance, java.util.List.of(), choice -> button(choice, StringUtilT("ok")).doClick());
		File sfv = new File(dir, dir.getName() + ".sfv");
		waitFor(() -> sfv.exists() && new String(Files.readAllBytes(sfv.toPath()), "UTF-8").contains("b.txt"));
		String text = new String(Files.readAllBytes(sfv.toPath()), "UTF-8");
		assertTrue(text.contains("a.txt " + crc("alpha")), text);

		assertEquals("ok 2/2, Error 0", verify(pane, sfv));
		Files.write(new File(dir, "b.txt").toPath(), "BETA".getBytes("UTF-8"));
		assertEquals("ok 1/2, Error 1", verify(pane, sfv));
	}

	private static String crc(String s) throws Exception {
		java.util.zip.CRC32 c = new java.util.zip.CRC32();
		c.update(s.getBytes("UTF-8"));
		return String.format("%08X", c.getValue());
	}

	/** Selects the .sfv file, runs "Verify CRC checksums" and returns the start of the summary line. */
	private static String verify(BrowserView pane, File sfv) throws Exception {
		for (Window w : Window.getWindows())
			if (w instanceof ProgressDialog)
				onEdt(() -> { w.dispose(); return null; });
		selectNames(pane, sfv.getName());
		SwingUtilities.invokeLater(MainFrame::verifyCrcChecksums);
		ProgressDialog progress = (ProgressDialog) waitForWindow(ProgressDialog.class);
		javax.swing.JList list = (javax.swing.JList) field(progress, "messageList");
		String[] last = new String[1];
		waitFor(() -> {
			int n = list.getModel().getSize();
			last[0] = n > 0 ? String.valueOf(list.getModel().getElementAt(n - 1)) : "";
			return last[0].contains("CRC Error");
		});
		return last[0].substring(0, last[0].indexOf(" (")).replace(StringUtilT("ok"), "ok").replace(StringUtilT("Error"), "Error");
	}

	/** Tools > Ident Server, enabled with a user and a port and OK: saved, the server answers, and runs from the next start. */
	@Test
	void identServerFromMenu() throws Exception {
		int port;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			port = s.getLocalPort();
		}
		SwingUtilities.invokeLater(() -> menuItem("Ident Server").doClick());
		answerWindow(NetworkSettingsDialog.class::isInstance, java.util.List.of(), dialog -> {
			find(dialog, javax.swing.JCheckBox.class).setSelected(true);
			find(dialog, javax.swing.JTextField.class).setText("alice");
			find(dialog, javax.swing.JSpinner.class).setValue(port);
			button(dialog, StringUtilT("OK")).doClick();
		});
		try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
			s.getOutputStream().write("6191 , 23\r\n".getBytes("US-ASCII"));
			String reply = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "US-ASCII")).readLine();
			assertEquals("6191 , 23 : USERID : UNIX : alice", reply);
		}
		IdentServer.stopServer();
		AppPaths.startup(); // the next start
		assertTrue(IdentServer.isRunning());
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(new File(AppPaths.getConfigHome(), "options.prop"))) {
			saved.load(in);
		}
		assertEquals("T", saved.getProperty("connection.identServer.enable"));
		assertEquals(String.valueOf(port), saved.getProperty("connection.identServer.port"));
		IdentServer.stopServer();
	}

	/** The active-mode port range of the options is where the FTP client listens for data (PORT). */
	@Test
	void activeModeUsesPortRange() throws Exception {
		int port = RemoteTestSupport.freePort();
		int data = RemoteTestSupport.freePort();
		org.apache.ftpserver.FtpServer server = RemoteTestSupport.ftpServer(Files.createTempDirectory("ftp").toFile(), port);
		GlobalOptions.getInstance().getActivePortConfig().setPortRange(data + "-" + data);
		GlobalOptions.getInstance().setConnectionMode(2); // PORT
		try {
			Site site = RemoteTestSupport.site(1, port, "active-range");
			FtpSession s = RemoteTestSupport.connect(site);
			RemoteTestSupport.Trace t = new RemoteTestSupport.Trace();
			s.addStatusListener(t);
			RemoteTestSupport.dir(site, "/").listFiles(true, true, s);
			assertTrue(t.toString().contains("PORT 127,0,0,1," + data / 256 + "," + data % 256), t.toString());
		} finally {
			GlobalOptions.getInstance().getActivePortConfig().setPortRange("");
			GlobalOptions.getInstance().setConnectionMode(1);
			server.stop();
		}
	}

	/** The diagnose report names the Java and the settings folder; the disk report says javaws is absent. */
	@Test
	void diagnoseReportAndDiskReport() throws Exception {
		SwingUtilities.invokeLater(() -> menuItem("Diagnose Report").doClick());
		DiagnoseReportDialog report = (DiagnoseReportDialog) waitForWindow(DiagnoseReportDialog.class);
		String text = onEdt(() -> find(report, javax.swing.text.JTextComponent.class).getText());
		assertTrue(text.contains("Java: " + System.getProperty("java.version")), text);
		assertTrue(text.contains(AppPaths.getConfigHome().getPath()), text);
		onEdt(() -> { report.dispose(); return null; });

		SwingUtilities.invokeLater(() -> menuItem("Disk Report").doClick());
		JOptionPane told = answerDialog(p -> p.setValue(JOptionPane.CLOSED_OPTION));
		assertTrue(String.valueOf(told.getMessage()).contains("javaws"));

		// Logs > Config Java Web Start says the same of "javaws -viewer"
		SwingUtilities.invokeLater(() -> menuItem("Config Java Web Start").doClick());
		JOptionPane viewer = answerDialog(p -> p.setValue(JOptionPane.CLOSED_OPTION));
		assertTrue(String.valueOf(viewer.getMessage()).contains("javaws -viewer"));
	}

	/** Tools > Clear Cached Data, every box ticked: folder listings, session passwords and overwrite rules go. */
	@Test
	void clearCachedData() throws Exception {
		FtpFile dir = FtpFile.fromUrl("ftp://127.0.0.1/pub");
		FileCache.getInstance().cacheFiles(dir, new FtpFile[] { FtpFile.fromUrl("ftp://127.0.0.1/pub/a.txt") });
		Site site = Site.createSite();
		site.setPassword("typed at connect");
		site.getSessionRules().put("upload", 1);
		AppContext.getInstance().getSites().put(site.getSiteId(), site);
		SwingUtilities.invokeLater(() -> menuItem("Clear Cached Data").doClick());
		answerWindow(ClearSessionCacheDialog.class::isInstance, java.util.List.of(), dialog -> {
			((ClearSessionCacheDialog) dialog).archiveFiles.setSelected(true);
			button(dialog, StringUtilT("ok")).doClick();
		});
		assertNull(FileCache.getInstance().getListing(dir));
		assertEquals("", site.getPassword());
		assertTrue(site.getSessionRules().isEmpty());
		AppContext.getInstance().getSites().remove(site.getSiteId());
	}

	/**
	 * A server certificate imported under Security > Extra Allowed Hostnames (the trusted certificates) lands
	 * in cacerts and is trusted in strict mode; the one suite ticked in Cipher Settings is all a TLS socket offers.
	 */
	@Test
	void trustedCertificateAndCipherSuite() throws Exception {
		File dir = Files.createTempDirectory("cert").toFile();
		File pem = new File(dir, "server.pem");
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		String store = new File(dir, "srv.p12").getPath();
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-dname", "CN=tools-test",
				"-keystore", store, "-storepass", "secret", "-storetype", "PKCS12").start().waitFor());
		assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "srv", "-keystore", store,
				"-storepass", "secret", "-file", pem.getPath()).start().waitFor());
		java.security.cert.X509Certificate[] chain = { (java.security.cert.X509Certificate) java.security.cert.CertificateFactory
				.getInstance("X.509").generateCertificate(new FileInputStream(pem)) };
		GlobalOptions.getInstance().setVerifyServerCerts(2);
		assertThrows(java.security.cert.CertificateException.class,
				() -> SslInterface.getDefault().getTrustManager(null).checkServerTrusted(chain, "RSA"));

		SwingUtilities.invokeLater(() -> menuItem("Extra Allowed Hostnames").doClick());
		KeyStoreDialog keys = (KeyStoreDialog) waitForWindow(KeyStoreDialog.class);
		SwingUtilities.invokeLater(() -> button(keys, StringUtilT("Import") + "...").doClick());
		answerWindow(w -> w instanceof JDialog && find((JDialog) w, FileChooser.class) != null, java.util.List.of(), choose -> {
			FileChooser chooser = find((JDialog) choose, FileChooser.class);
			chooser.setSelectedFile(pem);
			chooser.approveSelection();
		});
		java.security.KeyStore ks = java.security.KeyStore.getInstance("JKS");
		waitFor(() -> {
			try (InputStream in = new FileInputStream(AppPaths.getCertificateFile(true))) {
				ks.load(in, GlobalOptions.getInstance().getAppName().toCharArray());
			} catch (java.io.EOFException stillWriting) {
				return false;
			}
			return ks.size() == 1;
		});
		onEdt(() -> { keys.dispose(); return null; });
		SslInterface.getDefault().getTrustManager(null).checkServerTrusted(chain, "RSA");

		SwingUtilities.invokeLater(() -> menuItem("Cipher Settings").doClick());
		CipherSettingsDialog ciphers = (CipherSettingsDialog) waitForWindow(CipherSettingsDialog.class);
		String suite = onEdt(() -> {
			CipherSettingsDialog.ChoiceList ssl = find(ciphers, CipherSettingsDialog.ChoiceList.class);
			ssl.enabledBox.setSelected(true);
			javax.swing.JTable table = find(ssl, javax.swing.JTable.class);
			table.setValueAt(Boolean.TRUE, 1, 0);
			return (String) table.getValueAt(1, 1);
		});
		answerWindow(ciphers::equals, java.util.List.of(), w -> button(w, StringUtilT("OK")).doClick());
		javax.net.ssl.SSLSocket socket = (javax.net.ssl.SSLSocket) javax.net.ssl.SSLContext.getDefault().getSocketFactory().createSocket();
		SslInterface.getDefault().configure(socket);
		assertArrayEquals(new String[] { suite }, socket.getEnabledCipherSuites());
		GlobalOptions.getInstance().setSslTlsEnabled(false);
		GlobalOptions.getInstance().setVerifyServerCerts(1);
	}

	/** Tools > Default Filter... with ".txt" hides the other files of the pane; emptied, they show again. */
	@Test
	void defaultFilterHidesFiles() throws Exception {
		File dir = Files.createTempDirectory("filter").toFile();
		Files.write(new File(dir, "a.txt").toPath(), new byte[1]);
		Files.write(new File(dir, "b.log").toPath(), new byte[1]);
		BrowserView pane = (BrowserView) AppContext.getInstance().getLeftPanel();
		onEdt(() -> {
			AppContext.getInstance().setActivePanel(pane);
			pane.openPath(dir.getPath());
			return null;
		});
		selectNames(pane, "a.txt", "b.log");
		for (String text : new String[] { ".txt", "" }) {
			SwingUtilities.invokeLater(() -> menuItem("Default Filter").doClick());
			answerWindow(FilterDialog.class::isInstance, java.util.List.of(), filter -> {
				find(filter, javax.swing.JTextField.class).setText(text);
				button(filter, StringUtilT("OK")).doClick();
			});
			waitFor(() -> onEdt(() -> pane.fileTable.getRowCount()) == (text.isEmpty() ? 3 : 2)); // ".." and the files shown
		}
	}

	/** Logs > Logs shows this session's log (the program's logging writes it) and an earlier one. */
	@Test
	void logBrowserShowsCurrentAndEarlierLogs() throws Exception {
		Files.write(new File(AppPaths.getConfigHome(), "log1.txt").toPath(), "INFO: the run before\n".getBytes("UTF-8"));
		java.util.logging.Logger.getLogger("tools-test").warning("this run");
		SwingUtilities.invokeLater(() -> menuItem("Logs").doClick());
		LogBrowser browser = (LogBrowser) waitForWindow(LogBrowser.class);
		waitFor(() -> onEdt(() -> browser.sessionNode.getChildCount()) == 2);
		for (int i = 0; i < 2; i++) {
			int row = i;
			String expected = i == 0 ? "WARNING: this run" : "INFO: the run before";
			onEdt(() -> {
				browser.tree.setSelectionPath(new javax.swing.tree.TreePath(
						((javax.swing.tree.DefaultMutableTreeNode) browser.sessionNode.getChildAt(row)).getPath()));
				return null;
			});
			waitFor(() -> onEdt(() -> browser.listModel.getSize() > 0 && java.util.stream.IntStream.range(0, browser.listModel.getSize())
					.anyMatch(k -> expected.equals(browser.listModel.getElementAt(k)))));
		}
		onEdt(() -> { browser.dispose(); return null; });
	}

	/** Tools > MIME types...: the user's editor adds a type to mime.types, Yes reloads it, uploads then use it. */
	@Test
	void editAndReloadMimeTypes() throws Exception {
		File editor = new File(Files.createTempDirectory("editor").toFile(), "editor.sh");
		Files.write(editor.toPath(), "#!/bin/sh\necho 'application/x-tools-test toolz' >> \"$1\"\n".getBytes("UTF-8"));
		editor.setExecutable(true);
		GlobalOptions.getInstance().setF4Editor(editor.getPath());
		onEdt(() -> {
			AppContext.getInstance().setActivePanel(AppContext.getInstance().getLeftPanel());
			return null;
		});
		assertNotEquals("application/x-tools-test", MimeTypeRegistry.getInstance().getMimeType("a.toolz"));
		SwingUtilities.invokeLater(() -> menuItem("MIME types").doClick());
		File types = new File(AppPaths.getConfigHome(), "mime.types");
		waitFor(() -> types.exists() && new String(Files.readAllBytes(types.toPath()), "UTF-8").contains("x-tools-test"));
		answerDialog(p -> button(p, javax.swing.UIManager.getString("OptionPane.yesButtonText")).doClick());
		waitFor(() -> "application/x-tools-test".equals(MimeTypeRegistry.getInstance().getMimeType("a.toolz")));

		// an upload through the queue (WorkerThread) to S3 stores the object with that type
		int port = S3TestSupport.startProxy();
		try {
			Site s3 = S3TestSupport.site(port);
			FtpSession session = S3TestSupport.session(s3);
			assertTrue(session.fetchDirectory(RemoteTestSupport.dir(s3, "/mime93"), null));
			File local = new File(Files.createTempDirectory("mime").toFile(), "two.toolz");
			Files.write(local.toPath(), "2".getBytes("UTF-8"));
			AppContext.getInstance().getTransferManager().enqueueFiles(new RemoteFile[] { RemoteFile.fromFile(local) }, null,
					RemoteTestSupport.dir(s3, "/mime93"), null, (short) 0, null);
			FtpFile uploaded = FtpFile.fromSite(s3, "/mime93/two.toolz");
			waitFor(() -> java.util.Arrays.stream(session.listFiles(RemoteTestSupport.dir(s3, "/mime93"), false))
					.anyMatch(f -> f.getName().equals("two.toolz")));
			assertEquals("application/x-tools-test", new MetadataOptions().load(session, uploaded).get("Content-Type"));
		} finally {
			S3TestSupport.proxy.stop();
		}
	}

	/** Options changed in GlobalOptionsDialog and OK are saved in options.prop and in force at the next start. */
	@Test
	void optionsSavedAndReloaded() throws Exception {
		GlobalOptions.getInstance().loadOptions();
		boolean before = GlobalOptions.getInstance().isCheckUpdate();
		File start = Files.createTempDirectory("start").toFile();
		GlobalOptionsDialog dialog = onEdt(() -> new GlobalOptionsDialog(null));
		onEdt(() -> {
			((javax.swing.JCheckBox) field(dialog, "checkUpdateCheckBox")).setSelected(!before);
			((javax.swing.JTextField) field(dialog, "startupDirectoryField")).setText(start.getPath());
			button(dialog, StringUtilT("ok")).doClick();
			return null;
		});
		Properties saved = new Properties();
		try (InputStream s = new FileInputStream(new File(AppPaths.getConfigHome(), "options.prop"))) {
			saved.load(s);
		}
		assertEquals(before ? "F" : "T", saved.getProperty("general.checkUpdate"));
		GlobalOptions.getInstance().setCheckUpdate(before);
		GlobalOptions.getInstance().loadOptions();
		assertEquals(!before, GlobalOptions.getInstance().isCheckUpdate());
		assertEquals(start, onEdt(() -> new BrowserView(null, null, true)).getCurrentFile().getFile()); // a new local tab opens there
		// a proxy profile deleted before the options are saved stays deleted at the next start
		ProxyConfig gone = new ProxyConfig();
		gone.setName("gone");
		gone.setType(ProxyConfig.HTTP);
		gone.setHost("127.0.0.1");
		GlobalOptions.getInstance().getProxies().add(gone);
		GlobalOptions.getInstance().saveOptions();
		GlobalOptions.getInstance().getProxies().remove(gone);
		GlobalOptions.getInstance().saveOptions();
		GlobalOptions.getInstance().loadOptions();
		for (Object p : GlobalOptions.getInstance().getProxies())
			assertNotEquals("gone", ((ProxyConfig) p).getName());
	}

	/** Help > Check for Update against the update server's stand-in tells of the newer version. */
	@Test
	void updateCheckFindsNewerVersion() throws Exception {
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer
				.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", ex -> {
			byte[] b = "99.0\nhttp://127.0.0.1/download.html\n".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			System.setProperty(HttpServerThread.URL_PROPERTY,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
			SwingUtilities.invokeLater(() -> menuItem(StringUtilT("Check for Update")).doClick());
			JOptionPane pane = answerDialog(p -> p.setValue(JOptionPane.CLOSED_OPTION));
			assertTrue(String.valueOf(pane.getMessage()).contains("99.0"), String.valueOf(pane.getMessage()));
		} finally {
			server.stop(0);
		}
		assertTrue(HttpServerThread.compareVersions("1.96.2", "1.97") < 0);
		assertTrue(HttpServerThread.compareVersions("1.10", "1.9") > 0);
		assertEquals(0, HttpServerThread.compareVersions("1.97", "1.97.0"));
	}
}

package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.QueueTest.*;
import static unnamed.StartTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.catalina.startup.Tomcat;
import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import resources.bundle.StringUtil;

/**
 * The Pro parts of the transfer queue, begun behind the licence gate: AppContext holds what a verified
 * licence sets (no key is made); the items go in through the main window's QueuePanel as in QueueTest.
 */
class QueueProTest {
	static FtpServer server;
	static File root;
	static Site ftp;

	@BeforeAll
	static void start() throws Exception {
		newHome();
		root = Files.createTempDirectory("qp-ftp").toFile();
		local = Files.createTempDirectory("qp-local").toFile();
		int port = RemoteTestSupport.freePort();
		server = RemoteTestSupport.ftpServer(root, port);
		launch("Use free CrossFTP", null);
		licensed();
		queue = AppContext.getInstance().getTransferManager();
		ftp = site(port, "qp");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** A download bigger than the part size goes as ranged parts that are joined into the file (FTP, SFTP, WebDAV). */
	@Test
	void segmentedDownloadJoinsParts() throws Exception {
		byte[] data = new byte[(16 << 20) + 1000]; // the smallest part size is 16 MiB: two parts
		new java.util.Random(56).nextBytes(data);
		Files.write(new File(root, "seg.bin").toPath(), data);
		SshServer sshd = RemoteTestSupport.sshServer(root);
		Tomcat dav = RemoteTestSupport.davServer(root, RemoteTestSupport.freePort());
		Site sftp = RemoteTestSupport.site(5, sshd.getPort(), "qp-sftp"), webdav = RemoteTestSupport.site(6, dav.getConnector().getLocalPort(), "qp-dav");
		webdav.setAnonymous(true);
		RemoteDirectoryPanel right = (RemoteDirectoryPanel) AppContext.getInstance().getRightPanel();
		onEdt(() -> { right.activatePane(); right.showDirectory(FtpFile.fromSite(sftp, "/"), false); return null; });
		RemoteProTest.answer("Always", () -> onEdt(() -> StartWindowTest.names(right)).contains("seg.bin")); // the host key, kept
		onEdt(() -> { AppContext.getMainFrame().getToolBar().getDisconnectAction().actionPerformed(null); return null; });
		List<Short> types = Collections.synchronizedList(new java.util.ArrayList<Short>());
		QueueTableModel3 model = queue.getQueueModel();
		model.addTableModelListener(e -> {
			for (int r = e.getFirstRow(); e.getType() == javax.swing.event.TableModelEvent.INSERT && r <= e.getLastRow(); r++)
				types.add(((TransferTask) model.getItems().get(r)).getType());
		});
		GlobalOptions.getInstance().setMultiDownloadEnabled(true);
		GlobalOptions.getInstance().setMultiDownloadPartSize(16 << 20);
		try {
			for (Site site : new Site[] { ftp, sftp, webdav }) {
				AppContext.getInstance().getSites().put(site.getId(), site);
				FtpSession session = RemoteTestSupport.connect(site);
				FtpFile source = RemoteTestSupport.find(session.listFiles(RemoteTestSupport.dir(site, "/"), true), "seg.bin");
				session.unlock();
				types.clear();
				File into = new File(local, "seg" + site.getProtocol());
				into.mkdirs();
				transfer(RemoteFile.fromFile(into), source);
				assertEquals(List.of((short) 0, (short) 17, (short) 0, (short) 0), types, "the item, then the joining item and its parts");
				assertTrue(model.getItems().isEmpty(), "" + model.getItems());
				assertArrayEquals(data, Files.readAllBytes(new File(into, "seg.bin").toPath()), site.getId());
				assertEquals(List.of("seg.bin"), List.of(into.list()), "the parts are gone");
			}
		} finally {
			GlobalOptions.getInstance().setMultiDownloadEnabled(false);
			sshd.stop();
			dav.stop();
			dav.destroy();
		}
	}

	/** With the CRC check on, a text file downloaded in ASCII mode (line endings converted) does not fail. */
	@Test
	void crcCheckOfAsciiDownload() throws Exception {
		write(new File(root, "modes/crlf.txt"), "one\r\ntwo\r\n");
		GlobalOptions.getInstance().setVerifyChecksum(true);
		Site ascii = site(ftp.getPort(), "qp-ascii");
		ascii.setMaxTransfers(3); // the site's transfer mode: ASCII
		File into = new File(local, "crc");
		into.mkdirs();
		try {
			transfer(RemoteFile.fromFile(into), remote(ascii, "/modes/crlf.txt"));
		} finally {
			GlobalOptions.getInstance().setVerifyChecksum(false);
		}
		assertTrue(queue.getQueueModel().getItems().isEmpty(), "" + queue.getQueueModel().getItems());
		assertEquals("one" + System.lineSeparator() + "two" + System.lineSeparator(), read(new File(into, "crlf.txt")));
	}

	/**
	 * With the site's local encryption (and compression) on, S3 keeps the encrypted data that the metadata
	 * says, and a download with the site's password gives the original back.
	 */
	@Test
	void encryptedUploadComesBack() throws Exception {
		Site s3 = S3TestSupport.site(S3TestSupport.startProxy());
		AppContext.getInstance().getSites().put(s3.getId(), s3);
		try {
			FtpSession session = S3TestSupport.session(s3);
			FtpFile bucket = RemoteTestSupport.dir(s3, "/enc");
			session.sendCommand("/");
			assertTrue(session.fetchDirectory(bucket, null));
			session.unlock();
			s3.setSecondaryPassword("local secret");
			File raw = new File(local, "raw"), back = new File(local, "back");
			raw.mkdirs();
			back.mkdirs();
			for (String name : new String[] { "a.txt", "z.txt" }) { // encrypted and gzipped, gzipped only
				s3.setSslRequired(name.equals("a.txt")); // Local Encryption (AES 256)
				s3.setUseSessionResume(true); // gzip
				transfer(bucket, RemoteFile.fromFile(write(new File(local, name), "hello world")));
				FtpFile stored = FtpFile.fromSite(s3, "/enc/" + name);
				stored.setType((short) 1); // a file, as the bucket's listing shows it
				transfer(RemoteFile.fromFile(back), stored);
				assertEquals("hello world", read(new File(back, name)));
				s3.setSslRequired(false);
				s3.setUseSessionResume(false);
				transfer(RemoteFile.fromFile(raw), stored);
				assertNotEquals("hello world", read(new File(raw, name)), "stored as the metadata says");
			}
		} finally {
			S3TestSupport.proxy.stop();
		}
	}

	/**
	 * On FTP: "Local Encryption..." of the pane's pop-up opens the site's settings; with encryption on, the
	 * pane's Queue button sends the file encrypted as name.aes, and queued back (CRC check on) it is the original.
	 */
	@Test
	void localEncryptionOnFtp() throws Exception {
		RemoteDirectoryPanel right = QueueTest.connectSaved("qp-enc", "Encrypted FTP", ftp.getPort());
		clickLater(onEdt(() -> {
			right.showContextMenu(null);
			return button(right.contextMenu, StringUtil.tran("Local Encryption") + "...");
		}));
		answerWindow(SiteWizard.class::isInstance, List.of(), w -> {
			SiteSettingsPanel editor = ((SiteWizard) w).getSettingsPanel();
			javax.swing.AbstractButton enable = button(editor, StringUtil.tran("Enable_encryption"));
			if (!enable.isSelected())
				enable.doClick();
			editor.encryptionPassword.setText("local secret");
			button(w, "OK").doClick();
		});
		FilePanel pane = AppContext.getInstance().getLocalPanel();
		write(new File(pane.getCurrentFile().toFile(), "secret.txt"), "plain text");
		GlobalOptions.getInstance().setVerifyChecksum(true);
		try {
			for (FilePanel from : new FilePanel[] { pane, right }) { // up, then down again
				onEdt(() -> { from.refresh(); return null; });
				String name = from == pane ? "secret.txt" : "secret.txt.aes";
				waitFor(() -> onEdt(() -> QueueTest.row(from, name) >= 0));
				onEdt(() -> {
					int r = QueueTest.row(from, name);
					from.fileTable.setRowSelectionInterval(r, r);
					AppContext.getInstance().setFocusedPane(from);
					from.queueButton.doClick();
					return null;
				});
				runQueue();
				assertTrue(queue.getQueueModel().getItems().isEmpty(), "" + queue.getQueueModel().getItems());
			}
		} finally {
			GlobalOptions.getInstance().setVerifyChecksum(false);
			onEdt(() -> { AppContext.getMainFrame().getToolBar().getDisconnectAction().actionPerformed(null); return null; });
		}
		assertFalse(new File(root, "secret.txt").exists());
		assertNotEquals("plain text", read(new File(root, "secret.txt.aes")), "stored encrypted");
		assertEquals("plain text", read(new File(pane.getCurrentFile().toFile(), "secret.txt.aes")));
	}
}
